/*
 * Backend stand-in: a small HTTP server (JDK com.sun.net.httpserver) that answers the app's
 * Retrofit services on 127.0.0.1. Each area's routes live in their own class (listed in
 * AREAS), read their seed data from seed/*.json on the class path and then change it in memory.
 * Every answer is the app's envelope {"resultCode":0,"resultMessage":"","bizResult":...}.
 * Runnable alone: java com.galmetra.backend.Backend [port]
 */
package com.galmetra.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class Backend {

    /** A request as the routes see it: the JSON body (or form/query fields) and raw data. */
    public static final class Request {
        public final String method;
        public final String path;
        public final JsonObject body;
        public final Map<String, String> query;
        public final byte[] raw;

        Request(String method, String path, JsonObject body, Map<String, String> query, byte[] raw) {
            this.method = method;
            this.path = path;
            this.body = body;
            this.query = query;
            this.raw = raw;
        }

        /** A field of the body, else of the query string or form; null when absent. */
        public String param(String name) {
            JsonElement e = body.get(name);
            if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            return query.get(name);
        }

        public int intParam(String name, int fallback) {
            String v = param(name);
            return v == null || v.isEmpty() ? fallback : (int) Double.parseDouble(v);
        }
    }

    /** Answers one path; returns bizResult, or throws {@link Failure}. */
    public interface Route {
        Object answer(Request request) throws Exception;
    }

    /** A business failure: answered with its resultCode and message. */
    public static final class Failure extends RuntimeException {
        public final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** An area's routes. */
    public interface Area {
        void register(Backend backend);
    }

    /** Every area of the stand-in. */
    private static final Class<?>[] AREAS = {
            MineArea.class,
            IndexArea.class,
            CourseArea.class,
            LiveArea.class,
            DebugArea.class,
            CommunityArea.class,
            ExamArea.class,
            ElsArea.class,
    };

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** Paths asked for, oldest first. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        for (Class<?> area : AREAS) {
            try {
                ((Area) area.getDeclaredConstructor().newInstance()).register(this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Starts a stand-in on a free port of 127.0.0.1. */
    public static Backend start() throws IOException {
        return start(0);
    }

    public static Backend start(int port) throws IOException {
        Backend backend = new Backend(port);
        backend.server.start();
        return backend;
    }

    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8686);
        System.out.println("backend stand-in at " + backend.baseUrl());
    }

    /** Base URL with a trailing slash, as Retrofit wants it. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Answers {@code path} (without leading slash, e.g. "user/get.do"). */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Loads seed/NAME from the class path. */
    public static JsonObject seed(String name) {
        InputStream in = Backend.class.getClassLoader().getResourceAsStream("seed/" + name);
        if (in == null) throw new IllegalStateException("no seed " + name);
        return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        requests.add(path);
        byte[] raw = readAll(exchange.getRequestBody());
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        JsonObject body = new JsonObject();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        if (contentType != null && contentType.contains("x-www-form-urlencoded")) {
            query.putAll(parseForm(text));
        } else if (text.startsWith("{")) {
            body = new JsonParser().parse(text).getAsJsonObject();
        }
        Route route = routes.get(path);
        JsonObject envelope = new JsonObject();
        int status = 200;
        if (route == null) {
            status = 404;
            envelope.addProperty("resultCode", 404);
            envelope.addProperty("resultMessage", "no such path: " + path);
        } else {
            try {
                Object result = route.answer(new Request(exchange.getRequestMethod(), path, body, query, raw));
                envelope.addProperty("resultCode", 0);
                envelope.addProperty("resultMessage", "");
                envelope.add("bizResult", GSON.toJsonTree(result));
            } catch (Failure f) {
                envelope.addProperty("resultCode", f.code);
                envelope.addProperty("resultMessage", f.getMessage());
            } catch (Exception e) {
                status = 500;
                envelope.addProperty("resultCode", 500);
                envelope.addProperty("resultMessage", String.valueOf(e));
            }
        }
        byte[] out = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    /** Rows [from, to) of page pageNo (from 1) of size pageSize. */
    public static <T> List<T> page(List<T> rows, int pageNo, int pageSize) {
        int from = Math.max(0, (pageNo - 1) * pageSize);
        if (from >= rows.size()) return new ArrayList<>();
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + pageSize)));
    }
}
