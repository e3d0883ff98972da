// Part of the backend stand-in (stubs/server): stands in for the app's real server, which can't be had.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 帖子详情、赞、收藏、关注、评论与回复、个人主页的帖子、粉丝与关注、快视频详情；
 * 首页帖子（最新/推荐/最火）、各板块、分享、板块类型、发帖（文字/图片/视频）、搜索；
 * 快视频列表；我的帖子收到的回复、我的收藏。
 * 帖子 type：1 文字，2 图片，3 视频（快视频）。
 */
class PostRoutes extends Routes {

    PostRoutes(BackendServer s) {
        super(s);
        route("topic/topicdetails/", this::details);
        route("topic/praise/", this::praise);
        route("topic/collect/", this::collect);
        route("user/follow/", this::follow);
        route("topic/comment/", this::comment);
        route("topic/reply/", this::reply);
        route("topic/commentlist/", this::commentList);
        route("topic/authorcommentlist/", this::authorCommentList);
        route("topic/userpostlist/", this::userPostList);
        route("topic/mypostlist/", this::myPostList);
        route("topic/deletepost/", this::deletePost);
        route("user/fanslist/", this::fansList);
        route("user/followlist/", this::followList);
        route("video/videodetails/", this::details);
        route("video/videolist/", this::videoList);
        route("topic/topiclist/", this::topicList);
        route("topic/channeltopiclist/", this::channelTopicList);
        route("topic/share/", this::share);
        route("topic/channellist/", this::channelList);
        route("topic/posttopic/", this::postTopic);
        route("topic/postImages/", this::postImages);
        route("topic/postVideos/", this::postVideo);
        route("topic/search/", this::search);
        route("topic/myreplylist/", this::myReplyList);
        route("user/collectlist/", this::collectList);
        route("user/deletecollect/", this::deleteCollect);
    }

    JsonObject topic(Req r, String key) {
        return st().byId("topics", r.i(key, 0));
    }

    int praiseCount(int topicId) {
        return st().where("praises", "topic_id", topicId).size();
    }

    int commentCount(int topicId) {
        return st().where("comments", "topic_id", topicId).size();
    }

    boolean follows(int uid, int other) {
        return st().first("follows", "user_id", uid, "follow_user_id", other) != null;
    }

    /** 一个帖子的各种列表行与详情共用的字段（IndexPostInfo、MainPost、PostDetailsInfo、快视频） */
    JsonObject row(JsonObject t, Req r) {
        int id = n(t, "id");
        int uid = n(t, "user_id");
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("topic_id", id);
        o.addProperty("type", n(t, "type"));
        o.addProperty("user_id", uid);
        o.addProperty("user_avatar", avatar(uid));
        o.addProperty("user_nickname", nickname(uid));
        o.addProperty("channel_id", n(t, "channel_id"));
        o.addProperty("category_id", n(t, "category_id"));
        o.addProperty("title", s(t, "title"));
        o.addProperty("content", s(t, "content"));
        o.addProperty("add_time", s(t, "add_time"));
        JsonArray imgs = t.has("imglist") ? t.getAsJsonArray("imglist") : new JsonArray();
        if (imgs.size() == 0 && !s(t, "img_url").isEmpty()) {
            imgs = new JsonArray();
            imgs.add(s(t, "img_url"));
        }
        o.add("imglist", imgs);
        o.addProperty("img_url", s(t, "img_url").isEmpty() && imgs.size() > 0 ? imgs.get(0).getAsString() : s(t, "img_url"));
        o.addProperty("video_url", s(t, "video_url"));
        o.addProperty("praise_count", praiseCount(id));
        o.addProperty("comment_count", commentCount(id));
        o.addProperty("comments_count", commentCount(id));
        o.addProperty("share_count", n(t, "share_count"));
        int me = r.uid();
        o.addProperty("is_praise", me != 0 && st().first("praises", "user_id", me, "topic_id", id) != null ? 1 : 0);
        o.addProperty("is_collection", me != 0 && st().first("collects", "user_id", me, "topic_id", id) != null ? 1 : 0);
        o.addProperty("is_attention", me != 0 && follows(me, uid) ? 1 : 0);
        return o;
    }

