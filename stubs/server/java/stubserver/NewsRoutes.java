// Part of the backend stand-in (stubs/server): stands in for the app's real server, which can't be had.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** 头条：文章列表、文章页（在 link_url 提供）、评论与回复 */
class NewsRoutes extends Routes {

    NewsRoutes(BackendServer s) {
        super(s);
        route("article/articlelist/", this::articleList);
        route("article/commentlist/", this::commentList);
        route("article/comment/", this::comment);
        route("article/reply/", this::reply);
    }

    static String link(JsonObject a) {
        return "/article/" + n(a, "id") + ".html";
    }

    JsonObject toutiao(JsonObject a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", n(a, "id"));
        o.addProperty("category_id", n(a, "category_id"));
        o.addProperty("title", s(a, "title"));
        o.addProperty("summary", s(a, "summary"));
        o.addProperty("img_url", s(a, "img_url"));
        o.addProperty("link_url", link(a));
        o.addProperty("add_time", s(a, "add_time"));
        o.addProperty("comment_count", st().where("article_comments", "article_id", n(a, "id")).size());
        return o;
    }

    /** 分类的文章，从新到旧；没有（更多）数据时 code "1" */
    JsonObject articleList(Req r) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject a : newestFirst(st().where("articles", "category_id", r.i("category_id", 0)))) {
            all.add(toutiao(a));
        }
        List<JsonObject> p = page(all, r);
        if (p.isEmpty()) {
            JsonObject o = fail("1", "暂无更多数据");
            o.add("data", arr(p));
            return o;
        }
        return ok("获取成功", arr(p));
    }

    JsonObject commentList(Req r) {
        JsonObject a = st().byId("articles", r.i("article_id", 0));
        if (a == null) {
            return fail("文章不存在");
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : newestFirst(st().where("article_comments", "article_id", n(a, "id")))) {
            out.add(commentRow(c));
        }
        return pageReply(out, r);
    }

    JsonObject comment(Req r) {
        if (r.user == null) {
            return needLogin();
        }
        JsonObject a = st().byId("articles", r.i("article_id", 0));
        if (a == null) {
            return fail("文章不存在");
        }
        if (r.s("content").isEmpty()) {
            return fail("请输入评论内容");
        }
        st().add("article_comments", newComment("article_id", n(a, "id"), r.uid(), unescape(r.s("content")), null, null, ""));
        return ok("评论成功");
    }

    JsonObject reply(Req r) {
        if (r.user == null) {
            return needLogin();
        }
        JsonObject a = st().byId("articles", r.i("article_id", 0));
        if (a == null) {
            return fail("文章不存在");
        }
        if (r.s("reply_content").isEmpty()) {
            return fail("请输入回复内容");
        }
        st().add("article_comments", newComment("article_id", n(a, "id"), r.uid(), unescape(r.s("content")),
                r.s("to_user_id"), r.s("to_user_nickname"), r.s("reply_content")));
        return ok("回复成功");
    }

    /** /article/ID.html：文章的网页 */
    static String page(BackendServer srv, String path) {
        int id;
        try {
            id = Integer.parseInt(path.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            id = 0;
        }
        JsonObject a = srv.store.byId("articles", id);
        if (a == null) {
            return "<html><body><p>文章不存在</p></body></html>";
        }
        StringBuilder b = new StringBuilder();
        b.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(html(s(a, "title"))).append("</title></head><body>");
        b.append("<h1>").append(html(s(a, "title"))).append("</h1>");
        b.append("<p class=\"time\">").append(html(s(a, "add_time"))).append("</p>");
        if (!s(a, "img_url").isEmpty()) {
            b.append("<img src=\"").append(srv.host()).append(s(a, "img_url")).append("\" width=\"100%\"/>");
        }
        for (String para : s(a, "content").split("\n")) {
            b.append("<p>").append(html(para)).append("</p>");
        }
        b.append("</body></html>");
        return b.toString();
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
