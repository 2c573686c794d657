/*
 * Runs stubs/PortalServer.java as a separate JVM process on a port that was free at construction,
 * so a test can stop and start it again on the same url. fail swaps the process for either a JDK
 * HttpServer that answers every request with one status or a ServerSocket that never accepts, so
 * connections reach it but get no reply. stop tears down whichever of these is running, which lets
 * start or fail bind the port again afterwards.
 */
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import com.sun.net.httpserver.HttpServer;

/**
 * The portal stand-in, started as the README starts it, on a free port.
 */
public class Portal {

    final String url;
    private final int port;
    private Process process;
    private HttpServer failing;
    private ServerSocket silent;

    Portal() throws Exception {
        // Binding port 0 and closing the socket at once finds a port number that the process can
        // then bind.
        ServerSocket free = new ServerSocket(0);
        port = free.getLocalPort();
        free.close();
        url = "http://localhost:" + port;
        start();
    }

    void start() throws Exception {
        // The running JVM's java launcher runs the single source file directly; the relative path
        // requires the working directory to be the project root.
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/PortalServer.java", "" + port)
                .inheritIO().start();
        // Polls up to 200 times at 100 ms intervals, about 20 s, until a connection to the port
        // succeeds, because the process binds some time after it is launched.
        for (int i = 0; i < 200; i++) {
            try {
                new Socket("localhost", port).close();
                return;
            }
            catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        throw new AssertionError("The portal did not start");
    }

    void stop() throws Exception {
        process.destroy();
        // Waiting for the process to exit means the port is released before fail or start binds it
        // again.
        process.waitFor();
        if (failing != null) {
            failing.stop(0);
            failing = null;
        }
        if (silent != null) {
            silent.close();
            silent = null;
        }
    }

    /** Stops the portal; its port then answers each request with this status, or never (0). */
    void fail(int status) throws Exception {
        stop();
        if (status == 0) {
            // This socket is never accepted, so connections land in its backlog and no bytes ever
            // come back; a client waits until its own timeout.
            silent = new ServerSocket(port);
            return;
        }
        failing = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        failing.createContext("/", exchange -> {
            // A length of -1 sends the status with no body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        failing.start();
    }

    /** Registers a user as another phone does; returns the password. */
    String register(String username, String mobileNumber) throws IOException {
        RequestData data = new RequestData();
        data.add("firstName", "Ann");
        data.add("lastName", "Lee");
        // "WorldWeather" and "1.0.0" are the MIDlet-Name and MIDlet-Version that Phone writes to
        // the jad, and RegisterTest logs in with the same suffixed username.
        data.add("username", username + "WorldWeather1.0.0");
        data.add("email", "ann@example.org");
        data.add("mobileNumber", mobileNumber);
        // The reply body, read as a String, is the password the portal issued.
        return (String) new HttpHelper().post(url + "/register", data.toString(), true, false);
    }
}
