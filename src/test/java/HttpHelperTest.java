/*
 * Tests RequestData's encoding and HttpHelper's replies against a JDK HttpServer that runs in the
 * test JVM on a free localhost port. Its contexts answer with a status taken from the path, a
 * noise PNG sent in two halves, a cookie to keep, or an echo that records the Cookie header it
 * got. The server is started once before the tests and stopped after all of them, so url and
 * cookiesReceived are shared by every test in the class.
 */
import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Random;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class HttpHelperTest {

    private static HttpServer server;
    private static String url;
    /**
     * Holds the Cookie header of each /cookies request in arrival order; a request without that
     * header adds null.
     */
    private static Vector cookiesReceived = new Vector();

    @BeforeClass
    public static void startServer() throws Exception {
        // Images need the phone
        new Phone("Reg", "http://localhost:1");
        // Port 0 lets the system pick a free port, which is read back into url once the server has
        // started; a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // "/status/" is 8 characters, so a path of "/status/504" gives 504, which becomes the
        // response status with a short plain body.
        server.createContext("/status", exchange -> send(exchange,
                Integer.parseInt(exchange.getRequestURI().getPath().substring(8)), "text/plain", "status".getBytes()));
        // An image of the side the path gives, sent in two parts
        server.createContext("/image", exchange -> {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // "/image/" is 7 characters, so "/image/64" draws a 64 by 64 image; it is encoded in
            // memory first so its byte count can be sent as the length.
            ImageIO.write(noise(Integer.parseInt(exchange.getRequestURI().getPath().substring(7))), "png", png);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.size());
            OutputStream out = exchange.getResponseBody();
            // The first half is flushed and the rest follows 200 ms later, so a reader that takes
            // the first bytes to arrive as the whole body gets only part of the PNG.
            out.write(png.toByteArray(), 0, png.size() / 2);
            out.flush();
            try {
                Thread.sleep(200);
            }
            catch (InterruptedException ex) {
            }
            // Starting at size / 2 and sending size - size / 2 bytes covers an odd length: 101
            // bytes go as 50 and then 51.
            out.write(png.toByteArray(), png.size() / 2, png.size() - png.size() / 2);
            out.close();
        });
        server.createContext("/session", exchange -> {
            // Path=/ makes the cookie apply to every path on this server, /cookies included.
            exchange.getResponseHeaders().add("Set-Cookie", "id=7; Path=/");
            send(exchange, 200, "text/plain", "true".getBytes());
        });
        server.createContext("/cookies", exchange -> {
            cookiesReceived.addElement(exchange.getRequestHeaders().getFirst("Cookie"));
            send(exchange, 200, "text/plain", "ok".getBytes());
        });
        server.start();
        url = "http://localhost:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /**
     * A Random seeded with 1 gives the same pixels on every call with the same side, so a test can
     * rebuild the expected image. Pixel i goes to column i % side and row i / side, filling row by
     * row, and nextInt(0x1000000) gives any 24-bit RGB value.
     */
    private static BufferedImage noise(int side) {
        BufferedImage noise = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int i = 0; i < side * side; i++) {
            noise.setRGB(i % side, i / side, random.nextInt(0x1000000));
        }
        return noise;
    }

    /**
     * Sends the whole body with its length as the content length, then closes the body stream,
     * which ends the exchange.
     */
    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws java.io.IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    @Test
    public void formDataIsUrlEncoded() {
        RequestData data = new RequestData();
        data.add("name", "Ann Lee&Co=1");
        data.add("email", "a@b.c-_*~\u00e9");
        // Traced: a space becomes '+', '&' becomes %26, '=' becomes %3D and '@' becomes %40. '~'
        // is not among the kept characters, so it gives %7E, and é is the two UTF-8 bytes C3 A9.
        // The characters "-_.*" pass through unchanged.
        assertEquals("name=Ann+Lee%26Co%3D1&email=a%40b.c-_*%7E%C3%A9", data.toString());
    }

    @Test
    public void errorStatusesGiveTheirMessages() throws Exception {
        HttpHelper http = new HttpHelper();
        // Each status is expected to give the message at the same index; 404 has no message of its
        // own, so it gives the general warning with its code.
        int[] statuses = {501, 505, 500, 504, 502, 404};
        String[] messages = {"METHOD NOT IMPLEMENTED", "INCOMPATIBLE HTTP VERSION", "INTERNAL SERVER ERROR",
                "GATEWAY TIMEOUT", "BAD GATEWAY", "WARNING: Server status [404]"};
        for (int i = 0; i < statuses.length; i++) {
            assertEquals(messages[i], http.post(url + "/status/" + statuses[i], "a=1", true, false));
        }
    }

    @Test
    public void imagesAreReadWhole() throws Exception {
        // Longer than the first buffer, then within it
        int[] sides = {64, 8};
        for (int i = 0; i < sides.length; i++) {
            int side = sides[i];
            // The cast expects post to return an Image for an image/png reply.
            Image image = (Image) new HttpHelper().post(url + "/image/" + side, "location=Rome", true, false);
            assertEquals(side, image.getWidth());
            int[] last = new int[1];
            // The bottom-right pixel is the last one drawn, so it lies in the second half of the
            // PNG; the width alone would pass once the header had arrived. Only the low 24 bits
            // are compared, which leaves the alpha byte out.
            image.getRGB(last, 0, 1, side - 1, side - 1, 1, 1);
            assertEquals(noise(side).getRGB(side - 1, side - 1) & 0xFFFFFF, last[0] & 0xFFFFFF);
        }
    }

    @Test
    public void furtherConnectionSendsTheStoredCookies() throws Exception {
        HttpHelper http = new HttpHelper();
        // The session reply sets a cookie, and the next post is expected to send it back to
        // /cookies.
        http.postKeepingCookies(url + "/session", "a=1", true, false);
        http.post(url + "/cookies", "a=1", true, true);
        assertEquals(2, cookiesReceived.size());
        assertEquals("id=7", cookiesReceived.elementAt(1));
    }
}