    List<JsonObject> rows(List<JsonObject> topics, Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : topics) {
            out.add(row(t, r));
        }
        return out;
    }

    JsonObject details(Req r) {
        JsonObject t = topic(r, "topic_id");
        if (t == null) {
            return fail("帖子不存在或已删除");
        }
        return ok("获取成功", row(t, r));
    }

    /** is_praise 0 点赞，1 取消赞 */
    JsonObject praise(Req r) {
        if (r.user == null) {
            return needLogin();
        }
        JsonObject t = topic(r, "topic_id");
        if (t == null) {
            return fail("帖子不存在或已删除");
        }
        JsonObject p = st().first("praises", "user_id", r.uid(), "topic_id", n(t, "id"));
        if (r.i("is_praise", 0) == 0) {
            if (p != null) {
                return fail("已经赞过了");
            }
            JsonObject np = new JsonObject();
            np.addProperty("user_id", r.uid());
            np.addProperty("topic_id", n(t, "id"));
            st().add("praises", np);
        } else {
            if (p == null) {
                return fail("还没有赞过");
            }
            st().t("praises").remove(p);
        }
        JsonObject o = new JsonObject();
        o.addProperty("is_praise", p == null ? 1 : 0);
        o.addProperty("praise_count", praiseCount(n(t, "id")));
        return ok(p == null ? "已赞" : "取消赞", o);
    }

    /** is_yes 0 收藏，1 取消收藏 */
    JsonObject collect(Req r) {
        if (r.user == null) {
            return needLogin();
        }
        JsonObject t = topic(r, "topic_id");
        if (t == null) {
            return fail("帖子不存在或已删除");
        }
        JsonObject c = st().first("collects", "user_id", r.uid(), "topic_id", n(t, "id"));
        if (r.i("is_yes", 0) == 0) {
            if (c != null) {
                return fail("已经收藏过了");
            }
            JsonObject nc = new JsonObject();
            nc.addProperty("user_id", r.uid());
            nc.addProperty("topic_id", n(t, "id"));
            nc.addProperty("add_time", now());
            st().add("collects", nc);
            return ok("已收藏");
        }
        if (c == null) {
            return fail("还没有收藏");
        }
        st().t("collects").remove(c);
        return ok("取消收藏");
    }

    /** is_yes 0 关注，1 取消关注 */
    JsonObject follow(Req r) {
        if (r.user == null) {
            return needLogin();
        }
        JsonObject other = user(r.i("follow_user_id", 0));
        if (other == null) {
            return fail("用户不存在");
        }
        int oid = n(other, "id");
        if (oid == r.uid()) {
            return fail("不能关注自己");
        }
        JsonObject f = st().first("follows", "user_id", r.uid(), "follow_user_id", oid);
        if (r.i("is_yes", 0) == 0) {
            if (f != null) {
                return fail("已经关注过了");
            }
            JsonObject nf = new JsonObject();
            nf.addProperty("user_id", r.uid());
            nf.addProperty("follow_user_id", oid);
            nf.addProperty("add_time", now());
            st().add("follows", nf);
        } else {
            if (f == null) {
                return fail("还没有关注");
            }
            st().t("follows").remove(f);
        }
        JsonObject o = new JsonObject();
        o.addProperty("is_attention", f == null ? 1 : 0);
        o.addProperty("user_fans_count", st().where("follows", "follow_user_id", oid).size());
        return ok(f == null ? "已关注" : "已取消关注", o);
    }

    JsonObject comment(Req r) {
        if (r.user == null) {
            return needLogin();
        }
        JsonObject t = topic(r, "topic_id");
        if (t == null) {
            return fail("帖子不存在或已删除");
        }
        if (r.s("content").isEmpty()) {
            return fail("请输入评论内容");
        }
        st().add("comments", newComment("topic_id", n(t, "id"), r.uid(), unescape(r.s("content")), null, null, ""));
        return ok("评论成功");
    }

    JsonObject reply(Req r) {
        if (r.user == null) {
            return needLogin();
        }
        JsonObject t = topic(r, "topic_id");
        if (t == null) {
            return fail("帖子不存在或已删除");
        }
        if (r.s("reply_content").isEmpty()) {
            return fail("请输入回复内容");
        }
        st().add("comments", newComment("topic_id", n(t, "id"), r.uid(), unescape(r.s("content")),
                r.s("to_user_id"), r.s("to_user_nickname"), r.s("reply_content")));
        return ok("回复成功");
    }

    JsonObject comments(Req r, boolean authorOnly) {
        JsonObject t = topic(r, "topic_id");
        if (t == null) {
            return fail("帖子不存在或已删除");
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : newestFirst(st().where("comments", "topic_id", n(t, "id")))) {
            if (!authorOnly || n(c, "user_id") == n(t, "user_id")) {
                out.add(commentRow(c));
            }
        }
        return pageReply(out, r);
    }

    JsonObject commentList(Req r) {
        return comments(r, false);
    }

    JsonObject authorCommentList(Req r) {
        return comments(r, true);
    }

    JsonObject userPostList(Req r) {
        JsonObject u = user(r.i("other_user_id", 0));
        if (u == null) {
            return fail("用户不存在");
        }
        return pageReply(rows(newestFirst(st().where("topics", "user_id", n(u, "id"))), r), r);
    }

    JsonObject myPostList(Req r) {
        if (r.user == null) {
            return needLogin();
        }
        return pageReply(rows(newestFirst(st().where("topics", "user_id", r.uid())), r), r);
    }

    JsonObject deletePost(Req r) {
        if (r.user == null) {
            return needLogin();
        }
        JsonObject t = topic(r, "topic_id");
        if (t == null) {
            return fail("帖子不存在或已删除");
        }
        if (n(t, "user_id") != r.uid()) {
            return fail("只能删除自己的帖子");
        }
        int id = n(t, "id");
        st().t("topics").remove(t);
        st().t("comments").removeAll(st().where("comments", "topic_id", id));
        st().t("praises").removeAll(st().where("praises", "topic_id", id));
        st().t("collects").removeAll(st().where("collects", "topic_id", id));
        return ok("删除成功");
    }

    /** 粉丝 / 关注的人（MyGuanzhuInfo） */
    JsonObject people(Req r, boolean fans) {
        if (r.user == null) {
            return needLogin();
        }
        List<JsonObject> rel = st().where("follows", fans ? "follow_user_id" : "user_id", r.uid());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : newestFirst(rel)) {
            JsonObject u = user(n(f, fans ? "user_id" : "follow_user_id"));
            if (u == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", n(f, "id"));
            o.addProperty("user_id", n(u, "id"));
            o.addProperty("user_avatar", s(u, "user_image"));
            o.addProperty("user_nickname", s(u, "user_nickname"));
            o.addProperty("user_sign", s(u, "user_sign"));
            o.addProperty("add_time", s(f, "add_time"));
            o.addProperty("is_attention", follows(r.uid(), n(u, "id")) ? 1 : 0);
            out.add(o);
        }
        return pageReply(out, r);
    }

    JsonObject fansList(Req r) {
        return people(r, true);
    }

    JsonObject followList(Req r) {
        return people(r, false);
    }

    /** 按热度（赞 + 评论 + 分享）从高到低，同热度新的在前 */
    List<JsonObject> hottest(List<JsonObject> topics) {
        List<JsonObject> l = newestFirst(topics);
        final Map<JsonObject, Integer> heat = new LinkedHashMap<>();
        for (JsonObject t : l) {
            heat.put(t, praiseCount(n(t, "id")) + commentCount(n(t, "id")) + n(t, "share_count"));
        }
        Collections.sort(l, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return heat.get(b) - heat.get(a);
            }
        });
        return l;
    }

    /** type 1 最新，2 推荐（数据里 recommend 为 1 的），3 最火 */
    List<JsonObject> byListType(List<JsonObject> topics, int type) {
        if (type == 3) {
            return hottest(topics);
        }
        if (type == 2) {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject t : topics) {
                if (n(t, "recommend") == 1) {
                    l.add(t);
                }
            }
            return newestFirst(l);
        }
        return newestFirst(topics);
    }

    JsonObject topicList(Req r) {
        int type = r.i("type", 1);
        if (type < 1 || type > 3) {
            return fail("类型错误");
        }
        return pageReply(rows(byListType(st().t("topics"), type), r), r);
    }

    JsonObject videoList(Req r) {
        int type = r.i("type", 1);
        if (type < 1 || type > 3) {
            return fail("类型错误");
        }
        return pageReply(rows(byListType(st().where("topics", "type", 3), type), r), r);
    }

    JsonObject channelTopicList(Req r) {
        if (findCategory(r.i("channel_id", 0), r.i("category_id", 0)) == null) {
            return fail("板块不存在");
        }
        return pageReply(rows(newestFirst(st().where("topics", "channel_id", r.i("channel_id", 0), "category_id", r.i("category_id", 0))), r), r);
    }

    JsonObject share(Req r) {
        JsonObject t = topic(r, "topic_id");
        if (t == null) {
            return fail("帖子不存在或已删除");
        }
        t.addProperty("share_count", n(t, "share_count") + 1);
        JsonObject o = new JsonObject();
        o.addProperty("share_count", n(t, "share_count"));
        return ok("分享成功", o);
    }

    /** 板块及其分类（PostTypeInfo） */
    JsonObject channelList(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject c : st().t("channels")) {
            JsonObject o = new JsonObject();
            o.addProperty("channel_id", n(c, "channel_id"));
            o.addProperty("channel_title", s(c, "channel_title"));
            o.add("channelChilds", c.get("categories"));
            out.add(o);
        }
        return ok("获取成功", out);
    }

    JsonObject findCategory(int channelId, int categoryId) {
        for (JsonObject c : st().t("channels")) {
            if (n(c, "channel_id") == channelId) {
                for (JsonElement e : c.getAsJsonArray("categories")) {
                    if (n(e.getAsJsonObject(), "category_id") == categoryId) {
                        return e.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    JsonObject newTopic(JsonObject u, Req r, int type) {
        JsonObject t = new JsonObject();
        t.addProperty("user_id", n(u, "id"));
        t.addProperty("type", type);
        t.addProperty("channel_id", r.i("channel_id", 0));
        t.addProperty("category_id", r.i("category_id", 0));
        t.addProperty("title", r.s("title"));
        t.addProperty("content", r.s("content"));
        t.add("imglist", new JsonArray());
        t.addProperty("img_url", "");
        t.addProperty("video_url", "");
        t.addProperty("share_count", 0);
        t.addProperty("recommend", 0);
        t.addProperty("add_time", now());
        return t;
    }

    /** 发帖前的检查：有错时返回错误回复 */
    JsonObject checkPost(JsonObject u, Req r, boolean needCategory) {
        if (u == null) {
            return needLogin();
        }
        if (r.s("title").isEmpty()) {
            return fail("请输入标题");
        }
        if (needCategory && r.s("content").isEmpty()) {
            return fail("请输入内容");
        }
        if (needCategory && findCategory(r.i("channel_id", 0), r.i("category_id", 0)) == null) {
            return fail("请选择类型");
        }
        return null;
    }

    JsonObject postTopic(Req r) {
        JsonObject bad = checkPost(r.user, r, true);
        if (bad != null) {
            return bad;
        }
        JsonObject t = st().add("topics", newTopic(r.user, r, 1));
        return ok("发帖成功", row(t, r));
    }

    JsonObject postImages(Req r) {
        JsonObject u = multipartUser(r);
        JsonObject bad = checkPost(u, r, true);
        if (bad != null) {
            return bad;
        }
        JsonObject t = newTopic(u, r, 2);
        JsonArray imgs = new JsonArray();
        for (String url : saveFiles(r, null)) {
            imgs.add(url);
        }
        if (imgs.size() == 0) {
            return fail("请选择图片");
        }
        t.add("imglist", imgs);
        st().add("topics", t);
        return ok("发帖成功", row(t, r));
    }

    JsonObject postVideo(Req r) {
        JsonObject u = multipartUser(r);
        JsonObject bad = checkPost(u, r, false);
        if (bad != null) {
            return bad;
        }
        Object[] img = r.files.get("img_url");
        Object[] video = r.files.get("video_url");
        if (video == null) {
            return fail("选择视频");
        }
        if (img == null) {
            return fail("缩略图异常");
        }
        JsonObject t = newTopic(u, r, 3);
        t.addProperty("img_url", srv.saveUpload((String) img[0], (byte[]) img[1]));
        t.addProperty("video_url", srv.saveUpload((String) video[0], (byte[]) video[1]));
        st().add("topics", t);
        return ok("发帖成功", row(t, r));
    }

    /** 标题或内容含关键字的帖子（PostSearchResultInfo） */
    JsonObject search(Req r) {
        String kw = r.s("keyword");
        if (kw.isEmpty()) {
            return fail("请输入要搜索的内容");
        }
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject t : newestFirst(st().t("topics"))) {
            if (s(t, "title").contains(kw) || s(t, "content").contains(kw)) {
                hits.add(t);
            }
        }
        return pageReply(rows(hits, r), r);
    }

    /** 我的帖子收到的回复，按帖子分组，最近有回复的帖子在前；组头是最近回复的人（MainPostReplyInfo） */
    JsonObject myReplyList(Req r) {
        if (r.user == null) {
            return needLogin();
        }
        List<JsonObject> groups = new ArrayList<>();
        for (JsonObject t : st().where("topics", "user_id", r.uid())) {
            JsonArray replies = new JsonArray();
            JsonObject latest = null;
            for (JsonObject c : newestFirst(st().where("comments", "topic_id", n(t, "id")))) {
                if (n(c, "user_id") == r.uid()) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("user_id", n(c, "user_id"));
                o.addProperty("user_avatar", avatar(n(c, "user_id")));
                o.addProperty("user_nickname", nickname(n(c, "user_id")));
                o.addProperty("content", s(c, "reply_content").isEmpty() ? s(c, "content") : s(c, "reply_content"));
                o.addProperty("add_time", s(c, "add_time"));
                replies.add(o);
                if (latest == null) {
                    latest = c;
                }
            }
            if (replies.size() == 0) {
                continue;
            }
            JsonObject g = new JsonObject();
            g.addProperty("id", n(t, "id"));
            g.addProperty("topic_id", n(t, "id"));
            g.addProperty("type", n(t, "type"));
            g.addProperty("topic_title", s(t, "title"));
            g.addProperty("user_avatar", avatar(n(latest, "user_id")));
            g.addProperty("user_nickname", nickname(n(latest, "user_id")));
            g.addProperty("content", s(t, "content"));
            g.addProperty("add_time", s(latest, "add_time"));
            g.add("replylist", replies);
            groups.add(g);
        }
        return pageReply(newestFirst(groups), r);
    }

    /** 我收藏的帖子与快视频（MyGuanzhuInfo；type 3 为快视频） */
    JsonObject collectList(Req r) {
        if (r.user == null) {
            return needLogin();
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : newestFirst(st().where("collects", "user_id", r.uid()))) {
            JsonObject t = st().byId("topics", n(c, "topic_id"));
            if (t == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", n(c, "id"));
            o.addProperty("type", n(t, "type"));
            o.addProperty("topic_id", n(t, "id"));
            o.addProperty("title", s(t, "title"));
            o.addProperty("content", s(t, "content"));
            o.addProperty("add_time", s(c, "add_time"));
            o.addProperty("user_id", n(t, "user_id"));
            o.addProperty("user_avatar", avatar(n(t, "user_id")));
            o.addProperty("user_nickname", nickname(n(t, "user_id")));
            out.add(o);
        }
        return pageReply(out, r);
    }

    JsonObject deleteCollect(Req r) {
        if (r.user == null) {
            return needLogin();
        }
        JsonObject c = st().byId("collects", r.i("id", 0));
        if (c == null || n(c, "user_id") != r.uid()) {
            return fail("收藏不存在");
        }
        st().t("collects").remove(c);
        return ok("删除成功");
    }
}
