package com.milefen.gaming;

import java.net.URI;

/**
 * Where the SDK's servers are. The system property "gamesdk.server" (for example
 * http://127.0.0.1:8080) points every client at another server, keeping each URL's path (without
 * a trailing slash).
 */
public class ServerConfig {
    public enum Environment {
        Dev,
        Release
    }

    public static Environment environment = Environment.Release;

    private static final String server = System.getProperty("gamesdk.server");

    public static final String apiUrl = at("https://api.sdk.example");
    public static final String eventUrl = at("https://e.sdk.example");

    /**
     * The signing secret for request tokens.
     */
    public static final byte[] encodedData = "YOUR_SIGNING_SECRET".getBytes();

    public static String at(String url) {
        return server == null ? url : server + URI.create(url).getPath().replaceFirst("/$", "");
    }
}
