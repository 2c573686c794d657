import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * A connection that is set up by its caller before its request is sent.
 */
public class HttpConnector {

    /**
     * Sets up a connection before its request is sent.
     */
    public interface Setup {
        void setUp(String url, HttpConnection connection) throws IOException;
    }

    /**
     * Open a connection to the url, have it set up and send the request.
     *
     * @return the connection, for the caller to close.
     */
    public HttpConnection open(String url, Setup setup) throws IOException {
        HttpConnection connection = (HttpConnection) Connector.open(url);
        setup.setUp(url, connection);
        // Reading the response code sends the request
        connection.getResponseCode();
        return connection;
    }
}
