import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

public class HttpHelper {
    
    private int counter  = 0;
    private Vector cookies = null;    
    public boolean cookiesEnabled = false;
    // Warning message of the last response checked, or null if its status was OK
    public String warningMessage = null;
    
    public HttpHelper() {
        
    }
    
    public void setCookiesEnabled(boolean cookiesEnabled){
        this.cookiesEnabled = cookiesEnabled;
    }
    
    /**
    * Submit the content to the specified server, and return the resulting contents of the
    * HTTP response body. The response is read according to its content type; only
    * text and image content is supported.
    * <p>
    * POST data - send POST data to the specified web server.
    * @param url URL of web server
    * @param contentToSubmit Form-urlencoded content to submit
    * @param readResponse Read response immediately? or just return.
    * @param setCookies Open a further connection that sends the stored cookies.
    * @return Response body (if any) or null if reading not tried or a warning message.
    */
    public Object post(String url,String contentToSubmit ,boolean readResponse, boolean setCookies) throws IOException {
        Object result = null;
        HttpConnection connection = null;        
        InputStream is = null;
        try {
            // Try open a connection to the given url
            connection=(HttpConnection) Connector.open(url); 
            // Setting the headers
            setHeaders(connection);
            // Set Method to POST
            connection.setRequestMethod("POST");
            
            if (cookies != null && cookies.size() > 0) {
                StringBuffer cookieBuffer = new StringBuffer();
                for (int i = 0; i < cookies.size(); i++) {
                    cookieBuffer.append((String) cookies.elementAt(i));
                    if ((i + 1) < cookies.size()) {
                        cookieBuffer.append("; ");
                    }
                }
                connection.setRequestProperty("Cookie", cookieBuffer.toString());
            }
            
            // Set content type to selected encoding
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Set length
            connection.setRequestProperty("Content-Length", "" + contentToSubmit.length());
            // Write the post data
            connection.setRequestProperty("Connection",  "close");
            // Open outputstream for post data
            DataOutputStream dos = new DataOutputStream(connection.openDataOutputStream());
            dos.write(contentToSubmit.getBytes());
            dos.close();
            
            // To read response after posting its data       
            if (readResponse) {
            	String contentType = connection.getType();    
            	String erroMsg = checkResponseCode(connection);
                if(erroMsg == null){
                     // Open inputstream to return data           
                     DataInputStream dis = connection.openDataInputStream();
                     result = readBody(connection,contentType,dis);
                     dis.close();
                }
                else{
                    result = erroMsg;
                }                
            }
            else {
                // Check for a successful response;
                // the InputStream has to be opened in order to be able to read the response
                // code. 
        	    try {
                	is = connection.openInputStream();
                }
                catch(NumberFormatException ex){
                }            
            }
            if(setCookies){
                // Called to ensure cookies passed to server
                connection.close();
                connection = new HttpConnector().open(url, new CookieSetup());    
            }
        }
        finally {
            if (is != null) {
                // yes, there is something to close
                try {
                    is.close();
                }
                catch (Exception ignored) {
                    // ignore it
                }
                is = null;
            }
            if (connection != null) {            
                try {
                    connection.close();
                }
                catch (IOException ignored) {
                    // ignore it
                }
                connection = null;
            } // has connection to close
        }
        return result;
    }
    
    /**
    * Submit the content to the specified server, and return the resulting contents of the
    * HTTP response body. The cookies of the response are stored; the stored cookies
    * are only sent while cookies are not enabled.
    * <p>
    * POST data - send POST data to the specified web server.
    * @param url URL of web server
    * @param contentToSubmit Form-urlencoded content to submit
    * @param readResponse Read response immediately? or just return.
    * @return Response body (if any) or null if reading not tried or a warning message.
    */
    public Object postKeepingCookies(String url,String contentToSubmit ,boolean readResponse, boolean setCookies) throws IOException {
        Object result = null;
        HttpConnection connection = null;        
        InputStream is = null;
        try {
        // Try open a connection to the given url
        connection=(HttpConnection) Connector.open(url); 
        // Setting the headers
        setHeaders(connection);
        // Set Method to POST
        connection.setRequestMethod("POST");
        
        if(!cookiesEnabled){
            if (cookies != null && cookies.size() > 0) {
                StringBuffer cookieBuffer = new StringBuffer();
                for (int i = 0; i < cookies.size(); i++) {
                    cookieBuffer.append((String) cookies.elementAt(i));
                    if ((i + 1) < cookies.size()) {
                        cookieBuffer.append("; ");
                    }
                }
                connection.setRequestProperty("Cookie", cookieBuffer.toString());
            }
        }
        // Set content type to selected encoding
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Set length
        connection.setRequestProperty("Content-Length", "" + contentToSubmit.length());
        // Write the post data
        connection.setRequestProperty("Connection",  "close");
        // Open outputstream for post data
        DataOutputStream dos = new DataOutputStream(connection.openDataOutputStream());
        dos.write(contentToSubmit.getBytes());
        dos.close();
        
        // To read response after posting its data       
        if (readResponse) {
            // Fetch cookies            
            cookies = new Vector();
            String key = "";
            String val = "";           
            for (int i = 0; (val = connection.getHeaderField(i)) != null; ++i) {
                key = connection.getHeaderFieldKey(i);
                
                if (key.toLowerCase().indexOf("cookie") < 0) {
                    continue;
                }
                // cut the string to the first ';'
                int pos = val.indexOf(';');
                if (pos >= 0) {
                    val = val.substring(0, pos);
                }
                
                cookies.addElement(val);                   
            }           
            
            String contentType = connection.getType();    
            String erroMsg = checkResponseCode(connection);
            if(erroMsg == null){
                 // Open inputstream to return data           
                 DataInputStream dis = connection.openDataInputStream();
                 result = readBody(connection,contentType,dis);
                 dis.close();
            }
            else{
                result = erroMsg;
            }                
        }
        else {
            // Check for a successful response;
            // the InputStream has to be opened in order to be able to read the response
            // code. 
        
            is = connection.openInputStream();
        }
        }
        finally {
            try {
                if (is != null) {
                    // yes, there is something to close
                    is.close();
                    is = null;
                }
                if (connection != null) {            
                    connection.close();
                    connection = null;
                } // has connection to close
            }
            catch (IOException ignored) {
                // ignore it
            }
        }
        return result;
    }
    
