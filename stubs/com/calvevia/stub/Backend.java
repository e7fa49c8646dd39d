/*
 * Stand-in for the SDK's backend server, which can't be had here: a JDK HttpServer that answers
 * every URL of ApiUrls and TrackReporter's with {"code":..,"msg":..,"data":..}. It checks request
 * signatures, hands out a uid and token at login, masks shielded words, keeps a forum number per
 * uid, decrypts role messages with its private key, and keeps every request it received.
 * Clients reach it through the JVM's proxy settings: http.proxyHost=127.0.0.1, http.proxyPort=PORT.
 * Run alone: java -cp target/classes com.calvevia.stub.Backend [port]
 */
package com.calvevia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

import org.json.JSONObject;

public final class Backend {
    /** The signing key that the game's configuration holds too. */
    private static final String SIGN_KEY = "calvevia-demo-key";
    private static final String PRIVATE_KEY = "MIICdQIBADANBgkqhkiG9w0BAQEFAASCAl8wggJbAgEAAoGBAOStjTZh8nKzH+UWrkemRvQP2CNuC5CR/6MliaplE9IPFqzNyx+Va8JE453zJewfxr1Qath4uleW/Wor7uMknZQv1VZAqyDFnci+V7Pqfl4un8rG4wiwRNH+LaG4Ug+s71z19AIc8Tvdb6qLFJrUetE6c4XgMBISnAGCOdruLFdNAgMBAAECgYAoIHwjCtTsY5o5LN2wHPFeallW/jxxRe1Bx5h8mff8aEFmWUZHaITcNhJq6PvCj2DkX3QgQC8Sp6AYPVVR7l7oCQK0qezA3C8md4XZvrM/+vL2vbM3Hc9hYxfCLSXkzqeAUw2tscW0smGPyWnd/YLoL8QAcSRjPspC/yNeLQiGAQJBAPIS3LMs540k/YfEWYHGdxZ2p/gq228IB5kdhucMysn0Iub/8X7q7GU+Mrt+cCK2fB6k2H5h/p8IKticNgHzh20CQQDx1WdfsXNYWWQ4K9s+Iik0aTWrgPOe8dV4XB6gS4wywefQfUOmw6akIWRVSwcAdh1O0zbALC+yUdFJ7jMG9sNhAkA1vGIplApClreA7+E+oaPF5MkcmcbkOtAU+Sz9FSXe9sbYqHAfUF7xioEQhdy2l/OticJVK8Ot4c5BD0wd2sVxAkBGz8wjMxypRBOadw0NlocmN6Blha7QXdO6GI9HNJfqzOiKHgPPMv76lGSCrSNxuSQ/zoz7nHSi7F4yHbOHWH5BAkAAgdEdrpZ81xpwZ3eZwuG++C6b7XyNcubE9SMKjWFqrNKodb+9FWAqK81oLEIyl5tJ+CvxCMNUXKBmfIoIIl6A";
    private static final String[] SHIELDED = {"外挂", "赌博", "fuck"};

    /** One request as it arrived. */
    public static final class Received {
        public final String path;
        public final Map<String, String> params;
        public final String clientInfo;
        /** The decrypted role message, for the role report paths. */
        public String message;
        /** The code that the stand-in answered. */
        public int code;

        Received(String path, Map<String, String> params, String clientInfo) {
            this.path = path;
            this.params = params;
            this.clientInfo = clientInfo;
        }
    }

    private final HttpServer server;
    private final List<Received> received = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Integer> accountStates = new ConcurrentHashMap<>();
    private final Map<String, String> uids = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, Integer> bbsNums = new ConcurrentHashMap<>();

    private interface Handler {
        JSONObject answer(Received request) throws Exception;
    }

