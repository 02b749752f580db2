// Stand-in for the app's back end (which can't be had): a small HTTP server on loopback that answers the
// paths the app calls from in-memory state (Store), in the app's envelope {errno, errmsg, data}.
package cn.ralbevel.saigcn.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {
    /** One entry per area: each registers its paths and loads its seed file data/<area>.json. */
    static final List<Area> AREAS = List.of(new Area[] { // one line an area, in alphabetical order
            AuctionRoutes::register,
            CoreRoutes::register,
            MallRoutes::register,
            MatchRoutes::register,
            MeRoutes::register,
            MomentsRoutes::register,
            NewsRoutes::register,
            OrgRoutes::register,
            PassportRoutes::register,
            PayRoutes::register,
            RankRoutes::register,
            UserRoutes::register,
    });

    public interface Area {
        void register(ApiServer server) throws IOException;
    }

    /** A path's handler: returns the reply's data, or throws {@link Fail} for a non-zero errno. */
    public interface Route {
        Object handle(Req req) throws IOException;
    }

    /** An error reply: errno and its message. */
    public static class Fail extends RuntimeException {
        final int errno;

        public Fail(int errno, String errmsg) {
            super(errmsg);
            this.errno = errno;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer http;
    private final Store store;
    private final Map<String, Route> routes = new HashMap<>();

    private ApiServer(HttpServer http) {
        this.http = http;
        this.store = new Store(baseUrl());
    }

    public static ApiServer start(int port) throws IOException {
        ApiServer s = new ApiServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        for (Area area : AREAS) area.register(s);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }

    /** Serves {@code path} (exact match, any method) with {@code route}. */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Route route = routes.get(path);
            byte[] file = path.startsWith("/files/") ? store.file(path.substring(7)) : null;
            if (file != null) send(ex, path.endsWith(".png") ? "image/png" : "application/octet-stream", file);
            else if (route == null) ex.sendResponseHeaders(404, -1);
            else send(ex, "application/json; charset=utf-8", reply(path, route, ex).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) { // a fault in a handler: HTTP 500, and the trace for whoever runs it
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** The envelope {errno, errmsg, data} as JSON; /v1/me/* needs a valid token. */
    private String reply(String path, Route route, HttpExchange ex) throws IOException {
        Map<String, Object> reply = new LinkedHashMap<>();
        synchronized (store) {
            try {
                Req req = new Req(ex, store);
                if (path.startsWith("/v1/me/")) req.needUser();
                Object data = route.handle(req);
                reply.put("errno", 0);
                reply.put("errmsg", "");
                reply.put("data", data);
            } catch (Fail f) {
                reply.put("errno", f.errno);
                reply.put("errmsg", f.getMessage());
            }
            return GSON.toJson(reply);
        }
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Starts the server alone: {@code ApiServer [port]} (default 8800, 0 = any free port). */
    public static void main(String[] args) throws IOException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8800);
        System.out.println(s.baseUrl());
    }
}
