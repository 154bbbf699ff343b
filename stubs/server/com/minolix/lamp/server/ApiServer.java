/*
 * Stand-in for the app's own HTTP API, which cannot be had here: "take", "me" and "zone" under
 * point(), the status port of each VPN server that the app probes, and the address check the app
 * calls once connected. It runs beside the app (tests, the start command) on 127.0.0.1 only; its
 * VPN servers come from servers.tsv beside it, and each gets a small probe listener of its own.
 */
package com.minolix.lamp.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.wireguard.crypto.KeyPair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {
    /** The data file, relative to the project directory (where Maven runs the tests). */
    public static final String DATA = "stubs/server/servers.tsv";
    /**
     * The API speaks HTTPS, as the app's take client allows no cleartext: a self-signed certificate
     * for 127.0.0.1 (api.p12), which the app trusts through the JVM's trust store (trust.p12).
     */
    private static final String KEYS = "stubs/server/api.p12";
    private static final String TRUST = "stubs/server/trust.p12";
    private static final char[] PASSWORD = "lampapi".toCharArray();
    private static final String HOST = "127.0.0.1";
    private static final List<String> COMMANDS = Arrays.asList("update", "error", "switched");

    /** One VPN server: WireGuard ("wire") or OpenVPN ("oudp" and/or "otcp"). */
    private static final class Server {
        final String name, country, host;
        final int port;
        final List<String> protocols;
        final KeyPair keys = new KeyPair();
        volatile String status;
        HttpServer probe;
        int handedOut;

        Server(String[] f) {
            name = f[0]; country = f[1]; host = f[2]; port = Integer.parseInt(f[3]);
            protocols = Arrays.asList(f[4].split(","));
            status = f[5];
            if (protocols.contains("wire") && protocols.size() > 1) {
                throw new IllegalArgumentException(name + ": a server is either wire or oudp/otcp");
            }
        }
    }

    private interface Call {
        JSONObject answer(JSONObject in) throws JSONException;
    }

    private final List<Server> servers = new ArrayList<>();
    private final Map<String, JSONObject> devices = new HashMap<>();
    private final List<JSONObject> takes = new ArrayList<>();
    private final List<JSONObject> commands = new ArrayList<>();
    private final Deque<Long> hits = new ArrayDeque<>();
    private int rateMax = 1000;
    private long rateWindowMs = 1000;
    private int addresses;
    private HttpServer http;

    public ApiServer() throws IOException {
        this(Paths.get(DATA));
    }

    public ApiServer(Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                servers.add(new Server(line.split("\t")));
            }
        }
    }

    public synchronized void start() throws IOException {
        HttpsServer https = HttpsServer.create(new InetSocketAddress(HOST, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        System.setProperty("javax.net.ssl.trustStore", Paths.get(TRUST).toAbsolutePath().toString());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        http = https;
        http.createContext("/me", ex -> api(ex, this::me));
        http.createContext("/zone", ex -> api(ex, this::zone));
        http.createContext("/take", ex -> api(ex, this::take));
        http.createContext("/check", ex ->
            reply(ex, 200, ex.getRemoteAddress().getAddress().getHostAddress() + "\n"));
        http.start();
        for (Server s : servers) {
            s.probe = HttpServer.create(new InetSocketAddress(s.host, 0), 0);
            s.probe.createContext("/", ex -> probe(ex, s));
            s.probe.start();
        }
    }

    private static SSLContext sslContext() throws IOException {
        try (InputStream in = new FileInputStream(KEYS)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, PASSWORD);
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public synchronized void stop() {
        http.stop(0);
        for (Server s : servers) {
            s.probe.stop(0);
        }
    }

    /** The base URL for LampPreferences.setCurrentPoint; the app appends take, me and zone. */
    public String point() {
        return "https://" + HOST + ":" + http.getAddress().getPort() + "/";
    }

    /** The post-connect check: answers the caller's address as plain text. */
    public String checkUrl() {
        return point() + "check";
    }

    /** "up"; "down": the server's probe fails; "full": take answers 430 for it. */
    public void setStatus(String serverName, String status) {
        for (Server s : servers) {
            if (s.name.equals(serverName)) {
                s.status = status;
            }
        }
    }

    /** At most max API calls (take, me, zone) per window; the ones past it get HTTP 429. */
    public synchronized void setRateLimit(int max, long windowMillis) {
        rateMax = max;
        rateWindowMs = windowMillis;
        hits.clear();
    }

    /** The take bodies of command_type first and retry, in order. */
    public synchronized List<JSONObject> takes() {
        return new ArrayList<>(takes);
    }

    /** The take bodies of command_type update, error and switched, in order. */
    public synchronized List<JSONObject> commands() {
        return new ArrayList<>(commands);
    }

    /** The device record registered under a token, or null for a token never issued. */
    public synchronized JSONObject device(String token) {
        return devices.get(token);
    }

    private void api(HttpExchange ex, Call call) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String answer;
        synchronized (this) {
            long now = System.nanoTime() / 1_000_000;
            while (!hits.isEmpty() && hits.peekFirst() <= now - rateWindowMs) {
                hits.removeFirst();
            }
            if (hits.size() >= rateMax) {
                answer = null;
            } else {
                hits.addLast(now);
                try {
                    answer = call.answer(new JSONObject(body)).toString();
                } catch (JSONException e) {
                    answer = "{\"code\":400}";
                }
            }
        }
        if (answer == null) {
            reply(ex, 429, "Too Many Requests");
        } else {
            reply(ex, 200, answer);
        }
    }

    private JSONObject me(JSONObject in) throws JSONException {
        if (in.optString("ghost_id").isEmpty()) {
            return code(400);
        }
        String token = UUID.randomUUID().toString();
        devices.put(token, in);
        return code(200).put("token", token);
    }

    private JSONObject zone(JSONObject in) throws JSONException {
        if (!devices.containsKey(in.optString("access_token"))) {
            return code(401);
        }
        Set<String> countries = new LinkedHashSet<>();
        for (Server s : servers) {
            if (s.protocols.contains(protocol(in))) {
                countries.add(s.country);
            }
        }
        return code(200).put("result", new JSONArray(countries));
    }

    private JSONObject take(JSONObject in) throws JSONException {
        if (!devices.containsKey(in.optString("access_token"))) {
            return code(401);
        }
        String type = in.optString("command_type");
        if (COMMANDS.contains(type)) {
            commands.add(in);
            return code(200);
        }
        if (!type.equals("first") && !type.equals("retry")) {
            return code(400);
        }
        takes.add(in);
        String protocol = protocol(in);
        String country = in.optString("country");
        boolean anyCountry = country.equals("optimized");
        List<String> blocked = type.equals("retry")
            ? Arrays.asList(in.optString("blocked_list").split(",")) : Collections.emptyList();
        List<Server> offered = new ArrayList<>();
        for (Server s : servers) {
            if (s.protocols.contains(protocol) && (anyCountry || s.country.equals(country))) {
                offered.add(s);
            }
        }
        // No server for the protocol: a named country is switched to optimized (420); with
        // optimized itself that would never end, so it counts as all blocked (421).
        if (offered.isEmpty()) {
            return code(anyCountry ? 421 : 420);
        }
        offered.removeIf(s -> blocked.contains(s.name));
        if (offered.isEmpty()) {
            return code(421);
        }
        offered.removeIf(s -> s.status.equals("full"));
        if (offered.isEmpty()) {
            return code(430);
        }
        Server pick = offered.get(0);
        for (Server s : offered) {
            if (s.handedOut < pick.handedOut) {
                pick = s;
            }
        }
        pick.handedOut++;
        JSONObject result = new JSONObject()
            .put("serverName", pick.name)
            .put("endpoint", pick.host + ":" + pick.port)
            .put("serverApiPort", String.valueOf(pick.probe.getAddress().getPort()));
        if (protocol.equals("wire")) {
            KeyPair client = new KeyPair();
            int n = addresses++;
            result.put("privateKey", client.getPrivateKey().toBase64())
                .put("publicKey", pick.keys.getPublicKey().toBase64())
                .put("address", "127.66." + (n / 250 % 250) + "." + (n % 250 + 2) + "/32")
                .put("dns", HOST);
        } else {
            // Lines joined by a literal backslash-n, which the app turns into line breaks.
            result.put("config", String.join("\\n", "client", "dev tun",
                "proto " + (protocol.equals("otcp") ? "tcp" : "udp"),
                "remote " + pick.host + " " + pick.port, "nobind", "verb 3"));
        }
        return code(200).put("result", result);
    }

    private void probe(HttpExchange ex, Server s) throws IOException {
        if (s.status.equals("down")) {
            reply(ex, 503, "Service Unavailable");
        } else if (s.protocols.contains("wire")) {
            reply(ex, 400, "{\"errors\":[{\"message\":\"Must provide query string.\"}]}");
        } else {
            reply(ex, 404, "Error: 404");
        }
    }

    private static String protocol(JSONObject in) {
        return in.optString("desired_protocol").replaceFirst("^ghost_", "");
    }

    private static JSONObject code(int code) throws JSONException {
        return new JSONObject().put("code", code);
    }

    private static void reply(HttpExchange ex, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", text.startsWith("{") ? "application/json" : "text/plain");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
