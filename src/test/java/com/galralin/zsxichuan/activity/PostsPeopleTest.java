/*
 * Robolectric tests drive the post details, comment list, profile, fans and follows, and
 * short-video details screens against the stub server, asserting on views, toasts and the
 * activities each tap starts. The static helpers are shared. settle() runs main-looper work and
 * lays the window out at 480x800. rows() and rowsNow() count list rows, and the Callable builders
 * wrap those checks so await() can re-run them until the screen catches up. Most tests first log
 * in through AccountTest, because logged-out taps are expected to open the login screen instead of
 * reaching the server.
 */
package com.galralin.zsxichuan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.ScreenTestBase;
import com.galralin.zsxichuan.adapter.KuaishipinPostCommentRclAdapter;
import com.galralin.zsxichuan.bean.IndexPostInfo;
import com.galralin.zsxichuan.bean.MessageEventObject;
import com.galralin.zsxichuan.dialog.PreviewPhotoDialog;
import com.galralin.zsxichuan.fragment.PostCommentList1Fragment;
import com.galralin.zsxichuan.fragment.PostCommentList2Fragment;
import com.galralin.zsxichuan.retrofitclient.RetrofitClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;
import stubserver.Faults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** [E] post details with comments, profiles, fans and follows, short-video details. */
public class PostsPeopleTest extends ScreenTestBase {

    // ---------- helpers ----------

    static void loginAs(String mobile) {
        // Runs AccountTest's login with the shared password and blocks until it finishes, so the
        // activities built afterwards see a logged-in session.
        await(AccountTest.finished(AccountTest.login(mobile, "123456")));
    }

