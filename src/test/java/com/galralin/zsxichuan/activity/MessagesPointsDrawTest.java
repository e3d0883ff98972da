/*
 * Robolectric screen tests for the system message list, the points total and history, and the
 * lucky-draw wheel with its record list. Each test logs in through AccountTest, builds the screen
 * with Robolectric, and drives it with synthetic drags, clicks and dialog buttons while the paused
 * main looper is advanced. It then checks row counts, row texts, the load-more footer state,
 * toasts and dialogs. The helpers read Robolectric's global dialog and toast records, so spin and
 * some tests reset them before the action whose result they read. Row counts come from the inner
 * adapter of the header/footer wrapper, so the footer row never counts.
 */
package com.galralin.zsxichuan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.ScreenTestBase;
import com.galralin.zsxichuan.refresh.loadmorefresh.LoadingFooter;
import com.galralin.zsxichuan.utils.PropertyUtil;
import com.galralin.zsxichuan.widget.empty.EmptyLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** [C] 系统消息、我的积分与积分明细、积分抽奖与中奖记录；分页列表（下拉刷新、滑到底加载下一页） */
public class MessagesPointsDrawTest extends ScreenTestBase {

    /**
     * Blocks until the login request has finished; every account here uses the password "123456".
     */
    static void loginAs(String mobile) {
        await(AccountTest.finished(AccountTest.login(mobile, "123456")));
    }

    static <T extends Activity> T start(Class<T> screen) {
        // setup() runs the activity through create, start, resume and visible, so its first list
        // request is already under way when this returns.
        return Robolectric.buildActivity(screen).setup().get();
    }

    static void idle(long millis) {
        // Moves the paused main looper's clock forward by millis and runs every task due in that
        // span, so scrolls, animations and posted callbacks can finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** 列表里的数据行数（不算底部） */
    static int rows(RecyclerView list) {
        // Assumes the list's adapter is the header/footer wrapper; the inner adapter's count
        // leaves out the footer.
        return ((HeaderAndFooterRecyclerViewAdapter) list.getAdapter()).getInnerAdapter().getItemCount();
    }

    static View row(RecyclerView list, int position) {
        // The view holder exists only once the position is laid out, so the list scrolls there and
        // idles before looking it up.
        list.scrollToPosition(position);
        idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String footer(RecyclerView list) {
        View footer = ((HeaderAndFooterRecyclerViewAdapter) list.getAdapter()).getFooterView();
        // Gives the LoadingFooter state's enum name, which the tests compare with "TheEnd" or
        // "NetWorkError", or null while no footer is attached.
        return footer == null ? null : ((LoadingFooter) footer).getState().name();
    }

    /** 手指在 view 上从 fromY 慢慢拖到 toY，停稳后抬起（坐标为 view 自己的） */
    static void drag(View view, float fromY, float toY) {
        // One down, ten moves 50 ms apart that each cover a tenth of the distance, a held move,
        // then the up. For example, a list 1000 high dragged from 900 to 100 gets moves at 820,
        // 740, … 100.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        // Repeating the last position after a long pause leaves no recent motion at the up, so the
        // list stops where it is instead of flinging.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, x, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, toY, 0));
        idle(1000);
    }

    /** 往上划列表直到看到最后一行 */
    static void scrollToEnd(RecyclerView list) {
        // do-while drags at least once, even when the list already shows its end, so the load-more
        // check at the bottom runs every time.
        do {
            drag(list, list.getHeight() * 0.9f, list.getHeight() * 0.1f);
        } while (list.canScrollVertically(1));
    }

    /** 在列表顶部往下拉 */
    static void pullDown(View refreshLayout) {
        // Starts 20 px inside the top edge so the touch lands in the layout, then pulls down 80%
        // of its height.
        drag(refreshLayout, 20, 20 + refreshLayout.getHeight() * 0.8f);
    }

    /** 等条件成立，其间时钟往前走（转盘要转几秒） */
    static void awaitRunning(Callable<Boolean> condition) {
        // The deadline is wall-clock time: each round advances the looper 200 ms of simulated
        // time, checks, then sleeps 20 ms of real time so background responses can arrive. An
        // exception from the condition becomes an AssertionError.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                idle(200);
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Reached only once ten real seconds pass with the condition still false.
        fail("condition not met in time");
    }

    /** 盖在列表上的空布局 */
    static EmptyLayout emptyState(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Scans from the last child, the one drawn on top, and returns null when no EmptyLayout
        // was added to the content view.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (content.getChildAt(i) instanceof EmptyLayout) {
                return (EmptyLayout) content.getChildAt(i);
            }
        }
        return null;
    }

