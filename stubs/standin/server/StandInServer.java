// Stand-in for the app's servers: its backend, Amazon's product API, RingCaptcha (HTTP) and the STOMP chat broker, on 127.0.0.1.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Run: java -cp target/classes:gson-2.8.9.jar standin.server.StandInServer (ports from the system properties
 * kava.server.port, default 18080, and kava.stomp.port, default 18613). Tests call start() in-process.
 */
public final class StandInServer {

    static final int PORT = Integer.getInteger("kava.server.port", 18080);
    static final int STOMP_PORT = Integer.getInteger("kava.stomp.port", 18613);
    static final String BASE = "http://127.0.0.1:" + PORT;

    /** Phone digits -> {code, time sent}; a code is dropped once verified. */
    private static final Map<String, Object[]> PENDING_CODES = new HashMap<>();
    /** Phone digits -> the last code sent to that number. */
    private static final Map<String, String> LAST_CODES = new HashMap<>();
    private static boolean started, serving;

    public static void main(String[] args) throws InterruptedException {
        start();
        if (!serving) {
            System.out.println("[standin] port " + PORT + " is already in use");
            System.exit(1);
        }
        System.out.println("[standin] backend " + BASE + "/kava/, Amazon " + BASE + "/onca/xml, RingCaptcha " + BASE
                + "/ringcaptcha/, STOMP 127.0.0.1:" + STOMP_PORT);
        Thread.currentThread().join();
    }

