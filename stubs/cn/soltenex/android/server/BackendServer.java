/*
 * Stand-in for the product's own backend server (the HTTP API of JiAPI), which can't be had: a
 * small HTTP server on this machine that answers the paths the client calls, in the envelope the
 * client parses, from a small data set (server-data.json) and the accounts of the stand-in engine.
 */
package cn.soltenex.android.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Dispatches by path to the routes of {@link ContentRoutes} and {@link UserRoutes}. Parameters are
 * read from the query and, for form posts, from the body (the client puts them in the query even
 * for most POSTs). Unknown paths answer HTTP 404. What users change is kept in memory for the life
 * of the server.
 */
public final class BackendServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** One request: method, path without the leading '/', parameters and raw body. */
    static final class Req {
        final String method;
        final String path;
        final Map<String, String> params;
        final String body;
        final HttpExchange exchange;

        Req(String method, String path, Map<String, String> params, String body, HttpExchange exchange) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
            this.exchange = exchange;
        }

        String param(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        long longParam(String key, long def) {
            try {
                return Long.parseLong(param(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        int intParam(String key, int def) {
            return (int) longParam(key, def);
        }

        String header(String name) {
            String v = exchange == null ? null : exchange.getRequestHeaders().getFirst(name);
            return v == null ? "" : v;
        }
    }

    /** A reply: status, content type and body. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(JsonElement e) {
            return new Reply(200, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
        }

        /** Success envelope: retcode 0, msg, data. */
        static Reply ok(JsonElement data, String msg) {
            JsonObject o = new JsonObject();
            o.addProperty("retcode", 0);
            o.addProperty("msg", msg);
            if (data != null) {
                o.add("data", data);
            }
            return json(o);
        }

        static Reply ok(JsonElement data) {
            return ok(data, "success");
        }

        static Reply okText(String data, String msg) {
            return ok(new JsonPrimitive(data), msg);
        }

        static Reply html(String title, String text) {
            String body = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h3>"
                    + escape(title) + "</h3><p>" + escape(text).replace("\n", "<br/>") + "</p></body></html>";
            return new Reply(200, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        }

        private static String escape(String s) {
            return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        }
    }

    /** A refused request; dispatch turns it into the reply shape of its path. */
    static final class Fail extends RuntimeException {
        final int retcode;
        /** HTTP-level code of the envelope (505 = token expired), or -1. */
        final int code;

        Fail(int retcode, String msg) {
            this(retcode, -1, msg);
        }

        Fail(int retcode, int code, String msg) {
            super(msg);
            this.retcode = retcode;
            this.code = code;
        }

        /** The data set has no such entry for the request's parameter. */
        static Fail notFound(String what) {
            return new Fail(1, what);
        }
    }

    interface Route {
        Reply handle(Req req) throws Exception;
    }

    private final HttpServer mServer;
    private final ExecutorService mExecutor;
    private final String mBaseUrl;
    private final Map<String, Route> mRoutes = new HashMap<>();
    private final Object mLock = new Object();

    private BackendServer(HttpServer server, ExecutorService executor) throws IOException {
        mServer = server;
        mExecutor = executor;
        mBaseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        BackendData data = BackendData.load(mBaseUrl);
        BackendUsers users = new BackendUsers(data);
        new ContentRoutes(data, users).register(mRoutes);
        new UserRoutes(data, users).register(mRoutes);
        server.createContext("/", this::serve);
    }

    /** Starts the server on 127.0.0.1; port 0 takes any free port. */
    public static BackendServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        BackendServer backend = new BackendServer(server, executor);
        server.start();
        return backend;
    }

    /** "http://127.0.0.1:&lt;port&gt;/", the value for the client's ji.http.server setting. */
    public String getBaseUrl() {
        return mBaseUrl;
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    /** Runs the server on the port of args[0] (default 18080) until the process ends. */
    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("backend stand-in: " + server.getBaseUrl());
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = read(ex);
            reply = dispatch(req);
        } catch (Exception e) {
            reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply dispatch(Req req) throws Exception {
        if (req.path.startsWith("res/")) {
            byte[] png = Images.png(req.path.substring(4));
            return png == null ? notFound() : new Reply(200, "image/png", png);
        }
        Route route = mRoutes.get(req.path);
        if (route == null) {
            return notFound();
        }
        try {
            synchronized (mLock) {
                return route.handle(req);
            }
        } catch (Fail f) {
            return failReply(req.path, f);
        }
    }

    private static Reply failReply(String path, Fail f) {
        JsonObject o = new JsonObject();
        if (path.startsWith("payment/")) {
            // PrePayInfo: retcode is a string, message the reason.
            o.addProperty("retcode", String.valueOf(f.retcode));
            o.addProperty("message", f.getMessage());
            return Reply.json(o);
        }
        if (path.startsWith("api/cloudfile/")) {
            o.addProperty("code", f.code > 0 ? f.code : 400 + f.retcode);
            o.addProperty("msg", f.getMessage());
            return Reply.json(o);
        }
        if (f.code > 0) {
            o.addProperty("code", f.code);
        } else {
            o.addProperty("retcode", f.retcode);
        }
        o.addProperty("msg", f.getMessage());
        return Reply.json(o);
    }

    private static Reply notFound() {
        return new Reply(404, "text/plain; charset=utf-8", "404 Not Found".getBytes(StandardCharsets.UTF_8));
    }

    private static Req read(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        List<String> types = ex.getRequestHeaders().get("Content-Type");
        String type = types == null || types.isEmpty() ? "" : types.get(types.size() - 1);
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body, params);
        }
        return new Req(ex.getRequestMethod(), path, params, body, ex);
    }

    private static void parseForm(String raw, Map<String, String> out) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }
}
