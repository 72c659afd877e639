package com.zalrodor.kava.utils;

/**
 * Where the app's servers are: the backend, Amazon's product API and RingCaptcha. Each is read from a
 * system property and defaults to this machine's loopback, where the stand-in server in stubs/ listens.
 */
public final class ServerSettings {

    public static final String HOST = System.getProperty("kava.server.host", "127.0.0.1");
    public static final int PORT = Integer.getInteger("kava.server.port", 18080);
    public static final int STOMP_PORT = Integer.getInteger("kava.stomp.port", 18613);

    /** The backend's base, ending in /kava/ (paths are mobile/...). */
    public static final String BACKEND_URL = System.getProperty("kava.backend.url", "http://" + HOST + ":" + PORT + "/kava/");
    /** host[:port] of Amazon's product API, for its search and its cart requests. */
    public static final String AMAZON_ENDPOINT = System.getProperty("kava.amazon.endpoint", HOST + ":" + PORT);
    /** RingCaptcha's base, ending in /. */
    public static final String RINGCAPTCHA_URL = System.getProperty("kava.ringcaptcha.url", "http://" + HOST + ":" + PORT + "/ringcaptcha/");

    private ServerSettings() {
    }
}