    private Object readBody(HttpConnection httpConnection, String contentType, DataInputStream dis) {
        Object result = null;
        // If we were successful, try to read the body
        if (contentType != null) {                
            try {
                // If type is text/html then read the response and display it
                if (contentType.startsWith("text")) { 
                    int read;
                    String msg = new String();
                                        
                    // Could counter the bytes reads here to display loading bar
                    while ((read = dis.read()) >= 0) {
                            msg += (char) read;
                    }
                    
                    result = msg;                   
                } 
                else if (contentType.startsWith("image")) {
                    // Instantiate a blank array of type byte whose length is
                    // equal to the content length of the http response
                    
                    int length = (int)httpConnection.getLength();

                    byte bytes[] = null;
                    int position = 0;
                    if (length <= 0 || length > 2048) { 
                    	int capacity = 2048;
                                               
                        //no length was provided, or the length is larger than
                        //the initial buffer, read one byte at a time and grow
                        //the buffer as the data actually arrives
                        bytes = new byte[capacity];                    
                        
                        int read;
                        while ((read= dis.read()) != -1) {
                            bytes[position] = (byte) read;
                            position++;
                        
                            if(position == capacity){
                                // make an array 2048 bytes bigger than the old one
                                capacity += 2048;
                                byte [] newBytes = new byte[capacity];
                            
                                // set the old array in the new array
                                for(int i = 0;i < position;i ++){
                                    newBytes[i] = bytes[i];
                                }
                                bytes = newBytes;
                            }                            
                        }
                    } else {
                          bytes = new byte[length];
                          // One read may return only a part of the body
                          dis.readFully(bytes);
                          position = length;
                    }                     
                    // Construct an image from the bytes just read
                    Image image = Image.createImage(bytes, 0, position);                    
                    
                    result = image;
                }
            }
            catch (IOException ex) {
            }
            
        }
        return result;
    }
    
    class CookieSetup implements HttpConnector.Setup{
                        
        public void setUp(String url, HttpConnection connection) throws IOException {
            setHeaders(connection);
            // Set Method to POST
            connection.setRequestMethod("POST");
            
            if (cookies != null && cookies.size() > 0){
                
                StringBuffer cookieBuffer = new StringBuffer();
                for (int i = 0; i < cookies.size(); i++) {
                    cookieBuffer.append((String) cookies.elementAt(i));
                    if ((i + 1) < cookies.size()) {
                        cookieBuffer.append("; ");
                    }
                }
                connection.setRequestProperty("Cookie", cookieBuffer.toString());
            }
        }
    }
    
    
    private void setHeaders(HttpConnection httpConnection) throws IOException {
        // Specify your client profile, configuration & locale so the server can send their content back to you in a readable format.
        String configuration = System. getProperty("microedition.configuration");
        String profiles = System. getProperty("microedition.profiles");
        String locale = System. getProperty("microedition.locale");
        
        httpConnection.setRequestProperty( "User-Agent", "Profile/" + profiles + " Configuration/" + configuration);
        
        if(locale != null)
        	httpConnection.setRequestProperty("Content-Language" , locale);
    }
    
       
    public String checkResponseCode(HttpConnection connection){
        String result = null;
        try {
            int responseCode = connection.getResponseCode();
            // Check for particular error message from the server for the user here....                 
            if(responseCode == HttpConnection.HTTP_NOT_IMPLEMENTED){
                result = "METHOD NOT IMPLEMENTED";
            }
            else if(responseCode == HttpConnection.HTTP_VERSION){
                result = "INCOMPATIBLE HTTP VERSION";
            }
            else if(responseCode == HttpConnection.HTTP_INTERNAL_ERROR){
                result = "INTERNAL SERVER ERROR";
            }
            else if(responseCode == HttpConnection.HTTP_GATEWAY_TIMEOUT){
                result = "GATEWAY TIMEOUT";
            }
            else if(responseCode == HttpConnection.HTTP_BAD_GATEWAY){
                result = "BAD GATEWAY";
            }
            else if (responseCode != HttpConnection.HTTP_OK) {
               result = "WARNING: Server status [" + responseCode + "]";
            }            
        }
        catch (IOException ex) {
        }
        warningMessage = result;
        return result;
    }
}