    /** Lets delayed work (frames, short timers) run and lays the screen out at a phone's size. */
    static void settle(Activity activity) {
        // Advancing the paused main looper by 300 ms runs callbacks posted with short delays.
        // Measuring and laying out the decor view afterwards matters because an unlaid-out
        // RecyclerView has no children, so findViewHolderForAdapterPosition would return null. The
        // last idle runs work that layout itself posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Rows of the list (without the loading footer). */
    static int rows(RecyclerView rv) {
        // Counts the inner adapter's items, so rows added by the wrapping adapter are left out.
        // The cast fails with ClassCastException if the list's adapter is not the wrapping
        // HeaderAndFooterRecyclerViewAdapter.
        return ((HeaderAndFooterRecyclerViewAdapter) rv.getAdapter()).getInnerAdapter().getItemCount();
    }

    /**
     * Passing an array instead of a RecyclerView matches the callers whose polling Callables store
     * the list into slot 0 once it exists. rowsNow reads the slot on every call.
     */
    static Callable<Boolean> rowsAre(final Activity activity, final RecyclerView[] rv, final int n) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowsNow(activity, rv, n);
            }
        };
    }

    /**
     * Settling first lets server replies queued on the main looper reach the adapter. A missing
     * list or adapter counts as not ready and returns false instead of throwing.
     */
    static boolean rowsNow(Activity activity, RecyclerView[] rv, int n) {
        settle(activity);
        return rv[0] != null && rv[0].getAdapter() != null && rows(rv[0]) == n;
    }

    static Callable<Boolean> textIs(final View root, final int id, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The match is exact and ignores spans. A view under the id that is not a TextView
                // throws ClassCastException instead of returning false.
                return text.equals(((TextView) root.findViewById(id)).getText().toString());
            }
        };
    }

    /** A finger drag upwards over the list, held still before lifting (no fling). */
    static void swipeUp(RecyclerView rv) {
        // Event times are built from this one base time, which keeps the move speed independent of
        // how long dispatch takes.
        long t = SystemClock.uptimeMillis();
        float x = rv.getWidth() / 2f;
        // Starts 5 px above the bottom edge and ends 5 px below the top. On an 800 px list that is
        // y = 795 down to 5, 790 px in all.
        float y = rv.getHeight() - 5;
        float end = 5;
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 50 ms apart, each covering a tenth of the distance (79 px per step in the
            // 800 px case). The i = 10 step lands exactly on end.
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y - (y - end) * i / 10, 0));
        }
        // The finger stays at end from 500 ms to 900 ms, so the velocity tracker reads about zero
        // at ACTION_UP and the list does not fling.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, x, end, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, end, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Swipes up until the list holds n rows. */
    static void swipeUntilRows(Activity activity, RecyclerView rv, int n) {
        // Gives up after 15 swipes. The final assertEquals then fails with the actual count.
        for (int i = 0; i < 15 && rows(rv) != n; i++) {
            swipeUp(rv);
            // After each swipe, the helper keeps settling for up to one second of wall time so a
            // page that the swipe caused to load can arrive before the next swipe.
            long end = System.currentTimeMillis() + 1000;
            while (System.currentTimeMillis() < end && rows(rv) != n) {
                settle(activity);
            }
        }
        assertEquals(n, rows(rv));
    }

    /** Scrolls the row into view (a phone screen is small) and returns its holder. */
    static RecyclerView.ViewHolder holder(Activity activity, RecyclerView rv, int position) {
        // Only rows inside the 800 px layout get holders, so the row is scrolled to and laid out
        // before the lookup.
        rv.scrollToPosition(position);
        settle(activity);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        // A null holder means the row is not laid out, for example because the position is past
        // the rows loaded so far.
        assertTrue("row " + position + " is laid out", h != null);
        return h;
    }

    static String rowText(Activity activity, RecyclerView rv, int position, int id) {
        return ((TextView) holder(activity, rv, position).itemView.findViewById(id)).getText().toString();
    }

    /** The comment bar of the emotion keyboard: its edit text and send button. */
    static void sendComment(Activity activity, String text) {
        // Relies on child order inside fl_emotionview_main: its first child is the bar, whose
        // child 0 is the EditText and child 1 is the send button. Reordering that layout breaks
        // every comment test.
        ViewGroup bar = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.fl_emotionview_main)).getChildAt(0);
        ((EditText) bar.getChildAt(0)).setText(text);
        bar.getChildAt(1).performClick();
        // Runs what the click posted, such as a started activity or a toast, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String nextStarted(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so repeated calls each see the
        // next start. A null result (nothing started) becomes null here, which one test checks
        // with assertNull.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    static AlertDialog latestAlert() {
        // Robolectric's record of the most recently created AlertDialog, so callers must read it
        // right after the dialog they want appears.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Types into the reply dialog and taps its OK button. */
    static void reply(String text) {
        // Expects the reply dialog to be the latest alert. If another alert came after it,
        // findViewById returns null or the wrong view.
        AlertDialog dialog = latestAlert();
        ((EditText) dialog.findViewById(R.id.item_common_edittext)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static PostDetailsActivity openPost(String topicId) {
        // The id goes in as a String extra. The short-video screen is given an int instead.
        return openPost(new Intent().putExtra("topic_id", topicId));
    }

    static PostDetailsActivity openPost(Intent intent) {
        // setup() runs create, start and resume. The wait then holds until the post's title shows
        // this fixed text, so the helper only fits posts that carry that title.
        final PostDetailsActivity activity = Robolectric.buildActivity(PostDetailsActivity.class, intent).setup().get();
        await(textIs(activity.getWindow().getDecorView(), R.id.tv_title, "丹江口水库今天的晚霞"));
        return activity;
    }

    /** The list of the comment tab at this index. */
    static RecyclerView commentList(PostDetailsActivity activity, int index) {
        // Fragment views may only be attached after pending transactions run, hence the settle
        // before searching.
        settle(activity);
        // Index 0 selects the all-comments fragment, and any other index selects the second
        // fragment.
        Class<?> type = index == 0 ? PostCommentList1Fragment.class : PostCommentList2Fragment.class;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return (RecyclerView) f.getView().findViewById(R.id.rcl_view);
            }
        }
        // Null means the fragment has no view yet. Pollers tolerate that by treating it as not
        // ready.
        return null;
    }

    // ---------- 1. post details ----------

    @Test
    public void postDetailsShowsImagesAndLikesCollectsFollowsShares() {
        // This user is not the post's author, so the follow button starts out visible.
        loginAs("13800000006");
        // opened from its home row, the newest post
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView feed = FeedPublishSearchTest.page(main, R.id.vp_view, 0);
        await(FeedPublishSearchTest.rowsAtLeast(feed, 1));
        // The share count is read before anything changes, so the final check can expect exactly
        // one more.
        final int shares = FeedPublishSearchTest.number(FeedPublishSearchTest.row(feed, 0), R.id.tv_share);
        FeedPublishSearchTest.row(feed, 0).performClick();
        PostDetailsActivity activity = openPost(shadowOf(main).getNextStartedActivity());
        View root = activity.getWindow().getDecorView();
        assertEquals("淅川小编", activity.tv_nickname.getText().toString());
        settle(activity);
        ViewGroup grid = (ViewGroup) activity.findViewById(R.id.nineGridLayout);
        assertEquals(3, grid.getChildCount());
        // Taps the third of three images, so the preview is expected to open on pager page 2.
        grid.getChildAt(2).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview instanceof PreviewPhotoDialog && preview.isShowing());
        assertEquals(2, findPager(preview.getWindow().getDecorView()).getCurrentItem());
        preview.dismiss();

        // Each button is tapped twice: the first tap sets the state and the second clears it. Each
        // step is confirmed by its own toast.
        click(root, R.id.iv_zan);
        awaitToast("已赞");
        click(root, R.id.iv_zan);
        awaitToast("取消赞");
        click(root, R.id.iv_collect);
        awaitToast("已收藏");
        click(root, R.id.iv_collect);
        awaitToast("取消收藏");
        assertEquals(View.VISIBLE, activity.iv_guanzhu.getVisibility());
        click(root, R.id.iv_guanzhu);
        awaitToast("已关注");
        assertEquals(View.GONE, activity.iv_guanzhu.getVisibility());
        click(root, R.id.iv_common_right);
        // Picks the first entry of the share list dialog.
        latestAlert().getListView().performItemClick(null, 0, 0);
        awaitToast("分享成功");
        // the home row counts up from the post's own shares
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FeedPublishSearchTest.number(FeedPublishSearchTest.row(feed, 0), R.id.tv_share) == shares + 1;
            }
        });

        // the server kept the follow: the post now says so
        assertEquals(View.GONE, openPost("1").iv_guanzhu.getVisibility());
    }

    static ViewPager findPager(View v) {
        // Depth-first search that returns the first ViewPager in child order, or null when the
        // tree has none.
        if (v instanceof ViewPager) {
            return (ViewPager) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewPager p = findPager(((ViewGroup) v).getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    @Test
    public void loggedOutActionsOnAPostOpenTheLoginScreen() {
        final PostDetailsActivity activity = openPost("1");
        View root = activity.getWindow().getDecorView();
        // Like, collect, follow and share are each tried in turn. nextStarted consumes each
        // intent, so each iteration checks only its own tap.
        int[] ids = {R.id.iv_zan, R.id.iv_collect, R.id.iv_guanzhu, R.id.iv_common_right};
        for (int id : ids) {
            click(root, id);
            assertEquals(LoginActivity.class.getName(), nextStarted(activity));
        }
        sendComment(activity, "看看");
        assertEquals(LoginActivity.class.getName(), nextStarted(activity));
        final RecyclerView[] all = new RecyclerView[1];
        // The comment tab loads after the post, so the list is looked up again on every poll until
        // its first page of 10 rows is in.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                all[0] = commentList(activity, 0);
                return rowsNow(activity, all, 10);
            }
        });
        holder(activity, all[0], 0).itemView.findViewById(R.id.iv_reply).performClick();
        reply("看看");
        assertEquals(LoginActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void missingPostShowsTheServersMessage() {
        // Id 999 has no post on the server, so the screen is expected to show the server's message
        // as a toast.
        Intent intent = new Intent().putExtra("topic_id", "999");
        Robolectric.buildActivity(PostDetailsActivity.class, intent).setup();
        awaitToast("帖子不存在或已删除");
    }

    @Test
    public void authorImageOpensTheAuthorsProfileWhenOpenedWithTheTopicIdAlone() {
        // as a banner, a collection or a search result opens it: no row along
        PostDetailsActivity activity = openPost("1");
        click(activity.getWindow().getDecorView(), R.id.iv_image);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyInformationActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("other_user_id"));
    }

    // ---------- 2. comments ----------

    @Test
    public void commentsPageAllAndAuthorOnlyThenCommentAndReply() {
        loginAs("13800000006");
        // as a post list's comment button opens it: the row's post along, scrolled to the comments
        IndexPostInfo row = new IndexPostInfo();
        // The passed row claims 13 comments, which is exactly what paging through the whole list
        // should reach below.
        row.setComment_count(13);
        Intent intent = new Intent().putExtra("topic_id", "1").putExtra("isComment", true).putExtra("postDetailsInfo", row);
        PostEvents events = new PostEvents();
        // Registers before the screen opens so events posted during the whole flow reach
        // PostEvents.
        EventBus.getDefault().register(events);
        final PostDetailsActivity activity = openPost(intent);
        settle(activity);
        // With isComment set, the screen starts scrolled down to the comments, so scrollY is above
        // zero.
        assertTrue(activity.findViewById(R.id.scrollableLayout).getScrollY() > 0);
        final RecyclerView[] all = new RecyclerView[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                all[0] = commentList(activity, 0);
                return rowsNow(activity, all, 10);
            }
        });
        // Swipes page in the rest: 10 rows, then 13.
        swipeUntilRows(activity, all[0], 13);

        // only the author's
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_view);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        final RecyclerView[] mine = new RecyclerView[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                mine[0] = commentList(activity, 1);
                return rowsNow(activity, mine, 3);
            }
        });
        // Rows in the author-only tab have no reply button.
        assertEquals(View.GONE, holder(activity, mine[0], 0).itemView.findViewById(R.id.iv_reply).getVisibility());
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(0).performClick();
        all[0].scrollToPosition(0);
        settle(activity);

        // An empty comment is rejected on the device with a toast, and the list stays at 13.
        sendComment(activity, "");
        awaitToast("请输入评论内容");
        sendComment(activity, "傍晚的水面真好看");
        awaitToast("评论成功");
        // The new comment is prepended, so 13 becomes 14 and it shows at the top.
        await(rowsAre(activity, all, 14));
        all[0].scrollToPosition(0);
        assertEquals("傍晚的水面真好看", rowText(activity, all[0], 0, R.id.tv_reply));
        // 回复 on the row below the new one names the comment shown in that row
        holder(activity, all[0], 1).itemView.findViewById(R.id.iv_reply).performClick();
        EditText replyText = (EditText) latestAlert().findViewById(R.id.item_common_edittext);
        // The reply dialog's hint is "@" followed by the name shown in that same row.
        assertEquals("@" + rowText(activity, all[0], 1, R.id.tv_group_name), replyText.getHint().toString());
        latestAlert().dismiss();

        // reply to the newest comment (our own): empty first, then a text
        holder(activity, all[0], 0).itemView.findViewById(R.id.iv_reply).performClick();
        reply("");
        awaitToast("请输入回复内容");
        reply("谢谢");
        awaitToast("回复成功");
        // A reply is added as its own row at the top, so the list goes from 14 to 15. Its content
        // line quotes the comment it answers.
        await(rowsAre(activity, all, 15));
        all[0].scrollToPosition(0);
        assertEquals("回复@荆紫关老街:谢谢", rowText(activity, all[0], 0, R.id.tv_reply));
        assertEquals("荆紫关老街:傍晚的水面真好看", rowText(activity, all[0], 0, R.id.tv_content));
        // the list behind hears the new count
        assertEquals(15, events.last.getComment_count());
        EventBus.getDefault().unregister(events);
    }

    /**
     * Keeps only "postDetailsInfo" events and stores the latest payload. Other messages are
     * ignored, and last stays null until one arrives.
     */
    public static class PostEvents {
        IndexPostInfo last;

        /**
         * MAIN delivery runs on the looper that the tests idle, so last is set once the posting
         * work has been idled.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(MessageEventObject<String, Object> event) {
            if ("postDetailsInfo".equals(event.getMessage())) {
                last = (IndexPostInfo) event.getMessage2();
            }
        }
    }

    // ---------- 3. profiles ----------

    @Test
    public void ownProfileShowsHeaderPostsEntriesAndDeletesAPost() {
        // User 1 owns the post list shown here, so the screen is their own profile.
        loginAs("13800000001");
        final MyInformationActivity activity = Robolectric.buildActivity(MyInformationActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        assertEquals("淅川小编", ((TextView) root.findViewById(R.id.tv_name)).getText().toString());
        // The counts are formatted as number, three spaces, then the label, and the assertions
        // depend on that spacing.
        assertEquals("4   粉丝", ((TextView) root.findViewById(R.id.tv_fensi)).getText().toString());
        assertEquals("2   关注", ((TextView) root.findViewById(R.id.tv_guanzhu)).getText().toString());
        // The follow button is hidden on one's own profile.
        assertEquals(View.GONE, root.findViewById(R.id.iv_guanzhu).getVisibility());
        final RecyclerView[] list = new RecyclerView[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list[0] = (RecyclerView) activity.findViewById(R.id.rcl_view);
                return rowsNow(activity, list, 8);
            }
        });
        assertEquals("下班路过渠首，晚霞把整个水面都染红了，随手拍了几张分享给大家。", rowText(activity, list[0], 0, R.id.tv_content));

        click(root, R.id.tv_fensi);
        assertEquals(MyTabFansActivity.class.getName(), nextStarted(activity));
        click(root, R.id.tv_guanzhu);
        assertEquals(MyTabGuanzhuActivity.class.getName(), nextStarted(activity));
        click(root, R.id.iv_myinformation_edit);
        assertEquals(MyInformationDetailsActivity.class.getName(), nextStarted(activity));

        // a drag up the list slides the header away and the title bar turns opaque
        assertEquals(View.GONE, root.findViewById(R.id.common_iv_back_black).getVisibility());
        swipeUp(list[0]);
        // A single drag is enough to fade the title bar background above 0.4 alpha and bring up
        // the dark back arrow.
        assertTrue(root.findViewById(R.id.bg).getAlpha() > 0.4f);
        assertEquals(View.VISIBLE, root.findViewById(R.id.common_iv_back_black).getVisibility());

        // tap a post: its details
        holder(activity, list[0], 0).itemView.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1", details.getStringExtra("topic_id"));

        // delete the second post from its more-menu
        holder(activity, list[0], 1).itemView.findViewById(R.id.iv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("删除成功");
        // After the delete the list shrinks from 8 to 7, and the former third post moves up to row
        // 1.
        await(rowsAre(activity, list, 7));
        assertEquals("下班路过渠首，晚霞把整个水面都染红了，随手拍了几张分享给大家。", rowText(activity, list[0], 0, R.id.tv_content));
        assertEquals("在人民路中段，味道很正宗，十块钱一大碗。", rowText(activity, list[0], 1, R.id.tv_content));
        // A fresh profile screen loads from the server, and 7 rows shows the delete was stored
        // there.
        final MyInformationActivity again = Robolectric.buildActivity(MyInformationActivity.class).setup().get();
        final RecyclerView[] list2 = new RecyclerView[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list2[0] = (RecyclerView) again.findViewById(R.id.rcl_view);
                return rowsNow(again, list2, 7);
            }
        });
    }

    @Test
    public void ownProfileHeaderReloadsFromTheServerAfterAnEdit() {
        loginAs("13800000001");
        // The profile is built before the edit, so this test checks that the existing screen
        // refreshes instead of a new one.
        MyInformationActivity profile = Robolectric.buildActivity(MyInformationActivity.class).setup().get();
        MyInformationDetailsActivity edit = Robolectric.buildActivity(MyInformationDetailsActivity.class).setup().get();
        type(edit.getWindow().getDecorView(), R.id.et_nickname, "淅川新编");
        click(edit.getWindow().getDecorView(), R.id.tv_common_title_right);
        await(AccountTest.finished(edit));
        // The title bar follows the new name as "<name>的主页".
        await(textIs(profile.getWindow().getDecorView(), R.id.tv_name, "淅川新编"));
        assertEquals("淅川新编的主页", ((TextView) profile.findViewById(R.id.tv_common_title_name)).getText().toString());
    }

    @Test
    public void otherUsersProfileShowsTheirPostsAndFollows() throws Exception {
        loginAs("13800000006");
        // Passing isGuanzhu 0 starts this profile as not followed.
        Intent intent = new Intent().putExtra("other_user_id", "1").putExtra("isGuanzhu", 0);
        final MyInformationActivity activity = Robolectric.buildActivity(MyInformationActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        await(textIs(root, R.id.tv_name, "淅川小编"));
        assertEquals("4   粉丝", ((TextView) root.findViewById(R.id.tv_fensi)).getText().toString());
        // the avatar previews the user shown, not the one logged in
        click(root, R.id.iv_user_image);
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview instanceof PreviewPhotoDialog && preview.isShowing());
        // The preview keeps its image list in a private field, read here by reflection to check
        // the first image is user 1's avatar.
        java.lang.reflect.Field images = PreviewPhotoDialog.class.getDeclaredField("images");
        images.setAccessible(true);
        assertTrue(((java.util.List<?>) images.get(preview)).get(0).toString().endsWith("/media/avatar1.png"));
        preview.dismiss();
        final RecyclerView[] list = new RecyclerView[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list[0] = (RecyclerView) activity.findViewById(R.id.rcl_view);
                return rowsNow(activity, list, 8);
            }
        });
        // Another user's posts show no more-menu, and tapping their fans count opens nothing.
        assertEquals(View.GONE, holder(activity, list[0], 0).itemView.findViewById(R.id.iv_more).getVisibility());
        click(root, R.id.tv_fensi);
        assertNull(nextStarted(activity));

        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_guanzhu).getVisibility());
        click(root, R.id.iv_guanzhu);
        awaitToast("已关注");
        assertEquals(View.GONE, root.findViewById(R.id.iv_guanzhu).getVisibility());
        // The fans count reloads from the server as 4 plus this follow, giving 5.
        Intent again = new Intent().putExtra("other_user_id", "1").putExtra("isGuanzhu", 1);
        View root2 = Robolectric.buildActivity(MyInformationActivity.class, again).setup().get().getWindow().getDecorView();
        await(textIs(root2, R.id.tv_fensi, "5   粉丝"));
    }

    // ---------- 4. fans and follows ----------

    @Test
    public void fansAndFollowsListWithCountsAndUnfollowByLongPress() {
        loginAs("13800000001");
        final MyTabFansActivity fans = Robolectric.buildActivity(MyTabFansActivity.class).setup().get();
        assertEquals("我有4个粉丝", ((TextView) fans.findViewById(R.id.tv_count)).getText().toString());
        // Fans and follows reuse one layout, so both lists share the id rcl_my_tab_guanzhu.
        final RecyclerView[] fansList = {(RecyclerView) fans.findViewById(R.id.rcl_my_tab_guanzhu)};
        await(rowsAre(fans, fansList, 4));
        assertEquals("丹江姑娘", rowText(fans, fansList[0], 0, R.id.tv_nickname));
        holder(fans, fansList[0], 0).itemView.performClick();
        Intent profile = shadowOf(fans).getNextStartedActivity();
        assertEquals(MyInformationActivity.class.getName(), profile.getComponent().getClassName());
        // Tapping a fan opens that user's profile with their id, here 2.
        assertEquals("2", profile.getStringExtra("other_user_id"));

        final MyTabGuanzhuActivity follows = Robolectric.buildActivity(MyTabGuanzhuActivity.class).setup().get();
        assertEquals("你关注了2人", ((TextView) follows.findViewById(R.id.tv_count)).getText().toString());
        final RecyclerView[] followList = {(RecyclerView) follows.findViewById(R.id.rcl_my_tab_guanzhu)};
        await(rowsAre(follows, followList, 2));
        assertEquals("丹江姑娘", rowText(follows, followList[0], 0, R.id.tv_nickname));
        // A long press asks to unfollow. Confirming removes the row and lowers the header count
        // from 2 to 1.
        holder(follows, followList[0], 0).itemView.performLongClick();
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("已取消关注");
        await(rowsAre(follows, followList, 1));
        assertEquals("你关注了1人", ((TextView) follows.findViewById(R.id.tv_count)).getText().toString());
        assertEquals("香严寺游客", rowText(follows, followList[0], 0, R.id.tv_nickname));

        // the server dropped it too
        final MyTabGuanzhuActivity again = Robolectric.buildActivity(MyTabGuanzhuActivity.class).setup().get();
        await(rowsAre(again, new RecyclerView[]{(RecyclerView) again.findViewById(R.id.rcl_my_tab_guanzhu)}, 1));
    }

    // ---------- 5. short-video details ----------

    @Test
    public void shortVideoPlaysAndLikesCollectsFollowsSharesCommentsReplies() {
        loginAs("13800000006");
        // The id goes in as an int extra here, unlike the String used for post details.
        Intent intent = new Intent().putExtra("topic_id", 28);
        final IndexKuaishipinVideoDetailsActivity activity = Robolectric.buildActivity(IndexKuaishipinVideoDetailsActivity.class, intent).setup().get();
        final RecyclerView[] list = {(RecyclerView) activity.findViewById(R.id.rcl_video_details)};
        // The 3 rows are the inner adapter's header plus 2 comments. The comment count shown after
        // one new comment, 3, bears this out.
        await(rowsAre(activity, list, 3));
        JZVideoPlayerStandard player = (JZVideoPlayerStandard) activity.findViewById(R.id.videoplayer);
        assertTrue(String.valueOf(player.getCurrentUrl()).endsWith("/media/video1.mp4"));
        // On mobile data the player waits in its normal state for a confirm dialog before it
        // plays.
        if (player.currentState == JZVideoPlayer.CURRENT_STATE_NORMAL) {
            // on mobile data the player asks once before it plays
            latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(JZVideoPlayer.CURRENT_STATE_PREPARING, player.currentState);

        // The header with the title, like and share controls belongs to the inner adapter, so it
        // is reached through the wrapper.
        View header = ((KuaishipinPostCommentRclAdapter) ((HeaderAndFooterRecyclerViewAdapter) list[0].getAdapter()).getInnerAdapter()).getHeaderView();
        assertEquals("丹江口水库航拍", ((TextView) header.findViewById(R.id.tv_title)).getText().toString());
        TextView zan = (TextView) header.findViewById(R.id.tv_zan);
        assertEquals("2", zan.getText().toString());
        zan.performClick();
        awaitToast("已赞");
        // Each like or unlike updates the number on the header by one: 2, then 3, then back to 2.
        await(textIs(header, R.id.tv_zan, "3"));
        zan.performClick();
        await(textIs(header, R.id.tv_zan, "2"));

        header.findViewById(R.id.iv_collect).performClick();
        awaitToast("已收藏");
        header.findViewById(R.id.iv_collect).performClick();
        awaitToast("取消收藏");
        header.findViewById(R.id.iv_guanzhu).performClick();
        awaitToast("已关注");
        assertEquals(View.GONE, header.findViewById(R.id.iv_guanzhu).getVisibility());
        header.findViewById(R.id.iv_share).performClick();
        // Picks the second entry of the share list dialog, unlike the post test, which uses the
        // first.
        latestAlert().getListView().performItemClick(null, 1, 1);
        awaitToast("分享成功");

        sendComment(activity, "");
        awaitToast("请输入评论内容");
        sendComment(activity, "拍得真好");
        awaitToast("评论成功");
        // The new comment lands at row 1, under the header, and makes the comment count 3.
        await(rowsAre(activity, list, 4));
        assertEquals("3", ((TextView) header.findViewById(R.id.tv_comment_count)).getText().toString());
        list[0].scrollToPosition(0);
        assertEquals("拍得真好", rowText(activity, list[0], 1, R.id.tv_reply));

        // Row 2 is the comment that was first before the new one was added. The reply to it
        // becomes a new row at row 1.
        holder(activity, list[0], 2).itemView.findViewById(R.id.iv_reply).performClick();
        reply("");
        awaitToast("请输入回复内容");
        reply("大疆的");
        awaitToast("回复成功");
        await(rowsAre(activity, list, 5));
        assertEquals("4", ((TextView) header.findViewById(R.id.tv_comment_count)).getText().toString());
        list[0].scrollToPosition(0);
        assertEquals("回复@香严寺游客:大疆的", rowText(activity, list[0], 1, R.id.tv_reply));
        assertEquals("香严寺游客:求无人机型号", rowText(activity, list[0], 1, R.id.tv_content));

        activity.onBackPressed();
        // Back finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shortVideoCommentPageThatFailsIsAskedForAgain() {
        loginAs("13800000006");
        // Adds 9 comments through the API, each expected to return code "0". With the 2 existing
        // ones that makes 11.
        for (int i = 1; i <= 9; i++) {
            final String text = "第" + i + "条";
            assertEquals("0", MineListsTest.request(s -> RetrofitClient.getInstance().postMapComment("28", "丹江口水库航拍", text, "comment", s)));
        }
        Intent intent = new Intent().putExtra("topic_id", 28);
        final IndexKuaishipinVideoDetailsActivity activity = Robolectric.buildActivity(IndexKuaishipinVideoDetailsActivity.class, intent).setup().get();
        final RecyclerView[] list = {(RecyclerView) activity.findViewById(R.id.rcl_video_details)};
        // 11 rows are the header plus a first page of 10 comments, so one comment is left for the
        // next page.
        await(rowsAre(activity, list, 11));
        // Makes the next comment-list request fail, so the load-more triggered by scrolling gets a
        // 500.
        Faults.failNext(server, "topic/commentlist/");
        // Stops scrolling once the list can no longer scroll down, after at most 5 tries.
        for (int i = 0; i < 5 && list[0].canScrollVertically(1); i++) {
            FeedPublishSearchTest.scrollToEnd(list[0]);
        }
        awaitToast("网络错误(500)");
        ((HeaderAndFooterRecyclerViewAdapter) list[0].getAdapter()).getFooterView().performClick();
        await(rowsAre(activity, list, 12));
    }

    @Test
    public void loggedOutActionsOnAShortVideoOpenTheLoginScreenButLikeAsksTheServer() {
        Intent intent = new Intent().putExtra("topic_id", 28);
        final IndexKuaishipinVideoDetailsActivity activity = Robolectric.buildActivity(IndexKuaishipinVideoDetailsActivity.class, intent).setup().get();
        final RecyclerView[] list = {(RecyclerView) activity.findViewById(R.id.rcl_video_details)};
        await(rowsAre(activity, list, 3));
        View header = ((KuaishipinPostCommentRclAdapter) ((HeaderAndFooterRecyclerViewAdapter) list[0].getAdapter()).getInnerAdapter()).getHeaderView();
        // Follow, share and collect on the header each open the login screen when logged out.
        int[] ids = {R.id.iv_guanzhu, R.id.iv_share, R.id.iv_collect};
        for (int id : ids) {
            header.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), nextStarted(activity));
        }
        sendComment(activity, "看看");
        assertEquals(LoginActivity.class.getName(), nextStarted(activity));
        holder(activity, list[0], 1).itemView.findViewById(R.id.iv_reply).performClick();
        reply("看看");
        assertEquals(LoginActivity.class.getName(), nextStarted(activity));

        // Unlike the other actions, a logged-out like goes to the server. It shows the server's
        // not-logged-in toast and leaves the count at 2.
        header.findViewById(R.id.tv_zan).performClick();
        awaitToast("未登录，请先登录");
        assertEquals("2", ((TextView) header.findViewById(R.id.tv_zan)).getText().toString());
    }
}
