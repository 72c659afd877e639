// A working replacement for StompJ's Connection: a small STOMP 1.2 client over a TCP socket.
package pk.aamir.stompj;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Connection {

    private static final int TIMEOUT_MILLIS = 10000;
    private final String host;
    private final int port;
    private final String login;
    private final String pass;
    private final Map<String, List<MessageHandler>> handlers = new ConcurrentHashMap<>();
    private Socket socket;
    private OutputStream out;
    private volatile boolean connected;

    public Connection(String host, int port, String login, String pass) {
        this.host = host;
        this.port = port;
        this.login = login;
        this.pass = pass;
    }

    /**
     * Opens the socket, sends CONNECT and waits for CONNECTED. Then a reader thread hands each
     * MESSAGE frame to the handlers of its destination header, on that thread.
     */
    public void connect() {
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), TIMEOUT_MILLIS);
            socket.setSoTimeout(TIMEOUT_MILLIS);
            out = socket.getOutputStream();
            final InputStream in = new BufferedInputStream(socket.getInputStream());
            send("CONNECT", "accept-version", "1.0,1.1,1.2", "host", host, "login", login, "passcode", pass);
            StompMessage reply = read(in);
            if (reply == null || !reply.command.equals("CONNECTED")) {
                throw new IOException(reply == null ? "connection closed" : reply.command + " " + reply.headers.get("message"));
            }
            socket.setSoTimeout(0);
            connected = true;
            Thread reader = new Thread(() -> readMessages(in), "StompJ reader");
            reader.setDaemon(true);
            reader.start();
        } catch (IOException e) {
            disconnect();
            throw new StompJRuntimeException("Could not connect to " + host + ":" + port + ": " + e.getMessage());
        }
    }

    /** Subscribes with the destination as the subscription id; ack is auto or client. */
    public void subscribe(String destination, boolean autoAck) {
        send("SUBSCRIBE", "id", destination, "destination", destination, "ack", autoAck ? "auto" : "client");
    }

    public void unsubscribe(String destination) {
        send("UNSUBSCRIBE", "id", destination, "destination", destination);
    }

    public void addMessageHandler(String destination, MessageHandler handler) {
        handlers.putIfAbsent(destination, new CopyOnWriteArrayList<MessageHandler>());
        handlers.get(destination).add(handler);
    }

    /** Sends DISCONNECT when connected and closes the socket. */
    public synchronized void disconnect() {
        if (connected) {
            send("DISCONNECT");
        }
        connected = false;
        out = null;
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isConnected() {
        return connected;
    }

    /** Writes COMMAND, the header:value lines (pairs; a null value is left out), a blank line and NUL. */
    private synchronized void send(String command, String... headers) {
        if (out == null) {
            throw new StompJRuntimeException("Not connected");
        }
        StringBuilder frame = new StringBuilder(command).append('\n');
        for (int i = 0; i < headers.length; i += 2) {
            if (headers[i + 1] != null) {
                frame.append(headers[i]).append(':').append(headers[i + 1]).append('\n');
            }
        }
        frame.append('\n').append('\0');
        try {
            out.write(frame.toString().getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (IOException e) {
            throw new StompJRuntimeException(e.getMessage());
        }
    }

    private void readMessages(InputStream in) {
        try {
            StompMessage frame;
            while ((frame = read(in)) != null) {
                List<MessageHandler> destinationHandlers = handlers.get(String.valueOf(frame.headers.get("destination")));
                if (frame.command.equals("MESSAGE") && destinationHandlers != null) {
                    for (MessageHandler handler : destinationHandlers) {
                        handler.onMessage(frame);
                    }
                }
            }
        } catch (IOException e) {
            // the socket was closed
        }
        connected = false;
    }

    /** Reads one frame up to its NUL, or null at the end of the stream. End-of-lines between frames are skipped. */
    private static StompMessage read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != 0) {
            if (b == -1) {
                return null;
            }
            if (bytes.size() > 0 || (b != '\n' && b != '\r')) {
                bytes.write(b);
            }
        }
        String[] parts = new String(bytes.toByteArray(), StandardCharsets.UTF_8).split("\r?\n\r?\n", 2);
        String[] lines = parts[0].split("\r?\n");
        Map<String, String> headers = new HashMap<>();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                headers.putIfAbsent(lines[i].substring(0, colon), lines[i].substring(colon + 1));
            }
        }
        return new StompMessage(lines[0], headers, parts.length > 1 ? parts[1] : "");
    }
}
