// Part of the backend stand-in (stubs/server): stands in for the app's real server, which can't be had.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;

/** 各区域处理类的共用部分：回复、分页、用户、积分 */
abstract class Routes {
    static final Random RANDOM = new Random();
    final BackendServer srv;

    Routes(BackendServer srv) {
        this.srv = srv;
    }

    Store st() {
        return srv.store;
    }

    void route(String path, BackendServer.Route r) {
        srv.route(path, r);
    }

    static JsonObject ok(String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "0");
        o.addProperty("msg", msg);
        o.add("data", data);
        return o;
    }

    static JsonObject ok(String msg) {
        return ok(msg, null);
    }

    static JsonObject fail(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", null);
        return o;
    }

    static JsonObject fail(String msg) {
        return fail("1", msg);
    }

    static JsonObject needLogin() {
        return fail("2", "未登录，请先登录");
    }

    /** page（从 1 起）和 pageCount 切出一页 */
    static <T> List<T> page(List<T> all, Req r) {
        int page = Math.max(1, r.i("page", 1));
        int count = Math.max(1, r.i("pageCount", 10));
        int from = (page - 1) * count;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + count)));
    }

    static JsonArray arr(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) {
            a.add(o);
        }
        return a;
    }

    /** 列表一页的回复：空页也是 "0"，data 为 [] */
    static JsonObject pageReply(List<JsonObject> rows, Req r) {
        List<JsonObject> p = page(rows, r);
        return ok(p.isEmpty() ? "暂无数据" : "获取成功", arr(p));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String s(JsonObject o, String f) {
        JsonElement e = o.get(f);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int n(JsonObject o, String f) {
        JsonElement e = o.get(f);
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        try {
            return e.getAsInt();
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    static int toInt(String v) {
        try {
            return Integer.parseInt(v == null ? "" : v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 按某字段从新到旧（字符串比较，日期 yyyy-MM-dd HH:mm 可直接比较；同值按 id 从大到小） */
    static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> l = new ArrayList<>(rows);
        Collections.sort(l, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = s(b, "add_time").compareTo(s(a, "add_time"));
                return c != 0 ? c : n(b, "id") - n(a, "id");
            }
        });
        return l;
    }

    JsonObject user(int id) {
        return st().byId("users", id);
    }

    String nickname(int userId) {
        JsonObject u = user(userId);
        return u == null ? "" : s(u, "user_nickname");
    }

    String avatar(int userId) {
        JsonObject u = user(userId);
        return u == null ? "" : s(u, "user_image");
    }

    /** 积分流水加一笔，用户的 user_point 随之变化 */
    void addPoints(JsonObject user, int delta, String title) {
        JsonObject row = new JsonObject();
        row.addProperty("user_id", n(user, "id"));
        row.addProperty("point", delta);
        row.addProperty("title", title);
        row.addProperty("add_time", now());
        st().add("points", row);
        user.addProperty("user_point", n(user, "user_point") + delta);
    }

    /** 给用户一条系统消息 */
    void message(int userId, String title, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("user_id", userId);
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("add_time", now());
        st().add("messages", m);
    }

    /** 多段上传的请求没有 token：按 user_id 找用户 */
    JsonObject multipartUser(Req r) {
        if (r.user != null) {
            return r.user;
        }
        return user(r.i("user_id", 0));
    }

    /** 把上传的文件存起来，返回它们的地址（按表单名排序） */
    List<String> saveFiles(Req r, String prefix) {
        List<String> names = new ArrayList<>(r.files.keySet());
        Collections.sort(names);
        List<String> urls = new ArrayList<>();
        for (String k : names) {
            if (prefix == null || k.startsWith(prefix)) {
                Object[] f = r.files.get(k);
                urls.add(srv.saveUpload((String) f[0], (byte[]) f[1]));
            }
        }
        return urls;
    }

    /** 用户资料（UserInfo）：自己的带 token、手机号与绑定状态；别人的带 is_attention */
    JsonObject userInfo(JsonObject u, boolean self, JsonObject viewer) {
        int id = n(u, "id");
        JsonObject o = new JsonObject();
        o.addProperty("user_id", String.valueOf(id));
        o.addProperty("user_nickname", s(u, "user_nickname"));
        o.addProperty("user_sex", s(u, "user_sex"));
        o.addProperty("user_sign", s(u, "user_sign"));
        o.addProperty("user_image", s(u, "user_image"));
        int point = n(u, "user_point");
        o.addProperty("user_grade", String.valueOf(Math.min(5, 1 + point / 200)));
        o.addProperty("user_fans_count", String.valueOf(st().where("follows", "follow_user_id", id).size()));
        o.addProperty("user_attention_count", String.valueOf(st().where("follows", "user_id", id).size()));
        o.addProperty("user_post_count", String.valueOf(st().where("topics", "user_id", id).size()));
        if (self) {
            o.addProperty("token", s(u, "token"));
            o.addProperty("user_name", s(u, "mobile"));
            o.addProperty("user_mobile", s(u, "mobile"));
            o.addProperty("user_point", String.valueOf(point));
            o.addProperty("mobile_bind_status", s(u, "mobile").isEmpty() ? "0" : "1");
            o.addProperty("qq_bind_status", s(u, "qq_open_id").isEmpty() ? "0" : "1");
            o.addProperty("weixin_bind_status", s(u, "weixin_open_id").isEmpty() ? "0" : "1");
            o.addProperty("is_auth", 1);
        } else {
            o.addProperty("is_attention", viewer != null && st().first("follows", "user_id", n(viewer, "id"), "follow_user_id", id) != null ? 1 : 0);
        }
        return o;
    }

    /** 评论行（ToutiaoCommentInfo / PostComment）：content 以 \\uXXXX 转义传出 */
    JsonObject commentRow(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", n(c, "id"));
        o.addProperty("user_id", n(c, "user_id"));
        o.addProperty("user_avatar", avatar(n(c, "user_id")));
        o.addProperty("user_nickname", nickname(n(c, "user_id")));
        o.addProperty("add_time", s(c, "add_time"));
        o.addProperty("content", escape(s(c, "content")));
        o.addProperty("reply_content", s(c, "reply_content"));
        o.addProperty("to_user_id", n(c, "to_user_id"));
        o.addProperty("to_user_nickname", s(c, "to_user_nickname"));
        return o;
    }

    /** 一条评论；回复时 content 是被回复的那条评论的内容，reply_content 是新写的 */
    static JsonObject newComment(String keyName, int key, int uid, String content, String toUserId, String toNick, String replyContent) {
        JsonObject c = new JsonObject();
        c.addProperty(keyName, key);
        c.addProperty("user_id", uid);
        c.addProperty("content", content);
        c.addProperty("reply_content", replyContent);
        c.addProperty("to_user_id", toInt(toUserId));
        c.addProperty("to_user_nickname", toNick == null ? "" : toNick);
        c.addProperty("add_time", now());
        return c;
    }

    /** 非 ASCII 字符写成 \\uXXXX（评论内容的传输编码） */
    static String escape(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c < 128) {
                b.append(c);
            } else {
                b.append(String.format("\\u%04x", (int) c));
            }
        }
        return b.toString();
    }

    static String unescape(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 5 < s.length() && s.charAt(i + 1) == 'u' && s.substring(i + 2, i + 6).matches("[0-9a-fA-F]{4}")) {
                b.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
                i += 5;
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }
}
