// Stand-in for the app's backend (its config and server-list hosts are not part of this project).
// A small HTTP server on 127.0.0.1 that serves, from the files in stubs/backend/data/, the app
// config JSON at /appconf and the server list at /servers, encrypted the way G.decryptString
// reads it. A test can make any path answer a chosen status and body instead (override), to hit
// the app's retry rules.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackendServer {

    /**
     * Mirrors the placeholder secret of the native-lib stand-in (stubs/jni/native-lib.c), which
     * G.getMsgFromJni1() answers and G.decryptString derives its key from.
     */
    public static final String SECRET = "placeholder secret of the native-lib stand-in";

    public static final String PATH_APPCONF = "/appconf";
    public static final String PATH_SERVERS = "/servers";

    private final File dataDir;
    private final Map<String, Answer> overrides = new ConcurrentHashMap<String, Answer>();
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<String, AtomicInteger>();
    private HttpServer server;

    private static class Answer {
        final int status;
        final String body;

        Answer(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    /** Serves the data files in stubs/backend/data (relative to the project directory). */
    public BackendServer() {
        this(new File("stubs/backend/data"));
    }

    public BackendServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Starts on an ephemeral port. */
    public BackendServer start() throws IOException {
        return start(0);
    }

    public BackendServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The full address of a path on this server, e.g. url(PATH_SERVERS). */
    public String url(String path) {
        return "http://127.0.0.1:" + port() + path;
    }

    /** From now on the path answers this status and body, whatever its data file holds. */
    public void override(String path, int status, String body) {
        overrides.put(path, new Answer(status, body));
    }

    /** Ends an override: the path answers from its data file again. */
    public void clearOverride(String path) {
        overrides.remove(path);
    }

    /** How many requests the path has had. */
    public int hits(String path) {
        AtomicInteger count = hits.get(path);
        return count == null ? 0 : count.get();
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        hits.computeIfAbsent(path, key -> new AtomicInteger()).incrementAndGet();

        Answer answer = overrides.get(path);
        if (answer == null) {
            try {
                if (path.equals(PATH_APPCONF)) {
                    answer = new Answer(200, read("appconf.json"));
                } else if (path.equals(PATH_SERVERS)) {
                    answer = new Answer(200, serverListBody(read("servers.json")));
                } else {
                    answer = new Answer(404, "");
                }
            } catch (Exception e) {
                answer = new Answer(500, "");
            }
        }

        byte[] body = answer.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer.status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * The server-list response for a plain list {"b": [servers]}, each server's "config" an
     * OpenVPN config text: every config is encrypted, then the whole list, and the result is
     * answered as {"a": <encrypted list>}.
     */
    public static String serverListBody(String serversJson) throws Exception {
        JSONObject list = new JSONObject(serversJson);
        JSONArray servers = list.getJSONArray("b");
        for (int i = 0; i < servers.length(); i++) {
            JSONObject server = servers.getJSONObject(i);
            server.put("config", encrypt(server.getString("config")));
        }
        JSONObject body = new JSONObject();
        body.put("a", encrypt(list.toString()));
        return body.toString();
    }

    /**
     * Encrypts as G.decryptString decrypts: AES/ECB/PKCS5Padding, key the SHA-256 of SECRET with
     * newlines and spaces removed, Base64. Used for the server list and for the addresses a start
     * or test stores in the prefs appconfaddress / vpnconfaddress.
     */
    public static String encrypt(String plain) {
        try {
            String keyString = SECRET.replaceAll("\n", "").replaceAll(" ", "");
            byte[] key = MessageDigest.getInstance("SHA-256").digest(keyString.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
