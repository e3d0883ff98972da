// Part of the backend stand-in (stubs/server): stands in for the app's real server, which can't be had.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** 自媒体视频（列表、详情、赞、评论）与听会吧音乐（分类列表、搜索） */
class MediaRoutes extends Routes {

    MediaRoutes(BackendServer s) {
        super(s);
        route("media/medialist/", this::mediaList);
        route("media/mediadetails/", this::mediaDetails);
        route("media/praise/", this::praise);
        route("media/comment/", this::comment);
        route("music/musiclist/", this::musicList);
        route("music/search/", this::musicSearch);
    }

    int praiseCount(int id) {
        return st().where("media_praises", "media_id", id).size();
    }

    int commentCount(int id) {
        return st().where("media_comments", "media_id", id).size();
    }

    /** 自媒体视频（ZimeitiVideoInfo / ZimeitiDetailsInfo 共用的字段） */
    JsonObject row(JsonObject m, Req r) {
        int id = n(m, "id");
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("title", s(m, "title"));
        o.addProperty("content", s(m, "content"));
        o.addProperty("img_url", s(m, "img_url"));
        o.addProperty("video_url", s(m, "video_url"));
        o.addProperty("add_time", s(m, "add_time"));
        o.addProperty("user_avatar", avatar(n(m, "user_id")));
        o.addProperty("user_nickname", nickname(n(m, "user_id")));
        o.addProperty("praise_count", praiseCount(id));
        o.addProperty("comment_count", commentCount(id));
        o.addProperty("is_praise", r.uid() != 0 && st().first("media_praises", "user_id", r.uid(), "media_id", id) != null ? 1 : 0);
        return o;
    }

    /** type 1 最新，2 推荐（recommend 为 1），3 最火（赞 + 评论） */
    JsonObject mediaList(Req r) {
        int type = r.i("type", 1);
        if (type < 1 || type > 3) {
            return fail("类型错误");
        }
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : newestFirst(st().t("medias"))) {
            if (type != 2 || n(m, "recommend") == 1) {
                l.add(m);
            }
        }
        if (type == 3) {
            Collections.sort(l, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return heat(b) - heat(a);
                }
            });
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : l) {
            out.add(row(m, r));
        }
        return pageReply(out, r);
    }

    int heat(JsonObject m) {
        return praiseCount(n(m, "id")) + commentCount(n(m, "id"));
    }

    JsonObject mediaDetails(Req r) {
        JsonObject m = st().byId("medias", r.i("media_id", 0));
        if (m == null) {
            return fail("视频不存在");
        }
        JsonObject o = row(m, r);
        JsonArray list = new JsonArray();
        for (JsonObject c : newestFirst(st().where("media_comments", "media_id", n(m, "id")))) {
            list.add(commentRow(c));
        }
        o.add("commentlist", list);
        return ok("获取成功", o);
    }

    /** is_praise 0 点赞，1 取消赞 */
    JsonObject praise(Req r) {
        if (r.user == null) {
            return needLogin();
        }
        JsonObject m = st().byId("medias", r.i("media_id", 0));
        if (m == null) {
            return fail("视频不存在");
        }
        JsonObject p = st().first("media_praises", "user_id", r.uid(), "media_id", n(m, "id"));
        if (r.i("is_praise", 0) == 0) {
            if (p != null) {
                return fail("已经赞过了");
            }
            JsonObject np = new JsonObject();
            np.addProperty("user_id", r.uid());
            np.addProperty("media_id", n(m, "id"));
            st().add("media_praises", np);
        } else {
            if (p == null) {
                return fail("还没有赞过");
            }
            st().t("media_praises").remove(p);
        }
        JsonObject o = new JsonObject();
        o.addProperty("is_praise", p == null ? 1 : 0);
        o.addProperty("praise_count", praiseCount(n(m, "id")));
        return ok(p == null ? "已赞" : "取消赞", o);
    }

    JsonObject comment(Req r) {
        if (r.user == null) {
            return needLogin();
        }
        JsonObject m = st().byId("medias", r.i("media_id", 0));
        if (m == null) {
            return fail("视频不存在");
        }
        if (r.s("content").isEmpty()) {
            return fail("请输入评论内容");
        }
        st().add("media_comments", newComment("media_id", n(m, "id"), r.uid(), unescape(r.s("content")), null, null, ""));
        return ok("评论成功");
    }

    JsonObject music(JsonObject m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", n(m, "id"));
        o.addProperty("category_id", n(m, "category_id"));
        o.addProperty("title", s(m, "title"));
        o.addProperty("singer", s(m, "singer"));
        o.addProperty("img_url", s(m, "img_url"));
        o.addProperty("music_url", s(m, "music_url"));
        o.addProperty("music_length", n(m, "music_length"));
        o.addProperty("add_time", s(m, "add_time"));
        return o;
    }

    JsonObject musicList(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : newestFirst(st().where("music", "category_id", r.i("category_id", 0)))) {
            out.add(music(m));
        }
        return pageReply(out, r);
    }

    JsonObject musicSearch(Req r) {
        String kw = r.s("keyword");
        if (kw.isEmpty()) {
            return fail("请输入要搜索的内容");
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : newestFirst(st().t("music"))) {
            if (s(m, "title").contains(kw) || s(m, "singer").contains(kw)) {
                out.add(music(m));
            }
        }
        return pageReply(out, r);
    }
}
