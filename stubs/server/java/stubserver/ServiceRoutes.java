// Part of the backend stand-in (stubs/server): stands in for the app's real server, which can't be had.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** 本地服务：分类、列表、详情（浏览数）、收藏、发布（多段上传）、搜索；我发布的与收藏的服务；服务页广告 */
class ServiceRoutes extends Routes {

    ServiceRoutes(BackendServer s) {
        super(s);
        route("service/typelist/", this::typeList);
        route("service/alltypelist/", this::allTypeList);
        route("service/servicelist/", this::serviceList);
        route("service/servicedetails/", this::details);
        route("service/collect/", this::collect);
        route("service/postService/", this::publish);
        route("service/search/", this::search);
        route("service/mypublishlist/", this::myPublishList);
        route("service/mycollectlist/", this::myCollectList);
        route("service/deleteservice/", this::deleteService);
        route("service/adverlist/", this::adverList);
    }

    /** 大类及其小类；withServices 时每个小类带上它的服务 */
    JsonArray types(boolean withServices) {
        JsonArray out = new JsonArray();
        for (JsonObject p : st().t("service_types")) {
            JsonObject o = new JsonObject();
            o.addProperty("parent_id", n(p, "parent_id"));
            o.addProperty("parent_title", s(p, "parent_title"));
            JsonArray subs = new JsonArray();
            for (JsonElement e : p.getAsJsonArray("subset")) {
                JsonObject c = e.getAsJsonObject();
                JsonObject so = new JsonObject();
                so.addProperty("category_id", n(c, "category_id"));
                so.addProperty("category_title", s(c, "category_title"));
                if (withServices) {
                    JsonArray services = new JsonArray();
                    for (JsonObject sv : newestFirst(st().where("services", "category_id", n(c, "category_id")))) {
                        JsonObject x = new JsonObject();
                        x.addProperty("id", n(sv, "id"));
                        x.addProperty("title", s(sv, "title"));
                        x.addProperty("img_url", firstImage(sv));
                        services.add(x);
                    }
                    so.add("services", services);
                }
                subs.add(so);
            }
            o.add("subset", subs);
            out.add(o);
        }
        return out;
    }

    JsonObject typeList(Req r) {
        return ok("获取成功", types(true));
    }

    JsonObject allTypeList(Req r) {
        return ok("获取成功", types(false));
    }

    /** 小类所属的大类，没有这个小类时为 null */
    JsonObject parentOf(int categoryId) {
        for (JsonObject p : st().t("service_types")) {
            for (JsonElement e : p.getAsJsonArray("subset")) {
                if (n(e.getAsJsonObject(), "category_id") == categoryId) {
                    return p;
                }
            }
        }
        return null;
    }

    static String firstImage(JsonObject sv) {
        JsonArray imgs = sv.getAsJsonArray("imglist");
        return imgs != null && imgs.size() > 0 ? imgs.get(0).getAsString() : "";
    }

    /** 列表行（ServiceListInfo）：id 与 service_id 都是服务的 id（收藏列表里 id 是收藏记录的 id） */
    JsonObject row(JsonObject sv) {
        JsonObject o = new JsonObject();
        o.addProperty("id", n(sv, "id"));
        o.addProperty("service_id", n(sv, "id"));
        o.addProperty("category_id", n(sv, "category_id"));
        o.addProperty("title", s(sv, "title"));
        o.addProperty("content", s(sv, "content"));
        o.addProperty("img_url", firstImage(sv));
        o.addProperty("add_time", s(sv, "add_time"));
        o.addProperty("mobile", s(sv, "mobile"));
        o.addProperty("user_realname", s(sv, "user_realname"));
        o.addProperty("views", n(sv, "views"));
        return o;
    }

