/*
 * A small working replacement of the app's HTTP backend, written from the app's calls
 * (com/smart/smartpen/api/*, com/smart/base/api/Http.kt and Uploader.kt). This file is the HTTP side:
 * it reads form-data / urlencoded / JSON bodies, dispatches on the last path segment to the Store and
 * wraps answers in the app's envelope {resultCode, resultMessage, success, data}. GET /files/...
 * serves uploaded and generated files, GET /img/<rrggbb>.png a generated solid-colour picture.
 * Baidu's token and speech calls (last segments token, create, query) are answered without envelope.
 */
package com.smart.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

public final class Server {
    private static final Set<String> RAW = Set.of("token", "create", "query");

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final File dir;
    private final Store store;

    private Server(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        dir = Files.createTempDirectory("smart-server").toFile();
        store = new Store(dir, "http://127.0.0.1:" + port());
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static Server start(int port) throws IOException {
        return new Server(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        try (Stream<java.nio.file.Path> s = Files.walk(dir.toPath())) {
            s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
        }
    }

    public static void main(String[] args) throws IOException {
        Server s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("server on http://127.0.0.1:" + s.port());
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                File f = store.fileOf(path);
                if (f == null) send(ex, 404, "text/plain", "not found".getBytes());
                else send(ex, 200, Render.mime(f.getName()), Files.readAllBytes(f.toPath()));
                return;
            }
            if (path.startsWith("/img/") && path.matches("/img/[0-9a-fA-F]{6}\\.png")) {
                send(ex, 200, "image/png", Render.solidPng(path.substring(5, 11)));
                return;
            }
            String name = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> f = new LinkedHashMap<>();
            Object[] file = new Object[2];
            form(ex.getRequestURI().getRawQuery(), f);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) multipart(body, type, f, file);
            else if (type.startsWith("application/x-www-form-urlencoded")) form(new String(body, StandardCharsets.UTF_8), f);
            else f.put("_body", new String(body, StandardCharsets.UTF_8));
            Map<String, Object> out = new LinkedHashMap<>();
            try {
                Object data = name.equals("upload.php") ? store.upload((String) file[0], (byte[]) file[1])
                        : store.handle(name, f);
                if (RAW.contains(name)) {
                    json(ex, data);
                    return;
                }
                out.put("resultCode", "200");
                out.put("resultMessage", "成功");
                out.put("success", "true");
                out.put("data", data);
            } catch (RuntimeException x) {
                Store.Fail e = x instanceof Store.Fail fail ? fail : new Store.Fail("500", "服务器错误: " + x);
                if (RAW.contains(name)) {
                    json(ex, Store.map("error_code", Integer.parseInt(e.code), "error_msg", e.getMessage()));
                    return;
                }
                out.put("resultCode", e.code);
                out.put("resultMessage", e.getMessage());
                out.put("success", "false");
            }
            json(ex, out);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void json(HttpExchange ex, Object o) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", store.gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    private static void form(String s, Map<String, String> f) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) f.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart/form-data body: text parts go to f, a part with a filename to file[name, bytes]. */
    private static void multipart(byte[] b, String type, Map<String, String> f, Object[] file) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(b, sep, 0);
        while (at >= 0) {
            int start = at + sep.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(), start);
            int next = indexOf(b, sep, headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] value = java.util.Arrays.copyOfRange(b, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(head, "name"), filename = attr(head, "filename");
            if (filename != null) {
                file[0] = filename;
                file[1] = value;
            } else if (name != null) {
                f.put(name, new String(value, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] b, byte[] p, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= b.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) if (b[i + j] != p[j]) continue outer;
            return i;
        }
        return -1;
    }
}