    /** 最近弹出的对话框（加载框不算） */
    static AlertDialog latestDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the newest shown dialog. ProgressDialog is itself an AlertDialog, so it is
        // excluded by name. Returns null when no other dialog was shown since the last reset,
        // whether or not that dialog is still showing.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog)) {
                return (AlertDialog) shown.get(i);
            }
        }
        return null;
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle(100);
    }

    // ---------------- 系统消息 ----------------

    @Test
    public void messagesPageOnScrollAndReloadOnPull() {
        // Account 13800000001 has 13 messages: a first page of 10, a second of 3. Another scroll
        // only turns the footer to TheEnd, and pulling from the top reloads 10 rows rather than
        // keeping 13.
        loginAs("13800000001");
        IndexMessageListActivity activity = start(IndexMessageListActivity.class);
        final RecyclerView list = activity.findViewById(R.id.rcl_list);
        await(() -> rows(list) == 10);
        assertEquals("收藏功能", text(row(list, 0), R.id.tv_title));

        scrollToEnd(list);
        await(() -> rows(list) == 13);
        assertEquals("欢迎加入", text(row(list, 12), R.id.tv_title));
        scrollToEnd(list);
        await(() -> "TheEnd".equals(footer(list)));
        assertEquals(13, rows(list));

        // Pull-to-refresh only starts when the list is at its top, so it is scrolled back first.
        list.scrollToPosition(0);
        idle(100);
        pullDown(activity.findViewById(R.id.refreshLayout));
        await(() -> rows(list) == 10);
    }

    @Test
    public void messageOpensOnTapAndIsDeletedOnLongPress() {
        loginAs("13800000001");
        IndexMessageListActivity activity = start(IndexMessageListActivity.class);
        final RecyclerView list = activity.findViewById(R.id.rcl_list);
        await(() -> rows(list) == 10);

        row(list, 0).performClick();
        // Robolectric records the intent without starting the screen, so the test builds the
        // details screen from that intent itself.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(IndexMessageDetailsActivity.class.getName(), intent.getComponent().getClassName());
        IndexMessageDetailsActivity details = Robolectric.buildActivity(IndexMessageDetailsActivity.class, intent).setup().get();
        assertEquals("收藏功能", text(details.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("喜欢的帖子和视频可以收藏起来慢慢看。", text(details.getWindow().getDecorView(), R.id.tv_content));

        // Long-pressing the second row offers deletion. After confirming, 9 rows remain and the
        // former third message moves up to position 1.
        row(list, 1).performLongClick();
        AlertDialog dialog = latestDialog();
        assertEquals("是否删除该消息", message(dialog));
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        await(() -> rows(list) == 9);
        assertEquals("同城头条", text(row(list, 1), R.id.tv_title));

        // 服务器上也删了：重新打开时第二条是“同城头条”，下一页只剩两条
        final RecyclerView again = ((Activity) start(IndexMessageListActivity.class)).findViewById(R.id.rcl_list);
        // A fresh screen loads from the server: 10 rows, then 2 on the next page, 12 in all, which
        // shows the delete reached the server.
        await(() -> rows(again) == 10);
        assertEquals("同城头条", text(row(again, 1), R.id.tv_title));
        scrollToEnd(again);
        await(() -> rows(again) == 12);
    }

    @Test
    public void deleteAllLeavesTheEmptyStateAndNothingMoreToDelete() {
        loginAs("13800000001");
        IndexMessageListActivity activity = start(IndexMessageListActivity.class);
        final RecyclerView list = activity.findViewById(R.id.rcl_list);
        await(() -> rows(list) == 10);

        // The title bar's right button deletes all messages after a confirm. With the list empty,
        // it only toasts "暂无消息". Resetting the dialog record first lets assertNull show that no
        // new dialog came up.
        click(activity.getWindow().getDecorView(), R.id.tv_common_title_right);
        AlertDialog dialog = latestDialog();
        assertEquals("将删除全部消息，是否继续", message(dialog));
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        await(() -> emptyState(activity).getErrorType() == EmptyLayout.NODATA);
        assertEquals(0, rows(list));
        assertEquals(View.VISIBLE, emptyState(activity).getVisibility());

        ShadowDialog.reset();
        click(activity.getWindow().getDecorView(), R.id.tv_common_title_right);
        awaitToast("暂无消息");
        assertNull(latestDialog());
    }

    /** 首次加载失败（未登录，服务器拒绝）显示网络错误；登录后点空布局重新加载 */
    @Test
    public void failedFirstLoadShowsErrorAndTapRetries() {
        // Not logged in, so the first request is refused and the overlay shows NETWORK_ERROR.
        // Tapping it after login loads 10 rows and hides it.
        IndexMessageListActivity activity = start(IndexMessageListActivity.class);
        final EmptyLayout empty = emptyState(activity);
        await(() -> empty.getErrorType() == EmptyLayout.NETWORK_ERROR);

        loginAs("13800000001");
        empty.performClick();
        final RecyclerView list = activity.findViewById(R.id.rcl_list);
        await(() -> rows(list) == 10);
        assertEquals(View.GONE, empty.getVisibility());
    }

    // ---------------- 积分 ----------------

    @Test
    public void pointsShowTotalAndHistoryPages() {
        loginAs("13800000001");
        MyJifenActivity jifen = start(MyJifenActivity.class);
        // 120 is this account's starting total; the draw test computes its expected total from it.
        assertEquals("120", text(jifen.getWindow().getDecorView(), R.id.tv_point));

        click(jifen.getWindow().getDecorView(), R.id.ll_jifen);
        Intent intent = shadowOf(jifen).getNextStartedActivity();
        assertEquals(MyJifenListActivity.class.getName(), intent.getComponent().getClassName());
        MyJifenListActivity history = Robolectric.buildActivity(MyJifenListActivity.class, intent).setup().get();
        final RecyclerView list = history.findViewById(R.id.rcl_my_jifen_list);
        await(() -> rows(list) == 10);
        assertEquals("积分抽奖", text(row(list, 0), R.id.tv_title));
        assertEquals("-20", text(row(list, 0), R.id.tv_point));
        assertEquals("+10", text(row(list, 1), R.id.tv_point));

        scrollToEnd(list);
        // History holds 15 entries: 10 on the first page and 5 on the second.
        await(() -> rows(list) == 15);
        assertEquals("签到（连续1天）", text(row(list, 14), R.id.tv_title));
        assertEquals("+6", text(row(list, 14), R.id.tv_point));
    }

    /** 下一页失败（已退出登录，服务器拒绝）时底部显示点击重试，点它重新取同一页 */
    @Test
    public void failedNextPageShowsRetryFooterAndTapRetries() {
        loginAs("13800000001");
        MyJifenListActivity history = start(MyJifenListActivity.class);
        final RecyclerView list = history.findViewById(R.id.rcl_my_jifen_list);
        await(() -> rows(list) == 10);

        // Logging out makes the next-page request fail. The footer turns to NetWorkError, the 10
        // loaded rows stay, and tapping the footer after logging in again fetches that same page.
        PropertyUtil.getPropertyUtil().loginOut();
        scrollToEnd(list);
        await(() -> "NetWorkError".equals(footer(list)));
        assertEquals(10, rows(list));

        loginAs("13800000001");
        ((HeaderAndFooterRecyclerViewAdapter) list.getAdapter()).getFooterView().performClick();
        await(() -> rows(list) == 15);
        assertEquals("签到（连续1天）", text(row(list, 14), R.id.tv_title));
    }

    // ---------------- 积分抽奖 ----------------

    static final String[] PRIZES = {"一等奖", "二等奖", "三等奖", "四等奖", "谢谢参与"};
    /**
     * Parallel to PRIZES by index, e.g. prizePoints("三等奖") gives 20; a name that is no prize fails
     * the test.
     */
    static final int[] PRIZE_POINTS = {100, 50, 20, 10, 0};

    static int prizePoints(String name) {
        for (int i = 0; i < PRIZES.length; i++) {
            if (PRIZES[i].equals(name)) {
                return PRIZE_POINTS[i];
            }
        }
        throw new AssertionError("not a prize: " + name);
    }

    /** 点转盘中间的“抽奖”，要扣积分时点确定；返回转盘停下后提示的奖品，或拒绝时对话框的话 */
    static String spin(IndexLuckPanPlayActivity pan) {
        // Both records are cleared so the toast or dialog read afterwards comes from this spin
        // only. awaitRunning is used because the wheel turns for seconds before its toast.
        ShadowToast.reset();
        ShadowDialog.reset();
        ViewGroup wheel = pan.findViewById(R.id.luckpan_layout2);
        wheel.getChildAt(0).performClick();
        awaitRunning(() -> ShadowToast.getLatestToast() != null || latestDialog() != null);
        AlertDialog dialog = latestDialog();
        if (dialog != null) {
            // Any dialog other than the 20-point cost prompt is a refusal, and its text is
            // returned unanswered.
            if (!"本次抽奖将消耗20积分".equals(message(dialog))) {
                return message(dialog);
            }
            press(dialog, DialogInterface.BUTTON_POSITIVE);
            awaitRunning(() -> ShadowToast.getLatestToast() != null);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void drawsFreeThenForPointsAndTheRecordsShowThem() {
        loginAs("13800000001");
        IndexLuckPanPlayActivity pan = start(IndexLuckPanPlayActivity.class);
        // Clears dialogs the screen showed on opening, so the null check after the first spin
        // means the free draw asked for nothing.
        ShadowDialog.reset();
        String free = spin(pan);
        assertNull("the first draw of the day is free", latestDialog());
        String paid = spin(pan);
        assertNotNull("a second draw asks to pay", latestDialog());

        click(pan.getWindow().getDecorView(), R.id.ll_jilu);
        Intent intent = shadowOf(pan).getNextStartedActivity();
        assertEquals(IndexLuckRecordListActivity.class.getName(), intent.getComponent().getClassName());
        final RecyclerView list = ((Activity) Robolectric.buildActivity(IndexLuckRecordListActivity.class, intent).setup().get()).findViewById(R.id.rcl_list);
        // Records list newest first, so the paid draw's prize is in row 0 and the free one's in
        // row 1.
        await(() -> rows(list) == 4);
        assertEquals(paid, text(row(list, 0), R.id.tv_title));
        assertEquals(free, text(row(list, 1), R.id.tv_title));

        // 积分：付费那次扣 20，两次奖品的积分加上
        loginAs("13800000001");
        MyJifenActivity jifen = start(MyJifenActivity.class);
        // For example, a free 三等奖 (20) and a paid 谢谢参与 (0) give 120 + 20 − 20 + 0 = 120.
        assertEquals(String.valueOf(120 + prizePoints(free) - 20 + prizePoints(paid)), text(jifen.getWindow().getDecorView(), R.id.tv_point));
    }

    @Test
    public void drawNeedsLoginAndEnoughPoints() {
        // No one is logged in, so the spin gets the login refusal dialog and spin returns its
        // text.
        IndexLuckPanPlayActivity pan = start(IndexLuckPanPlayActivity.class);
        assertEquals("未登录，请先登录", spin(pan));

        // 5 积分：免费抽过之后积分不到 20 就不能再抽（抽中积分多的话先付费抽掉）
        loginAs("13800000003");
        String said = null;
        // Account 13800000003 starts with 5 points. A prize can lift it past 20, e.g. 二等奖 gives 55
        // and allows more paid spins, so the loop spins until "积分不足", at most 100 times. Every
        // other answer must be a prize name.
        for (int i = 0; i < 100 && !"积分不足".equals(said); i++) {
            said = spin(pan);
            assertTrue(said, "积分不足".equals(said) || Arrays.asList(PRIZES).contains(said));
        }
        assertEquals("积分不足", said);
    }
}