    List<JsonObject> rows(List<JsonObject> services) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject sv : services) {
            out.add(row(sv));
        }
        return out;
    }

    JsonObject serviceList(Req r) {
        JsonObject p = parentOf(r.i("category_id", 0));
        if (p == null || n(p, "parent_id") != r.i("parent_id", 0)) {
            return fail("分类不存在");
        }
        return pageReply(rows(newestFirst(st().where("services", "category_id", r.i("category_id", 0)))), r);
    }

    /** 详情：每读一次浏览数加一 */
    JsonObject details(Req r) {
        JsonObject sv = st().byId("services", r.i("service_id", 0));
        if (sv == null) {
            return fail("服务不存在或已删除");
        }
        sv.addProperty("views", n(sv, "views") + 1);
        JsonObject o = row(sv);
        o.add("imglist", sv.has("imglist") ? sv.get("imglist") : new JsonArray());
        o.addProperty("user_id", n(sv, "user_id"));
        o.addProperty("user_avatar", avatar(n(sv, "user_id")));
        o.addProperty("user_nickname", nickname(n(sv, "user_id")));
        o.addProperty("is_collection", r.uid() != 0 && st().first("service_collects", "user_id", r.uid(), "service_id", n(sv, "id")) != null ? 1 : 0);
        return ok("获取成功", o);
    }

    /** is_yes 0 收藏，1 取消收藏 */
    JsonObject collect(Req r) {
        if (r.user == null) {
            return needLogin();
        }
        JsonObject sv = st().byId("services", r.i("service_id", 0));
        if (sv == null) {
            return fail("服务不存在或已删除");
        }
        JsonObject c = st().first("service_collects", "user_id", r.uid(), "service_id", n(sv, "id"));
        if (r.i("is_yes", 0) == 0) {
            if (c != null) {
                return fail("已经收藏过了");
            }
            JsonObject nc = new JsonObject();
            nc.addProperty("user_id", r.uid());
            nc.addProperty("service_id", n(sv, "id"));
            nc.addProperty("add_time", now());
            st().add("service_collects", nc);
            return ok("已收藏");
        }
        if (c == null) {
            return fail("还没有收藏");
        }
        st().t("service_collects").remove(c);
        return ok("取消收藏");
    }

    JsonObject publish(Req r) {
        JsonObject u = multipartUser(r);
        if (u == null) {
            return needLogin();
        }
        if (r.s("title").isEmpty()) {
            return fail("请输入标题");
        }
        if (r.s("content").isEmpty()) {
            return fail("请输入内容");
        }
        if (r.s("mobile").isEmpty()) {
            return fail("请输入手机号码");
        }
        if (r.s("user_realname").isEmpty()) {
            return fail("请输入姓名");
        }
        if (parentOf(r.i("category_id", 0)) == null) {
            return fail("请选择类型");
        }
        JsonObject sv = new JsonObject();
        sv.addProperty("user_id", n(u, "id"));
        sv.addProperty("category_id", r.i("category_id", 0));
        sv.addProperty("title", r.s("title"));
        sv.addProperty("content", r.s("content"));
        sv.addProperty("mobile", r.s("mobile"));
        sv.addProperty("user_realname", r.s("user_realname"));
        JsonArray imgs = new JsonArray();
        for (String url : saveFiles(r, null)) {
            imgs.add(url);
        }
        sv.add("imglist", imgs);
        sv.addProperty("views", 0);
        sv.addProperty("add_time", now());
        st().add("services", sv);
        return ok("发布成功", row(sv));
    }

    JsonObject search(Req r) {
        String kw = r.s("keyword");
        if (kw.isEmpty()) {
            return fail("请输入要搜索的内容");
        }
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject sv : newestFirst(st().t("services"))) {
            if (s(sv, "title").contains(kw) || s(sv, "content").contains(kw)) {
                hits.add(sv);
            }
        }
        return pageReply(rows(hits), r);
    }

    JsonObject myPublishList(Req r) {
        if (r.user == null) {
            return needLogin();
        }
        return pageReply(rows(newestFirst(st().where("services", "user_id", r.uid()))), r);
    }

    JsonObject myCollectList(Req r) {
        if (r.user == null) {
            return needLogin();
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : newestFirst(st().where("service_collects", "user_id", r.uid()))) {
            JsonObject sv = st().byId("services", n(c, "service_id"));
            if (sv != null) {
                JsonObject o = row(sv);
                o.addProperty("id", n(c, "id"));
                o.addProperty("add_time", s(c, "add_time"));
                out.add(o);
            }
        }
        return pageReply(out, r);
    }

    JsonObject deleteService(Req r) {
        if (r.user == null) {
            return needLogin();
        }
        JsonObject sv = st().byId("services", r.i("id", 0));
        if (sv == null) {
            return fail("服务不存在或已删除");
        }
        if (n(sv, "user_id") != r.uid()) {
            return fail("只能删除自己发布的服务");
        }
        st().t("services").remove(sv);
        st().t("service_collects").removeAll(st().where("service_collects", "service_id", n(sv, "id")));
        return ok("删除成功");
    }

    /** 服务页的广告位：type "top" / "bottom"（ServiceAdverInfo） */
    JsonObject adverList(Req r) {
        String type = r.s("type");
        if (!type.equals("top") && !type.equals("bottom")) {
            return fail("广告位不存在");
        }
        JsonArray out = new JsonArray();
        for (JsonObject a : st().where("adverts", "type", type)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", n(a, "id"));
            o.addProperty("service_id", String.valueOf(n(a, "service_id")));
            o.addProperty("title", s(a, "title"));
            o.addProperty("img_url", s(a, "img_url"));
            out.add(o);
        }
        return ok("获取成功", out);
    }
}
