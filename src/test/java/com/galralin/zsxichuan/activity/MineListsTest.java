/*
 * Robolectric tests of the "mine" screens: my posts and the replies to them, my published and
 * collected services, and my collections. Tests first shape the server's data by calling
 * RetrofitClient directly through request, which blocks until the answer's code or an error
 * arrives. They then build the screen, wait for pages of 10 rows, scroll to load more, and delete
 * through a row's more-button sheet or a long press. The checks cover rows, texts, started intents
 * and toasts. Later tests change data behind an already loaded list to check refused deletes, and
 * delay a next page to check that a pull-to-refresh leaves only the first page. The helpers share
 * Robolectric's global dialog and toast records.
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
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.ScreenTestBase;
import com.galralin.zsxichuan.retrofitclient.BaseSubscriber;
import com.galralin.zsxichuan.retrofitclient.ExceptionHandle;
import com.galralin.zsxichuan.retrofitclient.HttpResponse;
import com.galralin.zsxichuan.retrofitclient.RetrofitClient;
import com.galralin.zsxichuan.widget.empty.EmptyLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Faults;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** [I] the mine lists: my posts and the replies to them, my services (published, collected), my collections. */
public class MineListsTest extends ScreenTestBase {

    static void settle() {
        // Advances the main looper by 300 ms of simulated time, enough for layout and posted
        // scroll callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    static void loginAs(String mobile) {
        await(AccountTest.finished(AccountTest.login(mobile, "123456")));
    }

    /** Runs one request of the app's own client (another device of the same user) and waits for its answer. */
    interface Call {
        /**
         * The test passes the RetrofitClient call to make, wired to the subscriber that records
         * its answer.
         */
        void run(BaseSubscriber<HttpResponse> subscriber);
    }

