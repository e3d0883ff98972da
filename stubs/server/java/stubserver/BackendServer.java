// Part of the backend stand-in (stubs/server): stands in for the app's real server, which can't be had.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 后端替身（stand-in for the app's real backend server, which can't be had）：
 * a small HTTP server on JDK HttpServer + Gson that answers every path RetrofitClient posts to,
 * from an in-memory store loaded from backend-data.json (class path) and changed by the requests.
 * Replies: {"code":"0","msg":...,"data":...} on success, another code with a message on wrong input.
 * Also serves the media files (class path media/ plus uploaded files) and each article's page.
 */
public class BackendServer {

    /** 一个接口路径的处理 */
    public interface Route {
        JsonObject handle(Req r) throws Exception;
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private HttpServer server;
    final Map<String, Route> routes = new HashMap<>();
    /** 上传的文件：名字 -> 内容，在 /media/upload/名字 下提供 */
    final Map<String, byte[]> uploads = new HashMap<>();
    /** 短信验证码：msg_id -> {mobile, type, code} */
    final Map<String, String[]> smsCodes = new LinkedHashMap<>();
    Store store;

    public static BackendServer start(int port) {
        try {
            BackendServer s = new BackendServer();
            s.store = Store.load();
            new AccountRoutes(s);
            new PointRoutes(s);
            new NewsRoutes(s);
            new PostRoutes(s);
            new MediaRoutes(s);
            new ServiceRoutes(s);
            new HomeRoutes(s);
            s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.server.createContext("/", s::serve);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** e.g. http://127.0.0.1:PORT/api/ */
    public String baseUrl() {
        return host() + "/api/";
    }

    String host() {
        return "http://127.0.0.1:" + getPort();
    }

    /** 从数据文件重新载入 */
    public synchronized void reset() {
        store = Store.load();
        uploads.clear();
        smsCodes.clear();
    }

    public void stop() {
        server.stop(0);
    }

    /** 测试用：取 msg_id 对应的验证码 */
    public synchronized String smsCode(String msg_id) {
        String[] s = smsCodes.get(msg_id);
        return s == null ? null : s[2];
    }

    void route(String path, Route route) {
        routes.put(path, route);
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                api(ex, path.substring("/api/".length()));
            } else if (path.startsWith("/media/")) {
                media(ex, path.substring("/media/".length()));
            } else if (path.startsWith("/article/")) {
                send(ex, 200, "text/html; charset=utf-8", NewsRoutes.page(this, path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path) throws Exception {
        if (!path.endsWith("/")) {
            path = path + "/";
        }
        Route route = routes.get(path);
        if (route == null) {
            send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Req r = new Req(this, path);
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, r.p);
        }
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type, r);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.p);
        }
        r.user = store.userByToken(r.s("token"));
        JsonObject reply = route.handle(r);
        System.out.println("[stand-in] " + path + " -> " + reply.get("code").getAsString() + " " + reply.get("msg").getAsString());
        byte[] out = GSON.toJson(withHost(reply)).getBytes(StandardCharsets.UTF_8);
        send(ex, 200, "application/json; charset=utf-8", out);
    }

    private void media(HttpExchange ex, String name) throws IOException {
        byte[] data = null;
        if (name.startsWith("upload/")) {
            data = uploads.get(name.substring("upload/".length()));
        } else if (!name.contains("..")) {
            InputStream in = BackendServer.class.getClassLoader().getResourceAsStream("media/" + name);
            if (in != null) {
                data = readAll(in);
                in.close();
            }
        }
        if (data == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String n = name.toLowerCase();
        String type = n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".wav") ? "audio/wav" : n.endsWith(".mp3") ? "audio/mpeg" : n.endsWith(".mp4") ? "video/mp4" : n.endsWith(".html") ? "text/html; charset=utf-8"
                : "application/octet-stream";
        send(ex, 200, type, data);
    }

    /** 存入上传的文件，返回它的地址（以 /media/ 开头，回复时补上主机） */
    String saveUpload(String filename, byte[] data) {
        String ext = filename != null && filename.lastIndexOf('.') >= 0 ? filename.substring(filename.lastIndexOf('.')) : "";
        String name = (uploads.size() + 1) + "_" + System.currentTimeMillis() + ext;
        uploads.put(name, data);
        return "/media/upload/" + name;
    }

    /** 数据里的 /media/… 与 /article/… 地址在回复时补上本服务的主机 */
    JsonElement withHost(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                o.add(en.getKey(), withHost(en.getValue()));
            }
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                a.add(withHost(x));
            }
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.startsWith("/media/") || s.startsWith("/article/")) {
                return new JsonPrimitive(host() + s);
            }
        }
        return e;
    }

    static void parseForm(String s, Map<String, String> into) throws IOException {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
            into.put(k, v);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer s = start(port);
        System.out.println("Backend stand-in listening on " + s.baseUrl());
    }
}
