// Stand-in for the app's backend (the real one can't be had): JDK HttpServer + Gson, state in memory, seeded from data.json.
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public final class StubServer {

    private final HttpServer http;
    private final Store store;
    private final Map<String, Api.Handler> routes = new HashMap<>();

    private StubServer(int port, Path dataFile) throws IOException {
        store = new Store(dataFile);
        AccountApi.register(routes);
        ProductApi.register(routes);
        StrategyApi.register(routes);
        MineApi.register(routes);
        OrderApi.register(routes);
        Pages.register(routes);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts the server on 127.0.0.1:port with the state seeded from dataFile. */
    public static StubServer start(int port, Path dataFile) {
        try {
            return new StubServer(port, dataFile);
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start on port " + port, e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    public Store store() {
        return store;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data.json");
        StubServer s = start(port, data);
        System.out.println("[server] listening on http://localhost:" + s.port() + " (data " + data + ")");
    }

    private void serve(HttpExchange ex) throws IOException {
        Object answer;
        try {
            Req r = new Req(ex, store, port());
            Api.Handler h = routes.get(r.path);
            if (h != null || r.path.equals("/analytics")) {
                store.lastToken = r.token;
                store.lastTokenMember = r.tokenMember == null ? null : r.tokenMember.id;
                store.lastHeaders = r.headers;
            }
            Integer ended = r.token == null ? null : store.endedSessions.get(r.token);
            if (store.unavailable && h != null) {
                answer = new Pages.Raw(503, "text/plain;charset=UTF-8", new byte[0]);
            } else if (ended != null && h != null) {
                // the session is over: the client drops the answer, forgets the user and shows login
                JsonObject over = Api.fail(0, "登录已失效，请重新登录");
                over.addProperty("status", ended);
                answer = over;
            } else if (r.path.equals("/analytics")) {
                store.analyticsHits.add(new HashMap<>(r.params));
                answer = new JsonObject();
            } else if (h != null) {
                synchronized (store) {
                    answer = h.handle(r);
                }
            } else {
                answer = Pages.serveStatic(r);
                if (answer == null) {
                    System.out.println("[server] unknown path " + r.path);
                    answer = Api.env(0, "unknown path " + r.path, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer = Api.env(0, "server error: " + e, null);
        }
        byte[] bytes;
        int code = 200;
        String type;
        if (answer instanceof Pages.Raw) {
            Pages.Raw raw = (Pages.Raw) answer;
            bytes = raw.bytes;
            code = raw.code;
            type = raw.type;
        } else {
            bytes = Store.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            type = "application/json;charset=UTF-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
