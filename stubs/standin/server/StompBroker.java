// Stand-in for the app's STOMP message broker: CONNECT/STOMP, SUBSCRIBE, UNSUBSCRIBE, SEND, DISCONNECT, and MESSAGE frames out.
package standin.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

final class StompBroker {

    private static final List<Session> SESSIONS = new CopyOnWriteArrayList<>();
    private static final AtomicLong MESSAGE_IDS = new AtomicLong();

    static void start(final ServerSocket server) {
        StandInServer.daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Session session = new Session(server.accept());
                    SESSIONS.add(session);
                    StandInServer.daemon(session);
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    /** Sends a MESSAGE frame to every subscription on this destination. */
    static void publish(String destination, String body) {
        for (Session session : SESSIONS) {
            for (Map.Entry<String, String> subscription : session.subscriptions.entrySet()) {
                if (subscription.getValue().equals(destination)) {
                    session.write("MESSAGE", body, "destination", destination, "message-id", "message-" + MESSAGE_IDS.incrementAndGet(),
                            "subscription", subscription.getKey(), "content-type", "application/json;charset=UTF-8",
                            "content-length", String.valueOf(body.getBytes(StandardCharsets.UTF_8).length));
                }
            }
        }
    }

    private static final class Session implements Runnable {
        private final Socket socket;
        private final Map<String, String> subscriptions = new ConcurrentHashMap<>();

        Session(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try (InputStream in = new BufferedInputStream(socket.getInputStream())) {
                boolean open = true;
                while (open) {
                    int first = in.read();
                    while (first == '\n' || first == '\r') {
                        first = in.read();
                    }
                    if (first < 0) break;
                    String command = (char) first + line(in);
                    Map<String, String> headers = new LinkedHashMap<>();
                    for (String header = line(in); !header.isEmpty(); header = line(in)) {
                        int colon = header.indexOf(':');
                        if (colon > 0) headers.putIfAbsent(header.substring(0, colon), header.substring(colon + 1));
                    }
                    String body = body(in, headers.get("content-length"));
                    String destination = headers.get("destination");
                    switch (command) {
                        case "CONNECT":
                        case "STOMP":
                            String versions = String.valueOf(headers.get("accept-version"));
                            write("CONNECTED", "", "version", versions.contains("1.2") ? "1.2" : versions.contains("1.1") ? "1.1" : "1.0",
                                    "heart-beat", "0,0", "server", "kava-standin/1.0", "session", "session-" + System.identityHashCode(this));
                            break;
                        case "SUBSCRIBE":
                            // A SUBSCRIBE without an id is accepted here, keyed by its
                            // destination; STOMP 1.1 and 1.2 make the id header required.
                            if (destination != null) subscriptions.put(headers.getOrDefault("id", destination), destination);
                            break;
                        case "UNSUBSCRIBE":
                            if (headers.containsKey("id")) subscriptions.remove(headers.get("id"));
                            else subscriptions.values().removeIf(value -> value.equals(destination));
                            break;
                        case "SEND":
                            if (destination != null) publish(destination, body);
                            break;
                        case "DISCONNECT":
                            open = false;
                            break;
                        case "ACK":
                        case "NACK":
                        case "BEGIN":
                        case "COMMIT":
                        case "ABORT":
                            // Acknowledgements and transactions are ignored in this stub, so a
                            // SEND inside a transaction is published at once, not held until
                            // COMMIT as STOMP requires.
                            break;
                        default:
                            // The connection stays open after this ERROR frame, whereas STOMP
                            // requires the server to close it right after sending ERROR.
                            write("ERROR", "", "message", "Unknown command " + command);
                    }
                    if (headers.containsKey("receipt")) write("RECEIPT", "", "receipt-id", headers.get("receipt"));
                }
            } catch (IOException e) {
                // the client went away
            } finally {
                SESSIONS.remove(this);
                try {
                    socket.close();
                } catch (IOException ignored) {
                    // already closed
                }
            }
        }

        private static String line(InputStream in) throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for (int next = in.read(); next != '\n'; next = in.read()) {
                if (next < 0) throw new IOException("end of stream");
                if (next != '\r') bytes.write(next);
            }
            return bytes.toString("UTF-8");
        }

        private static String body(InputStream in, String contentLength) throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int length = contentLength == null ? -1 : Integer.parseInt(contentLength.trim());
            for (int next = in.read(); length >= 0 ? bytes.size() < length || next != 0 : next != 0; next = in.read()) {
                if (next < 0) throw new IOException("end of stream");
                bytes.write(next);
            }
            return bytes.toString("UTF-8");
        }

        synchronized void write(String command, String body, String... headers) {
            StringBuilder frame = new StringBuilder(command).append('\n');
            for (int i = 0; i < headers.length; i += 2) {
                // Header names and values are written, and read in run, without the backslash
                // escaping that STOMP 1.1 and 1.2 define.
                frame.append(headers[i]).append(':').append(headers[i + 1]).append('\n');
            }
            frame.append('\n').append(body).append('\0');
            try {
                OutputStream out = socket.getOutputStream();
                out.write(frame.toString().getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                SESSIONS.remove(this);
            }
        }
    }

    private StompBroker() {
    }
}
