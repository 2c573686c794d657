import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * A connection that is set up by its caller before its request is sent.
 */
public class a {

    /**
     * Sets up a connection before its request is sent.
     */
    public interface a_2 {
        void a(String url, HttpConnection connection) throws IOException;
    }

    /**
     * Open a connection to the url, have it set up and send the request.
     *
     * @return the connection, for the caller to close.
     */
    public HttpConnection a(String url, a_2 setup) throws IOException {
        HttpConnection connection = (HttpConnection) Connector.open(url);
        setup.a(url, connection);
        // Reading the response code sends the request
        connection.getResponseCode();
        return connection;
    }
}