    static String request(Call call) {
        // A one-element array lets the anonymous subscriber store the result. Success gives the
        // response code, which the tests expect to be "0". An error gives "error " plus its
        // message, which also ends the wait but never equals "0".
        final String[] code = {null};
        call.run(new BaseSubscriber<HttpResponse>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                code[0] = "error " + e.message;
            }

            @Override
            public void onNext(HttpResponse httpResponse) {
                code[0] = httpResponse.getCode();
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return code[0] != null;
            }
        });
        return code[0];
    }

    /** The list of the pager page at position, as FragmentPagerAdapter tags it. */
    static RecyclerView page(FragmentActivity activity, int position) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>". The
        // fragment must already exist, which is why tests tap a tab before asking for its page.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_view + ":" + position);
        return (RecyclerView) fragment.getView().findViewById(R.id.rcl_view);
    }

    static int rows(RecyclerView list) {
        // Unwraps the header/footer wrapper when present, so the load-more footer is not counted;
        // a plain adapter is counted as it is.
        RecyclerView.Adapter adapter = list.getAdapter();
        if (adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            adapter = ((HeaderAndFooterRecyclerViewAdapter) adapter).getInnerAdapter();
        }
        return adapter.getItemCount();
    }

    static Callable<Boolean> rowsAre(final RecyclerView list, final int n) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list) == n;
            }
        };
    }

    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A slow finger drag (no fling) from fromY to toY. */
    static void drag(View view, float fromY, float toY) {
        // Ten moves 500 ms apart, then the up 5.5 s after the last. The finger moves slowly and
        // stays still at the end, so the list does not fling. For example, from 900 to 100 each
        // step covers 80 px.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 500, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 6000, MotionEvent.ACTION_UP, x, toY, 0));
        settle();
    }

    /** Swipes the list up until its end shows. */
    static void scrollToEnd(RecyclerView list) {
        // At most ten drags while the list can still scroll down, then one more at the bottom. The
        // extra drag reaches the load-more check even when the list already fitted, e.g. with 3
        // rows the loop runs zero times and one drag follows.
        for (int i = 0; i < 10 && list.canScrollVertically(1); i++) {
            drag(list, list.getHeight() * 0.9f, list.getHeight() * 0.1f);
        }
        drag(list, list.getHeight() * 0.9f, list.getHeight() * 0.1f);
    }

    static Intent started(Activity activity, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so successive calls check
        // successive launches in order.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The newest confirm dialog shown (not the loading dialog). */
    static AlertDialog confirm() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            // Also requires isShowing, so a confirm already answered earlier in the test is
            // skipped. Unlike a lookup that returns null, this fails the test when nothing is
            // open.
            if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog) && shown.get(i).isShowing()) {
                return (AlertDialog) shown.get(i);
            }
        }
        throw new AssertionError("no confirm dialog");
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // idle() runs only tasks due now, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row's more button, then 删除 / 取消收藏 in the bottom sheet; returns the confirm dialog. */
    static AlertDialog moreThenDelete(View row) {
        // The more button opens a sheet as the newest dialog. Its tv_delete item serves both
        // deleting and uncollecting, and it in turn opens the confirm returned here.
        row.findViewById(R.id.iv_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.tv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return confirm();
    }

    static void tapTab(TabLayout tabs, int index) {
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(index).performClick();
        settle();
    }

    @Test
    public void myPostsPageOpenAndDeleteAndRepliesOpenTheirPost() {
        loginAs("13800000001");
        // Publishing three posts gives this user 11, newest first: a page of 10, then 1. New post
        // 3 leads the list.
        for (int i = 1; i <= 3; i++) {
            final String title = "新帖" + i;
            assertEquals("0", request(new Call() {
                @Override
                public void run(BaseSubscriber<HttpResponse> s) {
                    RetrofitClient.getInstance().postMapMainPostPublish(title, title + "的内容", 1, 101, s);
                }
            }));
        }
        MyTabPostActivity activity = Robolectric.buildActivity(MyTabPostActivity.class).setup().get();
        assertEquals("我的帖子", text(activity.getWindow().getDecorView(), R.id.tv_common_title_name));
        RecyclerView posts = page(activity, 0);
        await(rowsAre(posts, 10));
        assertEquals("新帖3的内容", text(row(posts, 0), R.id.tv_content));
        scrollToEnd(posts);
        await(rowsAre(posts, 11));
        // 11 posts, newest first: the three new ones, then 1, 28 (video), 6 ...
        assertTrue(text(row(posts, 3), R.id.tv_content).startsWith("下班路过渠首"));

        // A video post opens the video screen with an int topic_id, while an ordinary post opens
        // PostDetailsActivity with a String one.
        row(posts, 4).performClick();
        assertEquals(28, started(activity, IndexKuaishipinVideoDetailsActivity.class).getExtras().getInt("topic_id"));
        row(posts, 3).performClick();
        assertEquals("1", started(activity, PostDetailsActivity.class).getExtras().getString("topic_id"));

        // After deleting the top post, 10 rows remain and 新帖2 moves to the top.
        AlertDialog dialog = moreThenDelete(row(posts, 0));
        assertEquals("确认删除整个帖子", message(dialog));
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        awaitToast("删除成功");
        assertEquals(10, rows(posts));
        assertEquals("新帖2的内容", text(row(posts, 0), R.id.tv_content));

        // replies to my posts (loaded when the screen opened), grouped by post, newest reply first;
        // the head is the latest replier, my own comments are left out
        View root = activity.getWindow().getDecorView();
        // The replies tab has two groups. The first, under post 28, holds 2 replies; the second
        // holds 10. Tapping a group's post title opens that post.
        tapTab((TabLayout) root.findViewById(R.id.tab_view), 1);
        RecyclerView replies = page(activity, 1);
        await(rowsAre(replies, 2));
        View group = row(replies, 0);
        assertEquals("原帖：丹江口水库航拍", text(group, R.id.tv_post_title));
        assertEquals("香严寺游客", text(group, R.id.tv_nickname));
        assertEquals(2, ((RecyclerView) group.findViewById(R.id.rcl_view)).getAdapter().getItemCount());
        group.findViewById(R.id.tv_post_title).performClick();
        assertEquals("28", started(activity, PostDetailsActivity.class).getExtras().getString("topic_id"));
        group = row(replies, 1);
        assertEquals("原帖：丹江口水库今天的晚霞", text(group, R.id.tv_post_title));
        assertEquals("荆紫关老街", text(group, R.id.tv_nickname));
        RecyclerView inner = (RecyclerView) group.findViewById(R.id.rcl_view);
        assertEquals(10, inner.getAdapter().getItemCount());
        assertEquals("荆紫关老街：支持淅川", text(inner.findViewHolderForAdapterPosition(0).itemView, R.id.tv_content));
        // the empty next page binds the rows again: each keeps one divider
        final RecyclerView.Adapter firstBind = inner.getAdapter();
        scrollToEnd(replies);
        await(() -> inner.getAdapter() != firstBind);
        assertEquals(1, inner.getItemDecorationCount());
        // Tapping the group itself opens post 1.
        group.performClick();
        assertEquals("1", started(activity, PostDetailsActivity.class).getExtras().getString("topic_id"));
    }

    @Test
    public void myServicesPublishedAndCollectedPageOpenDeleteAndUncollect() {
        loginAs("13800000003");
        // Collects services 14 to 24, 11 in all, with flag 0; the refused-delete test passes 1 to
        // uncollect.
        for (int id = 14; id <= 24; id++) {
            final int service_id = id;
            assertEquals("0", request(new Call() {
                @Override
                public void run(BaseSubscriber<HttpResponse> s) {
                    RetrofitClient.getInstance().postServiceAddCollect(service_id, 0, s);
                }
            }));
        }
        MyTabServiceActivity activity = Robolectric.buildActivity(MyTabServiceActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        assertEquals("我的服务", text(root, R.id.tv_common_title_name));

        // published: 14 services, newest first
        RecyclerView published = page(activity, 0);
        // 14 published services load as 10 and then 4. Deleting the top one, service 1, leaves 13
        // with the next one on top.
        await(rowsAre(published, 10));
        scrollToEnd(published);
        await(rowsAre(published, 14));
        assertEquals("家庭保洁 12 号服务队", text(row(published, 13), R.id.tv_title));
        row(published, 0).performClick();
        assertEquals(1, started(activity, ServiceDetalisActivity.class).getIntExtra("service_id", 0));
        AlertDialog dialog = moreThenDelete(row(published, 0));
        assertEquals("确认删除此服务", message(dialog));
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        awaitToast("删除成功");
        assertEquals(13, rows(published));
        assertEquals("家庭保洁 2 号服务队", text(row(published, 0), R.id.tv_title));

        // collected: the 11 just collected, last collected first; a row opens the service, not the collection record
        tapTab((TabLayout) root.findViewById(R.id.tab_view), 1);
        // The 11 collections load as 10 and 1, last collected first, so row 0 opens service 24.
        // Uncollecting it leaves 10.
        RecyclerView collected = page(activity, 1);
        await(rowsAre(collected, 10));
        scrollToEnd(collected);
        await(rowsAre(collected, 11));
        assertEquals("汽车保养换油", text(row(collected, 0), R.id.tv_title));
        row(collected, 0).performClick();
        assertEquals(24, started(activity, ServiceDetalisActivity.class).getIntExtra("service_id", 0));
        dialog = moreThenDelete(row(collected, 0));
        assertEquals("确认取消收藏", message(dialog));
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        await(rowsAre(collected, 10));
        assertEquals("人民路门面转让", text(row(collected, 0), R.id.tv_title));

        // The title bar's back button finishes the screen.
        click(root, R.id.common_iv_back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void myCollectionsOpenPostOrVideoAndDeleteByLongPress() {
        loginAs("13800000001");
        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        assertEquals("我的收藏", text(root, R.id.tv_common_title_name));
        RecyclerView list = (RecyclerView) root.findViewById(R.id.rcl_my_collection);
        // Three collections. The one typed 视频 opens the video screen with int topic_id 28, and a
        // post opens PostDetailsActivity with String "2".
        await(rowsAre(list, 3));
        assertEquals("淅川十大必吃美食", text(row(list, 0), R.id.tv_title));
        assertEquals("丹江口水库航拍", text(row(list, 2), R.id.tv_title));
        assertEquals("视频", text(row(list, 2), R.id.tv_type));

        row(list, 2).performClick();
        assertEquals(28, started(activity, IndexKuaishipinVideoDetailsActivity.class).getExtras().getInt("topic_id"));
        row(list, 0).performClick();
        assertEquals("2", started(activity, PostDetailsActivity.class).getExtras().getString("topic_id"));

        // A long press, not the more sheet, asks for deletion here. After confirming, 2 rows
        // remain, and reopening the screen also loads 2.
        row(list, 1).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = confirm();
        assertEquals("是否确认删除该内容", message(dialog));
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        awaitToast("删除成功");
        assertEquals(2, rows(list));
        assertEquals("丹江口水库航拍", text(row(list, 1), R.id.tv_title));

        // reopened, the list comes from the server without the deleted one
        RecyclerView again = (RecyclerView) Robolectric.buildActivity(MyCollectionActivity.class).setup().get()
                .findViewById(R.id.rcl_my_collection);
        await(rowsAre(again, 2));
    }

    @Test
    public void deletesRefusedByTheServerShowFailureAndKeepTheRow() {
        // The four lists are loaded before the server changes, so each still shows a row the
        // server no longer has.
        loginAs("13800000001");
        MyTabPostActivity posts = Robolectric.buildActivity(MyTabPostActivity.class).setup().get();
        RecyclerView postList = page(posts, 0);
        await(rowsAre(postList, 8));
        MyTabServiceActivity services = Robolectric.buildActivity(MyTabServiceActivity.class).setup().get();
        RecyclerView published = page(services, 0);
        await(rowsAre(published, 3));
        tapTab((TabLayout) services.findViewById(R.id.tab_view), 1);
        RecyclerView collected = page(services, 1);
        await(rowsAre(collected, 2));
        MyCollectionActivity collections = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        RecyclerView collectionList = (RecyclerView) collections.findViewById(R.id.rcl_my_collection);
        await(rowsAre(collectionList, 3));

        // meanwhile, on another device: post 1, service 15 deleted; service 1 and post 2 no longer collected
        assertEquals("0", request(new Call() {
            @Override
            public void run(BaseSubscriber<HttpResponse> s) {
                RetrofitClient.getInstance().deletePostRequest(1, s);
            }
        }));
        assertEquals("0", request(new Call() {
            @Override
            public void run(BaseSubscriber<HttpResponse> s) {
                RetrofitClient.getInstance().deleteServiceRequest(15, s);
            }
        }));
        assertEquals("0", request(new Call() {
            @Override
            public void run(BaseSubscriber<HttpResponse> s) {
                RetrofitClient.getInstance().postServiceAddCollect(1, 1, s);
            }
        }));
        assertEquals("0", request(new Call() {
            @Override
            public void run(BaseSubscriber<HttpResponse> s) {
                RetrofitClient.getInstance().postAddCollect("2", 1, s);
            }
        }));

        ShadowToast.reset();
        // Each delete of a row already gone is refused: the post and the service show "删除失败", the
        // collection shows "删除失败", and uncollecting a service no longer collected shows "还没有收藏".
        // Every list keeps its row count.
        press(moreThenDelete(row(postList, 0)), DialogInterface.BUTTON_POSITIVE);
        awaitToast("删除失败");
        assertEquals(8, rows(postList));

        ShadowToast.reset();
        press(moreThenDelete(row(published, 0)), DialogInterface.BUTTON_POSITIVE);
        awaitToast("删除失败");
        assertEquals(3, rows(published));

        press(moreThenDelete(row(collected, 0)), DialogInterface.BUTTON_POSITIVE);
        awaitToast("还没有收藏");
        assertEquals(2, rows(collected));

        ShadowToast.reset();
        row(collectionList, 0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        press(confirm(), DialogInterface.BUTTON_POSITIVE);
        awaitToast("删除失败");
        assertEquals(3, rows(collectionList));
    }

    static EmptyLayout emptyLayout(View view) {
        // Depth-first search from view: it returns the first EmptyLayout in child order, or null.
        if (view instanceof EmptyLayout) {
            return (EmptyLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EmptyLayout found = emptyLayout(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void emptyAndFailedFirstPagesShowTheEmptyLayoutWhichRetries() {
        // not logged in: the list is refused, the empty layout offers a retry
        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rcl_my_collection);
        final EmptyLayout empty = emptyLayout(activity.getWindow().getDecorView());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return empty.getErrorType() == EmptyLayout.NETWORK_ERROR;
            }
        });
        loginAs("13800000001");
        empty.performClick();
        await(rowsAre(list, 3));
        assertEquals(View.GONE, empty.getVisibility());

        // a user who collected nothing
        loginAs("13800000003");
        MyCollectionActivity none = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        final EmptyLayout noneEmpty = emptyLayout(none.getWindow().getDecorView());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return noneEmpty.getErrorType() == EmptyLayout.NODATA && noneEmpty.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(0, rows((RecyclerView) none.findViewById(R.id.rcl_my_collection)));
    }

    /** Lets the main looper run for ms of real time (for answers the stand-in sends late). */
    static void waitReal(long ms) {
        // The deadline is in real time, since the delayed answer is held by the clock rather than
        // by the looper.
        final long end = System.currentTimeMillis() + ms;
        await(() -> System.currentTimeMillis() > end);
    }

    /**
     * Scrolls the list to its end, whose next page the stand-in answers late on path, and pulls it
     * to refresh meanwhile; then the list must show its first page alone.
     */
    static void refreshWhileTheNextPageLoads(RecyclerView list, final View refresh, String path) {
        // Needs a full first page of 10, so that scrolling to the end requests a second page.
        await(rowsAre(list, 10));
        String first = text(row(list, 0), R.id.tv_title);
        // The next request on path is answered 1000 ms late, so the pull-to-refresh starts while
        // that page is still pending.
        Faults.delayNext(server, path, 1000);
        scrollToEnd(list);
        list.scrollToPosition(0);
        settle();
        drag(refresh, 10, refresh.getHeight() * 0.9f);
        // the late page comes first (the stand-in answers in turn), then the refresh
        waitReal(1500);
        // After the late page and the refresh have both had time to answer, the list must hold
        // just the refreshed 10 rows with the same first title. Appending the late page would have
        // left more.
        await(() -> !((SwipeRefreshLayout) refresh).isRefreshing());
        assertEquals(10, rows(list));
        assertEquals(first, text(row(list, 0), R.id.tv_title));
    }

    @Test
    public void pullToRefreshWhileTheNextPageLoadsShowsTheFirstPageOnly() {
        loginAs("13800000001");
        // Adds nine collections, topics 4 to 12. With the three this user starts with, that makes
        // 12, so a second page exists.
        for (int id = 4; id <= 12; id++) {
            final String topic_id = id + "";
            assertEquals("0", request(s -> RetrofitClient.getInstance().postAddCollect(topic_id, 0, s)));
        }
        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        refreshWhileTheNextPageLoads((RecyclerView) activity.findViewById(R.id.rcl_my_collection),
                activity.findViewById(R.id.refreshLayout), "user/collectlist/");
    }

    @Test
    public void myServicesPullToRefreshWhileTheNextPageLoadsShowsTheFirstPageOnly() {
        // Account 13800000003 has 14 published services, so its first tab also has a second page
        // to delay.
        loginAs("13800000003");
        MyTabServiceActivity activity = Robolectric.buildActivity(MyTabServiceActivity.class).setup().get();
        View refresh = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_view + ":0").getView().findViewById(R.id.refreshLayout);
        refreshWhileTheNextPageLoads(page(activity, 0), refresh, "service/mypublishlist/");
    }

    @Test
    public void pullToRefreshReloadsTheFirstPageInsteadOfAppending() {
        loginAs("13800000001");
        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rcl_my_collection);
        // Collecting topic 5 on the server and pulling gives 4 rows, newest at the top and the
        // oldest still last. Appending to the 3 already shown would have given 7.
        await(rowsAre(list, 3));
        assertEquals("0", request(new Call() {
            @Override
            public void run(BaseSubscriber<HttpResponse> s) {
                RetrofitClient.getInstance().postAddCollect("5", 0, s);
            }
        }));
        View refresh = activity.findViewById(R.id.refreshLayout);
        drag(refresh, 10, refresh.getHeight() * 0.9f);
        await(rowsAre(list, 4));
        assertEquals("荆紫关古镇的老街", text(row(list, 0), R.id.tv_title));
        assertEquals("丹江口水库航拍", text(row(list, 3), R.id.tv_title));
    }
}
