// Part of the backend stand-in (stubs/server): stands in for the app's real server, which can't be had.
package stubserver;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/** 一个请求：表单参数、上传的文件、按 token 找到的登录用户 */
class Req {
    final BackendServer srv;
    final String path;
    final Map<String, String> p = new HashMap<>();
    /** 上传的文件：表单名 -> {文件名, 内容} */
    final Map<String, Object[]> files = new HashMap<>();
    /** token 对应的用户，未登录为 null */
    JsonObject user;

    Req(BackendServer srv, String path) {
        this.srv = srv;
        this.path = path;
    }

    String s(String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    int i(String k, int def) {
        try {
            return Integer.parseInt(s(k));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    int uid() {
        return user == null ? 0 : user.get("id").getAsInt();
    }
}
