/*
 * Fetches a URL over HTTP with fixed connect and read timeouts. The body is either mapped to a
 * type by one shared Jackson ObjectMapper or streamed into a file. Both public methods get their
 * stream from open and close it in try-with-resources, so a timeout or error status reaches the
 * caller as an IOException.
 */
package com.cyledor.playerLauncher.api;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public final class ApiClient {

    private static final int CONNECT_TIMEOUT_MS = 10_000;
    private static final int READ_TIMEOUT_MS = 30_000;

    /**
     * shared by every call and never reconfigured after creation.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private ApiClient() {
    }

    public static <T> T get(String url, Class<T> type) throws IOException {
        try (InputStream body = open(url)) {
            // a body that is not valid JSON for the type also fails here with an IOException.
            return MAPPER.readValue(body, type);
        }
    }

    public static Path download(String url, Path target) throws IOException {
        try (InputStream body = open(url)) {
            // without REPLACE_EXISTING, Files.copy would throw FileAlreadyExistsException when the
            // target is already there.
            Files.copy(body, target, StandardCopyOption.REPLACE_EXISTING);
            return target;
        }
    }

    // an HTTP error status ends in an IOException from getInputStream
    private static InputStream open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
        connection.setReadTimeout(READ_TIMEOUT_MS);
        return connection.getInputStream();
    }
}
