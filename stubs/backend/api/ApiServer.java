package api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the app's own backend, which can't be had here: a small working replacement of its
 * two scripts, g-t-app-lst.php (the offered apps) and snd-app-ins.php (the reward for installing
 * one), and of the app icons it serves. Its data is data.json beside this file. The app keeps its
 * fixed HTTPS URLs; start() points Java's HTTPS proxy settings at a tunnel on 127.0.0.1 that leads
 * to this server. Its key and certificate for chat-backend.example are in backend.p12 beside this
 * file, and start() makes Java's HTTPS connections trust that certificate alone.
 */
public class ApiServer {
    static final Path DIR = Paths.get("stubs/backend/api");
    private static final Pattern PACKAGE = Pattern.compile("[?&]id=([^&]+)");

    private final JSONObject data;

    ApiServer(JSONObject data) {
        this.data = data;
    }

    /** Starts the server and its tunnel on free ports and sets https.proxyHost and https.proxyPort to the tunnel. */
    public static HttpServer start() throws Exception {
        ApiServer api = new ApiServer(new JSONObject(new String(Files.readAllBytes(DIR.resolve("data.json")), StandardCharsets.UTF_8)));
        SSLContext tls = tls();
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/chat/api/g-t-app-lst.php", exchange -> api.answer(exchange, false));
        server.createContext("/chat/api/snd-app-ins.php", exchange -> api.answer(exchange, true));
        server.createContext("/chat/icons/", ApiServer::icon);
        server.start();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        ServerSocket tunnel = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> tunnel(tunnel, server.getAddress()));
        accept.setDaemon(true);
        accept.start();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        return server;
    }

    private static SSLContext tls() throws Exception {
        char[] password = "backend-stand-in".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(DIR.resolve("backend.p12"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        return tls;
    }

    /** Answers each CONNECT, whichever host it names, and then passes bytes both ways to the server. */
    private static void tunnel(ServerSocket tunnel, InetSocketAddress server) {
        while (true) {
            try {
                Socket client = tunnel.accept();
                InputStream in = client.getInputStream();
                for (int b = 0, newlines = 0; newlines < 2 && b != -1; ) {
                    b = in.read();
                    newlines = b == '\n' ? newlines + 1 : b == '\r' ? newlines : 0;
                }
                Socket backend = new Socket(server.getAddress(), server.getPort());
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                pipe(in, backend, client);
                pipe(backend.getInputStream(), client, backend);
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Copies from one side to the other until either side closes, then closes both. */
    private static void pipe(InputStream from, Socket to, Socket other) {
        Thread thread = new Thread(() -> {
            try (Socket a = to; Socket b = other) {
                from.transferTo(to.getOutputStream());
            } catch (IOException closed) {
                // The other direction closed both sockets.
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private void answer(HttpExchange exchange, boolean install) throws IOException {
        String answer;
        try {
            Map<String, String> form = form(exchange.getRequestBody());
            answer = (install ? appInstall(form) : appList(form)).toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
    }

    /** Answers the current offer round, its note and its apps to a known token. */
    JSONObject appList(Map<String, String> form) throws JSONException {
        if (!knows(form.get("token"))) {
            return failure("Unknown user, please log in again.");
        }
        return new JSONObject().put("success", true).put("take", data.getInt("take"))
                .put("note", data.getString("note")).put("apps", data.getJSONArray("apps"));
    }

    /** Answers the hearts of the offered app whose package was installed in the current round. */
    JSONObject appInstall(Map<String, String> form) throws JSONException {
        if (!knows(form.get("token"))) {
            return failure("Unknown user, please log in again.");
        }
        if (!String.valueOf(data.getInt("take")).equals(form.get("take"))) {
            return failure("This offer has ended.");
        }
        JSONArray apps = data.getJSONArray("apps");
        for (int i = 0; i < apps.length(); i++) {
            Matcher id = PACKAGE.matcher(apps.getJSONObject(i).getString("app_url"));
            if (id.find() && id.group(1).equals(form.get("pkg_name"))) {
                return new JSONObject().put("success", true).put("hearts", apps.getJSONObject(i).getInt("hearts"));
            }
        }
        return failure("This app is not on offer.");
    }

    private boolean knows(String token) throws JSONException {
        JSONArray tokens = data.getJSONArray("tokens");
        for (int i = 0; i < tokens.length(); i++) {
            if (tokens.getString(i).equals(token)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject failure(String message) throws JSONException {
        return new JSONObject().put("success", false).put("message", message);
    }

    /** Reads a form-encoded body; Volley ends each field with '&'. */
    static Map<String, String> form(InputStream body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String field : new String(body.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = field.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(field.substring(0, eq), "UTF-8"), URLDecoder.decode(field.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void icon(HttpExchange exchange) throws IOException {
        Path file = DIR.resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
        if (file.toString().endsWith(".png") && Files.isRegularFile(file)) {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            send(exchange, 200, Files.readAllBytes(file));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