    /**
     * Starts the servers once. Later calls, and calls that find the port already bound (by another
     * start in this JVM or in another class loader), just return.
     */
    public static synchronized void start() {
        if (started) return;
        started = true;
        Backend.load(BASE);
        try {
            InetAddress loopback = InetAddress.getByName("127.0.0.1");
            final HttpServer http = HttpServer.create(new InetSocketAddress(loopback, PORT), 0);
            http.createContext("/", StandInServer::serve);
            http.setExecutor(Executors.newCachedThreadPool(task -> daemonThread(task)));
            // the dispatcher thread takes the daemon flag of the thread that starts it
            Thread starter = daemonThread(http::start);
            starter.start();
            starter.join();
            serving = true;
            try {
                StompBroker.start(new ServerSocket(STOMP_PORT, 50, loopback));
            } catch (BindException e) {
                System.out.println("[standin] STOMP port " + STOMP_PORT + " is already in use");
            }
        } catch (BindException e) {
            // another start (maybe in another class loader) serves these ports
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The last RingCaptcha code sent to this number (compared by digits), or null. */
    public static String lastSmsCode(String phone) {
        String digits = String.valueOf(phone).replaceAll("\\D", "");
        if (!serving) return fetch("/standin/sms?phone=" + digits, "GET");
        synchronized (PENDING_CODES) {
            return LAST_CODES.get(digits);
        }
    }

    /** All state as JSON: users, listings, notifications, reviews, chat messages, carts. */
    public static String state() {
        if (!serving) return fetch("/standin/state", "GET");
        synchronized (Backend.class) {
            JsonObject state = Backend.obj("users", Backend.users, "listings", Backend.LISTINGS, "notifications", Backend.NOTICES,
                    "reviews", Backend.REVIEWS, "messages", Backend.MESSAGES, "notifyMe", Backend.NOTIFY_ME, "carts", AmazonProductService.CARTS);
            return Backend.GSON.toJson(state);
        }
    }

    /** Drops every change and reloads the data file. */
    public static void reset() {
        if (!serving) {
            fetch("/standin/reset", "POST");
            return;
        }
        synchronized (Backend.class) {
            Backend.load(BASE);
            AmazonProductService.CARTS.clear();
        }
        synchronized (PENDING_CODES) {
            PENDING_CODES.clear();
            LAST_CODES.clear();
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        int code = 200;
        String type = "application/json;charset=UTF-8";
        Object reply;
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            if (path.startsWith("/kava/mobile/")) {
                reply = Backend.handle(path.substring("/kava/mobile/".length()), query, body, exchange.getRequestHeaders().getFirst("Content-Type"));
                if (reply instanceof byte[]) type = "image/jpeg";
            } else if (path.equals("/onca/xml")) {
                type = "text/xml;charset=UTF-8";
                // Only the presence of Signature and Timestamp is checked here; the signature is
                // never verified, whereas the real Amazon product API rejects requests whose
                // signature does not match.
                String missing = !query.containsKey("Signature") ? "Signature" : !query.containsKey("Timestamp") ? "Timestamp" : null;
                code = missing == null ? 200 : 400;
                reply = missing == null ? AmazonProductService.handle(query)
                        : AmazonProductService.missingParameter(query.getOrDefault("Operation", "ItemLookup"), missing);
            } else if (path.endsWith("/code/sms") || path.endsWith("/verify")) {
                reply = ringCaptcha(path.endsWith("/code/sms"), query);
            } else if (path.startsWith("/images/") && Backend.book(path.replaceAll("\\D", "")) != null) {
                type = "image/png";
                reply = cover(path.replaceAll("\\D", ""));
            } else if (path.equals("/gp/cart/aws-merge.html")) {
                type = "text/html;charset=UTF-8";
                reply = cartPage(query.get("cart-id"));
            } else if (path.equals("/standin/sms")) {
                type = "text/plain;charset=UTF-8";
                reply = Objects.toString(lastSmsCode(query.get("phone")), "");
            } else if (path.equals("/standin/state")) {
                reply = state();
            } else if (path.equals("/standin/reset")) {
                reset();
                reply = "{\"status\":\"Success\"}";
            } else {
                reply = null;
            }
            if (reply == null) {
                code = 404;
                reply = "{\"status\":\"Not found\"}";
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            reply = "{\"Error\":\"" + e.getClass().getSimpleName() + "\"}";
        }
        byte[] bytes = reply instanceof byte[] ? (byte[]) reply
                : (reply instanceof JsonElement ? Backend.GSON.toJson((JsonElement) reply) : reply.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String ringCaptcha(boolean send, Map<String, String> query) {
        String digits = query.getOrDefault("phone", "").replaceAll("\\D", "");
        // Any non-empty api_key is accepted in this stub, while the real RingCaptcha service
        // accepts only keys it has issued.
        if (query.get("api_key") == null || query.get("api_key").isEmpty()) return ringCaptchaError("ERROR_INVALID_API_KEY");
        if (digits.length() < 8 || digits.length() > 15) return ringCaptchaError("ERROR_INVALID_NUMBER");
        synchronized (PENDING_CODES) {
            if (send) {
                String code = String.format("%04d", Backend.RANDOM.nextInt(10000));
                PENDING_CODES.put(digits, new Object[] {code, System.currentTimeMillis()});
                LAST_CODES.put(digits, code);
                // The code is only printed and kept for lastSmsCode; no SMS is sent, unlike the
                // real RingCaptcha service, which delivers the code to the phone.
                System.out.println("[standin] RingCaptcha SMS to +" + digits + ": your code is " + code);
                return Backend.GSON.toJson(Backend.obj("status", "SUCCESS", "token", Backend.hex(16), "phone", "+" + digits,
                        "expires_in", 900, "retry_in", 60));
            }
            Object[] pending = PENDING_CODES.get(digits);
            if (pending == null) return ringCaptchaError("ERROR_INVALID_SESSION");
            if (System.currentTimeMillis() - (Long) pending[1] > 900000) {
                PENDING_CODES.remove(digits);
                return ringCaptchaError("ERROR_SESSION_EXPIRED");
            }
            if (!pending[0].equals(query.get("code"))) return ringCaptchaError("ERROR_INVALID_PIN_CODE");
            PENDING_CODES.remove(digits);
            return Backend.GSON.toJson(Backend.obj("status", "SUCCESS", "phone", "+" + digits));
        }
    }

    private static String ringCaptchaError(String message) {
        return Backend.GSON.toJson(Backend.obj("status", "ERROR", "message", message));
    }

    /** A plain generated cover for a catalogue book. */
    private static byte[] cover(String isbn13) throws IOException {
        BufferedImage image = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0x303030 | (isbn13.hashCode() & 0x9F9F9F)));
        graphics.fillRect(0, 0, 120, 160);
        graphics.setColor(Color.WHITE);
        graphics.fillRect(12, 24, 96, 20);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static String cartPage(String cartId) {
        synchronized (Backend.class) {
            AmazonProductService.Cart cart = AmazonProductService.CARTS.get(cartId);
            if (cart == null) return null;
            StringBuilder page = new StringBuilder("<html><body><h1>Shopping cart " + cartId + "</h1><ul>");
            for (AmazonProductService.CartItem item : cart.items) {
                page.append("<li>").append(AmazonProductService.escape(item.book.title)).append(" &times; ").append(item.quantity).append("</li>");
            }
            return page.append("</ul></body></html>").toString();
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            try {
                query.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8"),
                        equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read = in.read(buffer); read > 0; read = in.read(buffer)) {
            bytes.write(buffer, 0, read);
        }
        return bytes.toByteArray();
    }

    /** Reads a test endpoint of the server that another class loader started. */
    private static String fetch(String path, String method) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(BASE + path).openConnection();
            connection.setRequestMethod(method);
            try (InputStream in = connection.getInputStream()) {
                String text = new String(readAll(in), StandardCharsets.UTF_8);
                return text.isEmpty() ? null : text;
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static Thread daemonThread(Runnable task) {
        Thread thread = new Thread(task, "standin-server");
        thread.setDaemon(true);
        return thread;
    }

    static void daemon(Runnable task) {
        daemonThread(task).start();
    }

    private StandInServer() {
    }
}
