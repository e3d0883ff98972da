// Part of the backend stand-in (stubs/server): stands in for the app's real server, which can't be had.
package stubserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** 系统消息、积分明细、积分抽奖；每日签到 */
class PointRoutes extends Routes {
    /** 付费抽奖一次的积分 */
    static final int DRAW_COST = 20;

    PointRoutes(BackendServer s) {
        super(s);
        route("message/messagelist/", this::messageList);
        route("message/deletemessage/", this::deleteMessage);
        route("message/deleteallmessage/", this::deleteAllMessages);
        route("user/pointlist/", this::pointList);
        route("lottery/state/", this::lotteryState);
        route("lottery/draw/", this::lotteryDraw);
        route("lottery/recordlist/", this::lotteryRecords);
        route("user/signstate/", this::signState);
        route("user/sign/", this::sign);
    }

    JsonObject messageList(Req r) {
        if (r.user == null) {
            return needLogin();
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : newestFirst(st().where("messages", "user_id", r.uid()))) {
            JsonObject o = new JsonObject();
            o.addProperty("id", n(m, "id"));
            o.addProperty("title", s(m, "title"));
            o.addProperty("content", s(m, "content"));
            o.addProperty("add_time", s(m, "add_time"));
            out.add(o);
        }
        return pageReply(out, r);
    }

    JsonObject deleteMessage(Req r) {
        if (r.user == null) {
            return needLogin();
        }
        JsonObject m = st().byId("messages", r.i("id", 0));
        if (m == null || n(m, "user_id") != r.uid()) {
            return fail("消息不存在");
        }
        st().t("messages").remove(m);
        return ok("删除成功");
    }

    JsonObject deleteAllMessages(Req r) {
        if (r.user == null) {
            return needLogin();
        }
        List<JsonObject> mine = st().where("messages", "user_id", r.uid());
        if (mine.isEmpty()) {
            return fail("暂无消息");
        }
        st().t("messages").removeAll(mine);
        return ok("已删除全部消息");
    }

    JsonObject pointList(Req r) {
        if (r.user == null) {
            return needLogin();
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : newestFirst(st().where("points", "user_id", r.uid()))) {
            JsonObject o = new JsonObject();
            o.addProperty("title", s(p, "title"));
            o.addProperty("point", n(p, "point"));
            o.addProperty("add_time", s(p, "add_time"));
            out.add(o);
        }
        return pageReply(out, r);
    }

    int drawsToday(int uid) {
        int c = 0;
        for (JsonObject d : st().where("lottery_records", "user_id", uid)) {
            if (s(d, "add_time").startsWith(today())) {
                c++;
            }
        }
        return c;
    }

    /** 1 今天还有一次免费抽奖；2 积分够 20，付费抽；3 积分不足 */
    int drawType(JsonObject u) {
        if (drawsToday(n(u, "id")) == 0) {
            return 1;
        }
        return n(u, "user_point") >= DRAW_COST ? 2 : 3;
    }

    JsonObject lotteryState(Req r) {
        if (r.user == null) {
            return needLogin();
        }
        JsonObject o = new JsonObject();
        int type = drawType(r.user);
        o.addProperty("type", type);
        o.addProperty("prize", 0);
        return ok(type == 1 ? "今日可免费抽奖一次" : type == 2 ? "本次抽奖将消耗" + DRAW_COST + "积分" : "积分不足", o);
    }

    /** 按奖品的 weight 随机抽一个，扣掉这次的积分，奖品有积分的加上，记入中奖记录 */
    JsonObject lotteryDraw(Req r) {
        if (r.user == null) {
            return needLogin();
        }
        int type = drawType(r.user);
        if (type == 3) {
            return fail("积分不足");
        }
        if (r.i("type", 0) != type) {
            return fail("抽奖状态已变化，请重试");
        }
        List<JsonObject> prizes = st().t("prizes");
        int total = 0;
        for (JsonObject p : prizes) {
            total += Math.max(0, n(p, "weight"));
        }
        if (total == 0) {
            return fail("暂无奖品");
        }
        int x = RANDOM.nextInt(total);
        JsonObject won = prizes.get(prizes.size() - 1);
        for (JsonObject p : prizes) {
            x -= Math.max(0, n(p, "weight"));
            if (x < 0) {
                won = p;
                break;
            }
        }
        if (type == 2) {
            addPoints(r.user, -DRAW_COST, "积分抽奖");
        }
        if (n(won, "point") > 0) {
            addPoints(r.user, n(won, "point"), "抽奖获得" + s(won, "name"));
        }
        JsonObject rec = new JsonObject();
        rec.addProperty("user_id", r.uid());
        rec.addProperty("prize", n(won, "prize"));
        rec.addProperty("prize_name", s(won, "name"));
        rec.addProperty("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        st().add("lottery_records", rec);
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("prize", n(won, "prize"));
        return ok(s(won, "name"), o);
    }

    JsonObject lotteryRecords(Req r) {
        if (r.user == null) {
            return needLogin();
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : newestFirst(st().where("lottery_records", "user_id", r.uid()))) {
            JsonObject o = new JsonObject();
            o.addProperty("prize", n(d, "prize"));
            o.addProperty("prize_name", s(d, "prize_name"));
            o.addProperty("add_time", s(d, "add_time"));
            out.add(o);
        }
        return pageReply(out, r);
    }

    JsonObject signState(Req r) {
        if (r.user == null) {
            return needLogin();
        }
        if (today().equals(s(r.user, "last_sign"))) {
            return fail("今日已签到");
        }
        return ok("今日未签到");
    }

    /** 签到：连续签到天数加一（断了从 1 起），得 5 + 天数（最多 10）积分，回复新的积分总数 */
    JsonObject sign(Req r) {
        if (r.user == null) {
            return needLogin();
        }
        String today = today();
        if (today.equals(s(r.user, "last_sign"))) {
            return fail("今日已签到");
        }
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 24L * 3600 * 1000));
        int days = yesterday.equals(s(r.user, "last_sign")) ? n(r.user, "sign_days") + 1 : 1;
        r.user.addProperty("sign_days", days);
        r.user.addProperty("last_sign", today);
        int add = 5 + Math.min(days, 5);
        addPoints(r.user, add, "签到（连续" + days + "天）");
        JsonObject o = new JsonObject();
        o.addProperty("point", n(r.user, "user_point"));
        o.addProperty("sign_days", days);
        return ok("签到成功，获得" + add + "积分", o);
    }
}
