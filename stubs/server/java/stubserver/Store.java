// Part of the backend stand-in (stubs/server): stands in for the app's real server, which can't be had.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 内存中的数据：从 backend-data.json 载入的各张表（JSON 数组，每行一个对象，id 为整数），
 * 以及其他设置（非数组的键）。请求会改动它；reset() 重新载入。
 */
class Store {
    final Map<String, List<JsonObject>> tables = new HashMap<>();
    final JsonObject settings = new JsonObject();

    static Store load() {
        try (InputStream in = Store.class.getClassLoader().getResourceAsStream("backend-data.json")) {
            if (in == null) {
                throw new IllegalStateException("backend-data.json is not on the class path");
            }
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            Store s = new Store();
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                if (e.getValue().isJsonArray()) {
                    List<JsonObject> rows = new ArrayList<>();
                    for (JsonElement x : e.getValue().getAsJsonArray()) {
                        rows.add(x.getAsJsonObject());
                    }
                    s.tables.put(e.getKey(), rows);
                } else {
                    s.settings.add(e.getKey(), e.getValue());
                }
            }
            return s;
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    List<JsonObject> t(String table) {
        List<JsonObject> rows = tables.get(table);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(table, rows);
        }
        return rows;
    }

    JsonObject byId(String table, int id) {
        for (JsonObject o : t(table)) {
            if (o.has("id") && o.get("id").getAsInt() == id) {
                return o;
            }
        }
        return null;
    }

    /** 加一行并给它下一个 id */
    JsonObject add(String table, JsonObject row) {
        int max = 0;
        for (JsonObject o : t(table)) {
            if (o.has("id")) {
                max = Math.max(max, o.get("id").getAsInt());
            }
        }
        row.addProperty("id", max + 1);
        t(table).add(row);
        return row;
    }

    /** 某张表里字段 f1 = v1（且 f2 = v2）的行 */
    List<JsonObject> where(String table, String f1, Object v1, String f2, Object v2) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : t(table)) {
            if (eq(o, f1, v1) && (f2 == null || eq(o, f2, v2))) {
                out.add(o);
            }
        }
        return out;
    }

    List<JsonObject> where(String table, String f, Object v) {
        return where(table, f, v, null, null);
    }

    JsonObject first(String table, String f1, Object v1, String f2, Object v2) {
        List<JsonObject> l = where(table, f1, v1, f2, v2);
        return l.isEmpty() ? null : l.get(0);
    }

    static boolean eq(JsonObject o, String f, Object v) {
        JsonElement e = o.get(f);
        if (e == null || e.isJsonNull()) {
            return v == null;
        }
        return v != null && e.getAsString().equals(String.valueOf(v));
    }

    JsonObject userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        return first("users", "token", token, null, null);
    }
}
