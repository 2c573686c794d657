/*
 * Stands in for the portal that WorldWeather registers with, logs in to and
 * gets its weather images from, which can't be had: a small working
 * replacement on the JDK alone that keeps what it learns in memory.
 *
 * Start: java stubs/PortalServer.java [port]   (8080 by default, on localhost)
 *
 *   POST /register  firstName, lastName, username, email, mobileNumber:
 *                   userExists, numberExists, or the new user's password
 *   POST /login     username, password: true with a session cookie, or false
 *   POST /weather   location: with a live session's cookie a PNG drawn for the
 *                   location and the time of the request, else 403
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class PortalServer {

    // Registered users by username: their form fields and password
    private final Map<String, Map<String, String>> users = new HashMap<>();
    private final Set<String> sessions = new HashSet<>();
    private final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        PortalServer portal = new PortalServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/register", portal::register);
        server.createContext("/login", portal::login);
        server.createContext("/weather", portal::weather);
        server.start();
        System.out.println("Portal on http://localhost:" + port);
    }

    private void register(HttpExchange exchange) throws IOException {
        Map<String, String> user = form(exchange);
        if (users.containsKey(user.get("username"))) {
            send(exchange, 200, "text/plain", "userExists".getBytes());
            return;
        }
        for (Map<String, String> other : users.values()) {
            if (other.get("mobileNumber").equals(user.get("mobileNumber"))) {
                send(exchange, 200, "text/plain", "numberExists".getBytes());
                return;
            }
        }
        user.put("password", token(8));
        users.put(user.get("username"), user);
        send(exchange, 200, "text/plain", user.get("password").getBytes());
    }

    private void login(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        Map<String, String> user = users.get(form.get("username"));
        if (user == null || !user.get("password").equals(form.get("password"))) {
            send(exchange, 200, "text/plain", "false".getBytes());
            return;
        }
        String session = token(16);
        sessions.add(session);
        exchange.getResponseHeaders().add("Set-Cookie", "session=" + session + "; Path=/");
        send(exchange, 200, "text/plain", "true".getBytes());
    }

    private void weather(HttpExchange exchange) throws IOException {
        String location = form(exchange).get("location");
        if (!hasSession(exchange.getRequestHeaders().getFirst("Cookie"))) {
            send(exchange, 403, "text/plain", "Log in first".getBytes());
            return;
        }
        BufferedImage image = new BufferedImage(176, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0x87CEEB));
        graphics.fillRect(0, 0, 176, 180);
        graphics.setColor(Color.YELLOW);
        graphics.fillOval(116, 110, 44, 44);
        graphics.setColor(Color.BLACK);
        graphics.drawString(String.valueOf(location), 10, 24);
        graphics.drawString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), 10, 44);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private boolean hasSession(String cookies) {
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                cookie = cookie.trim();
                if (cookie.startsWith("session=") && sessions.contains(cookie.substring(8))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String field : body.split("&")) {
            int equals = field.indexOf('=');
            if (equals > 0) {
                fields.put(URLDecoder.decode(field.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(field.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private String token(int length) {
        String letters = "abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < length; i++) {
            token.append(letters.charAt(random.nextInt(letters.length())));
        }
        return token.toString();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
