// Part of the backend stand-in (stubs/server): stands in for the app's real server, which can't be had.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** 首页与服务页的轮播图，App 下载地址 */
class HomeRoutes extends Routes {

    HomeRoutes(BackendServer s) {
        super(s);
        route("banner/indexbanner/", this::indexBanner);
        route("banner/servicebanner/", this::serviceBanner);
        route("app/appurl/", this::appUrl);
    }

    /** 轮播图（IndexBandInfo）：type 1 帖子，2 服务，3 文章；link_id 是它们的 id；只给指向还存在的内容的 */
    JsonArray banners(String position) {
        JsonArray out = new JsonArray();
        for (JsonObject b : st().where("banners", "position", position)) {
            int type = n(b, "type");
            String table = type == 1 ? "topics" : type == 2 ? "services" : "articles";
            JsonObject target = st().byId(table, n(b, "link_id"));
            if (target == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", n(b, "id"));
            o.addProperty("type", type);
            o.addProperty("link_id", String.valueOf(n(b, "link_id")));
            o.addProperty("title", s(target, "title"));
            o.addProperty("img_url", s(b, "img_url"));
            if (type == 3) {
                o.addProperty("link_url", "/article/" + n(target, "id") + ".html");
            }
            out.add(o);
        }
        return out;
    }

    JsonObject indexBanner(Req r) {
        return ok("获取成功", banners("index"));
    }

    JsonObject serviceBanner(Req r) {
        return ok("获取成功", banners("service"));
    }

    JsonObject appUrl(Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("andurl", st().settings.has("andurl") ? st().settings.get("andurl").getAsString() : "");
        return ok("获取成功", o);
    }
}
