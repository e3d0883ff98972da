/*
 * Robolectric tests drive the headline screens from the user's side. Each test builds an activity
 * with the intent another screen would send, waits on Callable conditions through the base class's
 * await, and follows navigation by taking the next Intent the screen started. Static helpers lay
 * out list rows on demand, simulate slow drags that page or refresh a RecyclerView, and search the
 * visible view tree for a text. Login happens partway through a test via AccountTest, so order
 * matters: a guarded action is first tried logged out to see LoginActivity start, then repeated
 * after login.
 */
package com.galralin.zsxichuan.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.ScreenTestBase;
import com.galralin.zsxichuan.widget.VerticalMarqueeLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** [D] 头条: article lists, the article page with comments and replies, sharing, local headlines. */
public class NewsTest extends ScreenTestBase {

    /** Page1Fragment's icon for a category: the list screen with its category_id and title. */
    static IndexToutiaoListActivity openCategory(int category_id, String title) {
        Intent intent = new Intent().putExtra("category_id", category_id).putExtra("title", title);
        // setup() runs create, start and resume, so the list's first request is already under way
        // when the activity is returned.
        return Robolectric.buildActivity(IndexToutiaoListActivity.class, intent).setup().get();
    }

    /**
     * The condition is evaluated again on each poll and compares exactly, so waiting for 10 rows
     * never passes once a second page has made it 14.
     */
    static Callable<Boolean> rows(final RecyclerView list, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return itemCount(list) == count;
            }
        };
    }

    /** Rows the user sees, without the loading footer. */
    static int itemCount(RecyclerView list) {
        // The cast needs the list's adapter to be the header/footer wrapper; any other adapter
        // throws ClassCastException here.
        return ((com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter) list.getAdapter()).getInnerAdapter().getItemCount();
    }

    /**
     * Scrolling alone only requests a layout, so the list is measured and laid out at its current
     * size to bind the holder at this position; without that, findViewHolderForAdapterPosition
     * returns null for a row off screen and the call below throws.
     */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id) {
        // Throws if the id is missing under root or is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A slow finger drag over the view, from one height fraction to another, ending at rest (no fling). */
    static void drag(View view, float from, float to) {
        // Coordinates are window-relative because the events go to the root view, e.g. a list at
        // y=100 with height 1000 dragged from 0.8 to 0.2 runs from y=900 to y=300.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y0 = at[1] + view.getHeight() * from;
        float y1 = at[1] + view.getHeight() * to;
        View root = view.getRootView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        // Ten moves 50 ms apart, each a tenth of the way, e.g. 60 px per step in the example
        // above.
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
        }
        // A last move at the end point 300 ms after the previous one brings the measured velocity
        // near zero, so the lift does not fling the list further.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_MOVE, x, y1, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, x, y1, 0));
        // A simulated second of main-looper time lets the scroll finish and any posted load-more
        // or refresh work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /** Swipes up until the list shows its end (the last swipe asks for the next page). */
    static void scrollToEnd(RecyclerView list) {
        // At most 20 swipes; canScrollVertically(1) turns false once the last row is fully shown.
        for (int i = 0; i < 20; i++) {
            drag(list, 0.8f, 0.2f);
            if (!list.canScrollVertically(1)) {
                return;
            }
        }
        fail("the list does not scroll");
    }

    /** Whether a shown TextView under root has this text. */
    static Callable<Boolean> shows(final View root, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(root, text);
            }
        };
    }

    /**
     * Depth first; a view that is not VISIBLE hides its whole subtree because its children are
     * never visited, and the text must match exactly.
     */
    static boolean find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (find(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Lets an answer that changes nothing on screen arrive. */
    static void settle() {
        // Around half a second of real time with the looper drained 25 times, so answers from
        // background threads can be posted and handled when there is no screen change to await.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static Intent nextStarted(android.app.Activity activity) {
        // Takes the intent out of the shadow's queue, so a second call returns the one after it,
        // or null when none was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void categoryListRefreshesPagesToTheEndAndOpensTheArticle() {
        // Category 8 serves ten rows on page one and four on page two; the second scroll to the
        // end finds nothing more and the count stays at 14.
        IndexToutiaoListActivity activity = openCategory(8, "淅川头条");
        View root = activity.getWindow().getDecorView();
        RecyclerView list = activity.findViewById(R.id.rcl_index_common);
        await(rows(list, 10));
        assertEquals("淅川头条", text(root, R.id.tv_common_title_name));
        assertEquals("县城新建三座口袋公园", text(row(list, 0), R.id.tv_title));

        scrollToEnd(list);
        await(rows(list, 14));
        assertEquals("农村道路硬化工程完工", text(row(list, 13), R.id.tv_title));
        scrollToEnd(list);
        await(shows(root, "没有更多了"));
        assertEquals(14, itemCount(list));

        // Swipes down until the top is reached (at most 20 times), then a near full-height pull
        // from the top refreshes the list back to page one's ten rows.
        for (int i = 0; i < 20 && list.canScrollVertically(-1); i++) {
            drag(list, 0.2f, 0.8f);
        }
        drag(list, 0.1f, 0.9f);
        await(rows(list, 10));

        // The second row is article 2; the intent carries its id, the category it came from, its
        // title and its page address.
        row(list, 1).performClick();
        Intent intent = nextStarted(activity);
        assertEquals(IndexToutiaoDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("article_id", 0));
        assertEquals(8, intent.getIntExtra("category_id", 0));
        assertEquals("丹江口水库水质持续保持优良", intent.getStringExtra("title"));
        assertTrue(intent.getStringExtra("url").endsWith("/article/2.html"));
    }

    /** The article list reads code "1" on the first page as an empty category. */
    @Test
    public void emptyCategoryShowsNoData() {
        IndexToutiaoListActivity activity = openCategory(10, "头条");
        await(shows(activity.getWindow().getDecorView(), "暂无数据，点击重新加载"));
        assertEquals(0, itemCount((RecyclerView) activity.findViewById(R.id.rcl_index_common)));
    }

    /** Opens the article page the way the list does, and lets the WebView finish its page. */
    static IndexToutiaoDetailsActivity openArticle(int position) {
        IndexToutiaoListActivity listScreen = openCategory(8, "淅川头条");
        RecyclerView list = listScreen.findViewById(R.id.rcl_index_common);
        await(rows(list, 10));
        row(list, position).performClick();
        Intent intent = nextStarted(listScreen);
        // The details screen is built from the very intent the list started, as the system would
        // do.
        IndexToutiaoDetailsActivity activity = Robolectric.buildActivity(IndexToutiaoDetailsActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        // The WebView was asked to load exactly the address the list handed over.
        assertEquals(intent.getStringExtra("url"), shadowOf(webView).getLastLoadedUrl());
        // The served page heads itself with the article title passed in the intent.
        assertTrue(page(intent.getStringExtra("url")).contains("<h1>" + intent.getStringExtra("title") + "</h1>"));
        // The WebView engine is not there under Robolectric: it reports the page as loaded.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, shadowOf(webView).getLastLoadedUrl(), null);
        // Callers wait for the comment list only after this returns.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        return activity;
    }

    /** What the WebView is served at this address. */
    static String page(String url) {
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
            // The \A delimiter makes the whole body one token; an empty body would throw
            // NoSuchElementException.
            return in.useDelimiter("\\A").next();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The comment bar's edit box and send button (EmotionMainFragment). */
    static EditText commentBox(IndexToutiaoDetailsActivity activity) {
        // Relies on the comment bar's layout: the container's first child holds the edit box at
        // index 0 and the send button at index 1, so a layout change breaks these casts.
        return (EditText) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.fl_emotionview_main)).getChildAt(0)).getChildAt(0);
    }

    static void send(IndexToutiaoDetailsActivity activity, String text) {
        commentBox(activity).setText(text);
        Button send = (Button) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.fl_emotionview_main)).getChildAt(0)).getChildAt(1);
        send.performClick();
        // Drains the main looper so the click's posted work (toast, login redirect or request)
        // runs before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void articlePageShowsCommentsPagesThemAndTakesANewCommentOnTop() {
        IndexToutiaoDetailsActivity activity = openArticle(0);
        final RecyclerView comments = activity.findViewById(R.id.rcl_view);
        await(rows(comments, 10));
        // a link followed in the article finishes another page: the comment list stays as it was
        WebView webView = activity.findViewById(R.id.webview);
        // Finishing a page a second time must not add a second divider or reload the list, which
        // the count of 10 and one item decoration confirm after settle.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        settle();
        assertEquals(1, comments.getItemDecorationCount());
        assertEquals("期待", text(row(comments, 0), R.id.tv_reply));
        assertEquals("老张家政", text(row(comments, 0), R.id.tv_group_name));
        scrollToEnd(comments);
        await(rows(comments, 12));
        assertEquals("好消息", text(row(comments, 11), R.id.tv_reply));

        // Logged out, sending only opens LoginActivity; the text is sent again after login.
        send(activity, "写得真好");
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        await(AccountTest.finished(AccountTest.login("13800000001", "123456")));
        send(activity, "");
        awaitToast("请输入评论内容");
        send(activity, "写得真好");
        awaitToast("评论成功");
        // The new comment is inserted at position 0 under the test account's nickname, taking the
        // count from 12 to 13, and the box is emptied.
        await(rows(comments, 13));
        assertEquals("写得真好", text(row(comments, 0), R.id.tv_reply));
        assertEquals("淅川小编", text(row(comments, 0), R.id.tv_group_name));
        assertEquals("", commentBox(activity).getText().toString());

        // Back on this screen finishes the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void replyQuotesTheCommentAndShowsOnTop() {
        IndexToutiaoDetailsActivity activity = openArticle(0);
        RecyclerView comments = activity.findViewById(R.id.rcl_view);
        await(rows(comments, 10));
        row(comments, 1).findViewById(R.id.iv_reply).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Logged out, confirming the reply dialog sends the user to LoginActivity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        await(AccountTest.finished(AccountTest.login("13800000001", "123456")));
        row(comments, 1).findViewById(R.id.iv_reply).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = dialog.findViewById(R.id.item_common_edittext);
        // The dialog's hint names the author of the comment being answered.
        assertEquals("@" + text(row(comments, 1), R.id.tv_group_name), input.getHint().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming with an empty box only shows a toast.
        awaitToast("请输入回复内容");

        row(comments, 1).findViewById(R.id.iv_reply).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.item_common_edittext)).setText("我也想去");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        awaitToast("回复成功");
        await(rows(comments, 11));
        View top = row(comments, 0);
        assertEquals("淅川小编", text(top, R.id.tv_group_name));
        // The reply heads the list and quotes the answered comment in tv_content as author:text.
        assertEquals("回复@丹江姑娘:我也想去", text(top, R.id.tv_reply));
        assertEquals("丹江姑娘:已经去过了", text(top, R.id.tv_content));
    }

    @Test
    public void shareNeedsLoginThenSharesTheArticle() {
        IndexToutiaoDetailsActivity activity = openArticle(1);
        View root = activity.getWindow().getDecorView();
        click(root, R.id.iv_common_right);
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // Logged out, the share button opens LoginActivity and no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        await(AccountTest.finished(AccountTest.login("13800000001", "123456")));
        click(root, R.id.iv_common_right);
        ShadowAlertDialog share = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("分享到", share.getTitle().toString());
        // The first share target reports success through a toast.
        share.clickOnItem(0);
        awaitToast("分享成功");
    }

    @Test
    public void localHeadlinesPutThePassedPairOnTopAndOpenTheBrowser() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.getWindow().getDecorView(), R.id.tv_main_page2);
        final VerticalMarqueeLayout marquee = main.findViewById(R.id.vmLayout);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The marquee is ready once it holds three pages.
                return marquee.getChildCount() == 3;
            }
        });
        // The marquee turns to its second page (headlines 3 and 4 of the newest six) and the user taps it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200));
        // After 3.2 simulated seconds the second page is shown.
        assertEquals(1, marquee.getDisplayedChild());
        marquee.getCurrentView().performClick();
        Intent intent = nextStarted(main);
        assertEquals(ServiceToutiaoListActivity.class.getName(), intent.getComponent().getClassName());

        // The list is built from the intent the marquee tap started.
        ServiceToutiaoListActivity activity = Robolectric.buildActivity(ServiceToutiaoListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rcl_service_toutiao);
        await(rows(list, 8));
        assertEquals("同城头条", text(activity.getWindow().getDecorView(), R.id.tv_common_title_name));
        String[] titles = {"周末跳蚤市场在文化广场举办", "城区新增充电桩50个", "人民路今晚停电检修", "滨河公园音乐喷泉开放",
                "县图书馆延长开放时间", "菜市场改造完成", "夜市美食节本周五开幕", "老城区燃气管道改造"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], text(row(list, i), R.id.tv_title));
        }
        // The end of the list: page 2 is empty, and no error is shown.
        drag(list, 0.8f, 0.2f);
        settle();
        assertEquals(8, itemCount(list));
        assertFalse(find(activity.getWindow().getDecorView(), "网络不给力，点击重新加载"));
        assertFalse(find(activity.getWindow().getDecorView(), "网络不给力，点击重试"));

        // A row here opens BrowserActivity titled 详情 with the article's page address, rather than
        // the details screen.
        row(list, 1).performClick();
        Intent browser = nextStarted(activity);
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("详情", browser.getStringExtra("title"));
        assertTrue(browser.getStringExtra("url").endsWith("/article/29.html"));
    }
}