    public Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        route("/sdk/init", true, r -> new JSONObject());
        route("/sdk/login", true, this::login);
        route("/sdk/role/upload", true, r -> new JSONObject());
        route("/sdk/point", true, r -> new JSONObject());
        route("/sdk/shield", true, r -> new JSONObject().put("text", mask(r.params.get("text"))));
        route("/bbs/num", true, this::bbsNum);
        route("/role/report", false, this::roleReport);
        route("/role/report_alt", false, this::roleReport);
        route("/logstores/http-log/track", false, r -> new JSONObject());
        server.start();
    }

    public static void main(String[] args) throws IOException {
        Backend backend = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 8990);
        System.out.println("backend stand-in on 127.0.0.1:" + backend.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The requests received on a path, oldest first. */
    public List<Received> requests(String path) {
        List<Received> list = new ArrayList<>();
        synchronized (received) {
            for (Received r : received) {
                if (r.path.equals(path)) {
                    list.add(r);
                }
            }
        }
        return list;
    }

    /** Gives a channel account a state: 142003 banned, 142004 in its cancellation period, 0 normal. */
    public void setAccountState(String channelUid, int code) {
        accountStates.put(channelUid, code);
    }

    public void setBbsNum(String uid, int num) {
        bbsNums.put(uid, num);
    }

    private void route(String path, boolean signed, Handler handler) {
        server.createContext(path, exchange -> {
            Received request = read(exchange);
            JSONObject body = new JSONObject();
            try {
                String raw = request.params.remove("\u0000raw");
                if (signed && !signatureMatches(raw)) {
                    body.put("code", 100001).put("msg", "sign error");
                } else {
                    JSONObject data = handler.answer(request);
                    if (data.has("code")) {
                        body = data;
                    } else {
                        body.put("code", 0).put("msg", "ok").put("data", data);
                    }
                }
            } catch (Exception e) {
                body = new JSONObject(Map.of("code", 500, "msg", String.valueOf(e)));
            }
            request.code = body.optInt("code");
            received.add(request);
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    private static Received read(HttpExchange exchange) throws IOException {
        String raw;
        if ("GET".equals(exchange.getRequestMethod())) {
            raw = exchange.getRequestURI().getQuery();
        } else {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            raw = body.toString(StandardCharsets.UTF_8);
        }
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : (raw == null ? "" : raw).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        params.put("\u0000raw", raw == null ? "" : raw);
        String path = exchange.getRequestURI().getPath();
        return new Received(path, params, exchange.getRequestHeaders().getFirst("ClientInfo"));
    }

    private static boolean signatureMatches(String raw) throws Exception {
        int at = raw.lastIndexOf("&sign=");
        return at > 0 && md5(raw.substring(0, at) + SIGN_KEY).equals(raw.substring(at + 6));
    }

    private static String md5(String text) throws Exception {
        byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes());
        return String.format("%032x", new BigInteger(1, hash));
    }

    private JSONObject login(Received r) throws Exception {
        String channelUid = new JSONObject(r.params.get("data")).getString("mz_uid");
        int state = accountStates.getOrDefault(channelUid, 0);
        if (state != 0) {
            return new JSONObject().put("code", state).put("msg", state == 142003
                    ? "account banned" : "account in its cancellation period");
        }
        String uid = uids.computeIfAbsent(channelUid, k -> String.valueOf(100000 + uids.size()));
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(uid, token);
        return new JSONObject().put("uid", uid).put("token", token)
                .put("url", "http://game.calvevia.example/play?uid=" + uid + "&token=" + token);
    }

    private JSONObject bbsNum(Received r) throws Exception {
        String uid = r.params.get("uid");
        if (uid == null || !r.params.get("token").equals(tokens.get(uid))) {
            return new JSONObject().put("code", 100002).put("msg", "token invalid");
        }
        return new JSONObject().put("num", bbsNums.getOrDefault(uid, 0));
    }

    private static String mask(String text) {
        for (String word : SHIELDED) {
            text = text.replace(word, "*".repeat(word.length()));
        }
        return text;
    }

    /** The message is the URL-encoded Base64 of RSA blocks made with the public key. */
    private JSONObject roleReport(Received r) throws Exception {
        byte[] data = Base64.getDecoder().decode(URLDecoder.decode(r.params.get("message"), "UTF-8"));
        PrivateKey key = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += 128) {
            out.write(cipher.doFinal(data, i, 128));
        }
        r.message = out.toString(StandardCharsets.UTF_8);
        return new JSONObject();
    }
}
