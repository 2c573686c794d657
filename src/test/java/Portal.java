import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The portal stand-in, started as the README starts it, on a free port.
 */
public class Portal {

    final String url;
    private final int port;
    private Process process;

    Portal() throws Exception {
        ServerSocket free = new ServerSocket(0);
        port = free.getLocalPort();
        free.close();
        url = "http://localhost:" + port;
        start();
    }

    void start() throws Exception {
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/PortalServer.java", "" + port)
                .inheritIO().start();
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

    void stop() throws InterruptedException {
        process.destroy();
        process.waitFor();
    }

    /** Registers a user as another phone does; returns the password. */
    String register(String username, String mobileNumber) throws IOException {
        e data = new e();
        data.a("firstName", "Ann");
        data.a("lastName", "Lee");
        data.a("username", username + "WorldWeather1.0.0");
        data.a("email", "ann@example.org");
        data.a("mobileNumber", mobileNumber);
        return (String) new HttpHelper().post(url + "/register", data.toString(), true, false);
    }
}
