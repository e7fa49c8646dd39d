/*
 * Runs one blocking HTTP call with HttpURLConnection and keeps its status for the caller to read
 * afterwards. RequestManager calls execute on a worker thread and then getStatus, so each client
 * serves one request. The status starts at -1 and returns to -1 on any I/O or address failure.
 */
package com.calvevia.sdk.net;

import com.calvevia.sdk.utils.CharUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Performs one HTTP call: GET sends the params as the query, POST as the body.
 */
public final class HttpClient {
    private int status = -1;

    public int getStatus() {
        return status;
    }

    /**
     * Returns the answer's body, or the error's text when there is no answer.
     */
    public String execute(RequestBase<?> request) {
        try {
            boolean get = "GET".equals(request.getMethod());
            URL url = new URL(request.getUrlString());
            if (get) {
                // Rebuilds the address through URI so the params become an escaped query,
                // replacing any query already in the URL string; params "a=1 b" become the query
                // "a=1%20b".
                url = new URL(new URI(url.getProtocol(), url.getAuthority(), url.getPath(),
                        request.getParams(), null).toASCIIString());
            }
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(request.getMethod());
            connection.setConnectTimeout(request.getTimeOut());
            connection.setReadTimeout(request.getTimeOut());
            // The header is sent only when set; NativeLoginRequest sets it from HeaderManager.
            if (request.getClientInfo() != null) {
                connection.setRequestProperty("ClientInfo", request.getClientInfo());
            }
            if (!get) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", request.getDataType());
                try (OutputStream out = connection.getOutputStream()) {
                    // Every method other than GET writes the params as a UTF-8 body.
                    out.write(request.getParams().getBytes(StandardCharsets.UTF_8));
                }
            }
            status = connection.getResponseCode();
            // Statuses of 400 and above are read from the error stream, so a 500 body still comes
            // back as text; a null stream gives an empty string.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                return "";
            }
            try (InputStream body = in) {
                return CharUtils.inputStream2String(body);
            }
        } catch (IOException | URISyntaxException e) {
            status = -1;
            // The exception's text stands in for the body, so Response passes it on as the failure
            // message with status -1.
            return String.valueOf(e);
        }
    }
}
