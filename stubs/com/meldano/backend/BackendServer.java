// Stand-in for the app's backend server (not served): a small working replacement on the JDK's HTTP
// server. POST form field (or GET query) "request" = {os, version, channel, token, method, params};
// answers {code, msg, data}. GET /files/<name> serves saved and seeded files, with Range;
// GET /article/<id> shows an article.
package com.meldano.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer implements Api {

    interface Area {
        void register(Api api, Store store);
    }

    /** Every job area; one line each. */
    private static final Area[] AREAS = {
            AccountHandlers::register,
            HomeHandlers::register,
            UserHandlers::register,
            SchoolHandlers::register,
            ReferenceHandlers::register,
            TestHandlers::register,
            TripHandlers::register,
            MessageHandlers::register,
            BbsHandlers::register,
            CourseHandlers::register,
            OrderHandlers::register,
    };

    /** Seed text may hold this in URLs; it is replaced by the server's base URL when answering. */
    static final String BASE_PLACEHOLDER = "{base}";

    private static final Pattern DISPOSITION = Pattern.compile("\\b(name|filename)=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    private final Store store = new Store();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer server;
    private ExecutorService executor;
    private int port;

    public BackendServer() {
        for (Area area : AREAS) area.register(this, store);
    }

    @Override
    public void on(String method, Handler h) {
        handlers.put(method, h);
    }

    public Store store() {
        return store;
    }

    /** Binds 127.0.0.1 on port (0 = any free port); returns the port. */
    public int start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", this::serve);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        this.port = server.getAddress().getPort();
        return this.port;
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
        server = null;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    public String apiUrl() {
        return baseUrl() + "mobile/3.0/";
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
            } else if (path.startsWith("/article/")) {
                serveArticle(ex, path.substring("/article/".length()));
            } else {
                serveApi(ex);
            }
        } finally {
            ex.close();
        }
    }

    private void serveApi(HttpExchange ex) throws IOException {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) parseForm(query, parts);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            parseMultipart(body, type, parts);
        } else if (body.length > 0) {
            // The body is never really gzipped, whatever Content-Encoding says.
            parseForm(new String(body, StandardCharsets.ISO_8859_1), parts);
        }
        byte[] request = parts.remove("request");
        JsonObject answer = new JsonObject();
        try {
            if (request == null) throw new ApiException(400, "缺少 request");
            JsonObject env = JsonParser.parseString(new String(request, StandardCharsets.UTF_8)).getAsJsonObject();
            String method = env.has("method") && !env.get("method").isJsonNull() ? env.get("method").getAsString() : "";
            JsonElement p = env.get("params");
            JsonObject params = p != null && p.isJsonObject() ? p.getAsJsonObject() : new JsonObject();
            String token = env.has("token") && !env.get("token").isJsonNull() ? env.get("token").getAsString() : "";
            Handler h = handlers.get(method);
            if (h == null) throw new ApiException(404, "未知的方法: " + method);
            Req r = new Req(method, params, token, store, parts, baseUrl());
            if (env.has("channel") && !env.get("channel").isJsonNull()) r.channel(env.get("channel").getAsString());
            Object data;
            synchronized (store) {
                data = h.handle(r);
            }
            answer.addProperty("code", 200);
            answer.addProperty("msg", r.msgText());
            answer.add("data", data == null ? new JsonObject() : gson.toJsonTree(data));
        } catch (ApiException e) {
            answer.addProperty("code", e.code());
            answer.addProperty("msg", e.getMessage());
            answer.add("data", new JsonObject());
        } catch (RuntimeException e) {
            answer.addProperty("code", 500);
            answer.addProperty("msg", "服务器错误: " + e);
            answer.add("data", new JsonObject());
        }
        String text = gson.toJson(answer).replace(BASE_PLACEHOLDER, baseUrl());
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] bytes = store.file(URLDecoder.decode(name, StandardCharsets.UTF_8));
        if (bytes == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", mime(name));
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        int from = 0;
        int to = bytes.length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        boolean partial = false;
        if (range != null && range.trim().startsWith("bytes=")) {
            String[] se = range.trim().substring(6).trim().split("-", 2);
            try {
                if (!se[0].trim().isEmpty()) from = Integer.parseInt(se[0].trim());
                if (se.length > 1 && !se[1].trim().isEmpty()) to = Math.min(to, Integer.parseInt(se[1].trim()));
                partial = true;
            } catch (NumberFormatException ignored) {
            }
            if (partial && (from > to || from >= bytes.length)) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
        }
        int len = to - from + 1;
        if (partial) ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(partial ? 206 : 200, head ? -1 : len);
        if (head) return;
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes, from, len);
        }
    }

    /** An article's page (the url of document items): its title and HTML content. */
    private void serveArticle(HttpExchange ex, String id) throws IOException {
        JsonObject a;
        synchronized (store) {
            a = store.findById("articles", "id", id);
        }
        if (a == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        String title = a.has("title") ? a.get("title").getAsString() : "";
        String content = a.has("content") ? a.get("content").getAsString() : "";
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + content + "</body></html>";
        byte[] out = html.replace(BASE_PLACEHOLDER, baseUrl()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String mime(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (n.endsWith(".json")) return "application/json";
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    private static void parseForm(String form, Map<String, byte[]> out) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            out.put(k, v.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String type, Map<String, byte[]> out) {
        String boundary = null;
        for (String piece : type.split(";")) {
            piece = piece.trim();
            if (piece.startsWith("boundary=")) boundary = piece.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // CRLF before the boundary
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, dataEnd));
            String name = null;
            String filename = null;
            for (String line : headers.split("\r\n")) {
                if (!line.toLowerCase().startsWith("content-disposition")) continue;
                Matcher m = DISPOSITION.matcher(line);
                while (m.find()) {
                    if (m.group(1).equalsIgnoreCase("name")) name = m.group(2);
                    else filename = m.group(2);
                }
            }
            if (name != null) {
                out.put(name, data);
                // A file part's own name is kept under "<field>.filename".
                if (filename != null) out.put(name + ".filename", filename.getBytes(StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 0);
        BackendServer s = new BackendServer();
        s.start(port);
        System.out.println(s.apiUrl());
        Thread.currentThread().join();
    }
}
