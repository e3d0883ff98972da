/*
 * Robolectric tests for the self-media video, short-video and music screens, run against the stub
 * server with the main looper advanced by hand. Helpers find each ViewPager page's list by
 * fragment tag and count rows without header or footer. Synthetic slow drags page lists to their
 * end or pull them to refresh, while idle and awaitRunning move looper time so posted work,
 * animations and media players progress. Before each test the JZ player library's static state is
 * reset, and playback is scripted through ShadowMediaPlayer media info. Music tests capture the
 * created MediaPlayer to check it ends released.
 */
package com.galralin.zsxichuan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.ScreenTestBase;
import com.galralin.zsxichuan.adapter.SearchListMusicRclAdapter;
import com.galralin.zsxichuan.bean.MusicInfo;
import com.galralin.zsxichuan.refresh.loadmorefresh.LoadingFooter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.concurrent.Callable;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;
import cn.jzvd.JZVideoPlayerStandard;
import stubserver.Faults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** [G] 自媒体、快视频、听会吧 */
public class VideosMusicTest extends ScreenTestBase {

    /** 每个测试像新开的进程：播放器库的静态状态（媒体线程、当前播放器、移动网络提示）重新开始 */
    @Before
    public void freshVideoPlayer() {
        JZMediaManager.jzMediaManager = null;
        JZVideoPlayerManager.setFirstFloor(null);
        JZVideoPlayerManager.setSecondFloor(null);
        // Clearing this flag makes the mobile-network prompt appear again on first play, which the
        // details test accepts before playback starts.
        JZVideoPlayer.WIFI_TIP_DIALOG_SHOWED = false;
    }

    static void idle(long millis) {
        // Advances the paused main looper's clock by millis and runs every task due by then; no
        // real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void loginAs(String mobile) {
        // Logs in with the shared test password and waits for the login screen to finish.
        await(AccountTest.finished(AccountTest.login(mobile, "123456")));
    }

    /** The list of a ViewPager page, as FragmentPagerAdapter tags it. */
    static RecyclerView pageList(FragmentActivity activity, int pagerId, int position, int listId) {
        // FragmentPagerAdapter tags pages as android:switcher:<pager id>:<position>; the page must
        // already exist with a view, or this throws NullPointerException.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + position);
        return (RecyclerView) fragment.getView().findViewById(listId);
    }

    static int rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Unwraps the header/footer wrapper so the count covers data rows only, not the loading
        // footer.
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
        // Scroll first so the row gets a view holder, then idle so layout runs; if the row still
        // has no holder the lookup yields null and the test fails with NullPointerException.
        list.scrollToPosition(position);
        idle(300);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String footer(RecyclerView list) {
        View footer = ((HeaderAndFooterRecyclerViewAdapter) list.getAdapter()).getFooterView();
        // null when no footer is set, otherwise the LoadingFooter state's enum name, such as
        // TheEnd.
        return footer == null ? null : ((LoadingFooter) footer).getState().name();
    }

    /** A slow finger drag from fromY to toY. */
    static void drag(View view, float fromY, float toY) {
        // Event times are synthetic: moves are 500 ms apart and the up comes at 6000 ms, so the
        // gesture reads as slow with no fling, while the looper only moves in the idle at the end.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten interpolated steps; dragging from 900 to 100, the fifth move is at 900 + (100 -
            // 900) * 5 / 10 = 500.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 500, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 6000, MotionEvent.ACTION_UP, x, toY, 0));
        idle(1000);
    }

    static void scrollToEnd(RecyclerView list) {
        // At most 15 upward drags while the list can still scroll down, so the loop ends even if
        // the list keeps growing.
        for (int i = 0; i < 15 && list.canScrollVertically(1); i++) {
            drag(list, list.getHeight() * 0.9f, list.getHeight() * 0.1f);
        }
        // One more drag once at the bottom, the gesture that asks for the next page.
        drag(list, list.getHeight() * 0.9f, list.getHeight() * 0.1f);
    }

    static void pullDown(View refreshLayout) {
        // Starts 20 px from the top and drags down 80% of the height; a 1000 px layout goes from
        // 20 to 820.
        drag(refreshLayout, 20, 20 + refreshLayout.getHeight() * 0.8f);
    }

    static void awaitRunning(Callable<Boolean> condition) {
        // Deadline is 20 seconds of real time; each round advances looper time 200 ms, then sleeps
        // 20 ms of real time so work on other threads can progress too.
        long end = System.currentTimeMillis() + 20000;
        try {
            while (System.currentTimeMillis() < end) {
                idle(200);
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // An exception thrown by the condition fails the test with it as the cause.
            throw new AssertionError(e);
        }
        throw new AssertionError("condition not met in time");
    }

    static Intent started(Activity activity) {
        // Consumes the started Intent, so successive calls return successive starts.
        return shadowOf(activity).getNextStartedActivity();
    }

    static String url(String path) {
        // Drops /api/ from the base URL and appends path; String.replace changes every occurrence
        // of /api/ in the base.
        return server.baseUrl().replace("/api/", "") + path;
    }

    // ---------------- 自媒体 ----------------

    static String videoTitle(View row) {
        // Reads the title from the row's JZ player title view.
        return ((JZVideoPlayerStandard) row.findViewById(R.id.videoplayer)).titleTextView.getText().toString();
    }

    @Test
    public void zimeitiTabsPageOnScrollAndRefreshOnPull() {
        IndexZimeitiVideoplayActivity activity = Robolectric.buildActivity(IndexZimeitiVideoplayActivity.class).setup().get();
        final RecyclerView latest = pageList(activity, R.id.vp_view, 0, R.id.videoList);
        final RecyclerView recommended = pageList(activity, R.id.vp_view, 1, R.id.videoList);
        final RecyclerView hottest = pageList(activity, R.id.vp_view, 2, R.id.videoList);
        // First pages: 10 rows on latest and hottest, 4 on recommended.
        await(rowsAre(latest, 10));
        await(rowsAre(recommended, 4));
        await(rowsAre(hottest, 10));
        assertEquals("淅川人的早餐", videoTitle(row(latest, 0)));
        assertEquals("3", text(row(latest, 0), R.id.tv_video_comment));
        assertEquals("荆紫关的故事", videoTitle(row(recommended, 1)));
        assertEquals("渠首的日出", videoTitle(row(hottest, 1)));

        // The first scroll to the end loads a second page of 2 (10 to 12); the second scroll finds
        // no more and the footer turns TheEnd.
        scrollToEnd(latest);
        await(rowsAre(latest, 12));
        assertEquals("夜游滨河公园", videoTitle(row(latest, 11)));
        scrollToEnd(latest);
        await(() -> "TheEnd".equals(footer(latest)));

        latest.scrollToPosition(0);
        idle(300);
        // Pulls down the first tab's refresh layout; awaitRunning keeps advancing looper time, and
        // the list drops back to the first page's 10 rows.
        pullDown(activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_view + ":0").getView().findViewById(R.id.refreshLayout));
        awaitRunning(rowsAre(latest, 10));

        row(latest, 1).performClick();
        Intent intent = started(activity);
        assertEquals(IndexZimeitiVideoDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The second row carries media_id 2.
        assertEquals(2, intent.getIntExtra("media_id", 0));

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void zimeitiTabsLeaveOnBackAfterARecreation() {
        ActivityController<IndexZimeitiVideoplayActivity> controller = Robolectric.buildActivity(IndexZimeitiVideoplayActivity.class).setup();
        // recreate rebuilds the activity and its fragments; back must still finish the new
        // instance.
        controller.recreate();
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }

    static EditText commentBox(Activity activity) {
        // The comment box is the first child of the first child of fl_emotionview_main, and send's
        // button is the second child of that group, so a layout change there breaks both helpers.
        return (EditText) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.fl_emotionview_main)).getChildAt(0)).getChildAt(0);
    }

    static void send(Activity activity, String text) {
        commentBox(activity).setText(text);
        ((Button) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.fl_emotionview_main)).getChildAt(0)).getChildAt(1)).performClick();
        // A short idle lets work posted by the click run.
        idle(100);
    }

    @Test
    public void zimeitiDetailsPlaysLikesSharesAndComments() {
        IndexZimeitiVideoplayActivity list = Robolectric.buildActivity(IndexZimeitiVideoplayActivity.class).setup().get();
        final RecyclerView latest = pageList(list, R.id.vp_view, 0, R.id.videoList);
        await(rowsAre(latest, 10));
        row(latest, 0).performClick();
        Intent intent = started(list);

        final IndexZimeitiVideoDetailsActivity details = Robolectric.buildActivity(IndexZimeitiVideoDetailsActivity.class, intent).setup().get();
        // Waits until the server's details fill the header.
        await(() -> "淅川人的早餐".equals(text(details.headerView, R.id.tv_title)));
        assertEquals("2", text(details.headerView, R.id.tv_zan));
        assertEquals("3", text(details.headerView, R.id.tv_comment_count));
        // Four adapter items for three comments: the first comment sits at position 1.
        assertEquals(4, details.rcl_video_details.getAdapter().getItemCount());
        assertEquals("拍得真好", text(row(details.rcl_video_details, 1), R.id.tv_content));

        // 播放：移动网络先提示，继续播放后用视频地址准备，画面就绪后开始播放
        AlertDialog wifi = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(wifi);
        wifi.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        String video = url("/media/video1.mp4");
        // The media manager now holds the video URL and the player is preparing.
        assertEquals(video, JZMediaManager.getCurrentDataSource().toString());
        assertEquals(JZVideoPlayer.CURRENT_STATE_PREPARING, details.videoplayer.currentState);
        // 宿主的播放器：这个地址的视频长 60 秒，一开始就出画面
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60000, 0);
        info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), info);
        // The surface callback is fired by hand with a new SurfaceTexture of 480 by 270; the media
        // info for the URL is registered just before it.
        JZMediaManager.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 270);
        // awaitRunning gives the player both looper time and real time to reach PLAYING.
        awaitRunning(() -> details.videoplayer.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING);

        // 未登录：赞、分享、评论都去登录
        details.headerView.findViewById(R.id.tv_zan).performClick();
        // Each check takes its own Intent, since started() consumes one per call.
        assertEquals(LoginActivity.class.getName(), started(details).getComponent().getClassName());
        details.headerView.findViewById(R.id.iv_share).performClick();
        assertEquals(LoginActivity.class.getName(), started(details).getComponent().getClassName());
        send(details, "好看");
        assertEquals(LoginActivity.class.getName(), started(details).getComponent().getClassName());

        loginAs("13800000001");
        details.headerView.findViewById(R.id.tv_zan).performClick();
        awaitToast("已赞");
        // Like and unlike move the count from 2 to 3 and back to 2.
        assertEquals("3", text(details.headerView, R.id.tv_zan));
        details.headerView.findViewById(R.id.tv_zan).performClick();
        awaitToast("取消赞");
        assertEquals("2", text(details.headerView, R.id.tv_zan));

        details.headerView.findViewById(R.id.iv_share).performClick();
        // Once logged in, share opens a dialog titled 分享到.
        assertEquals("分享到", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // Empty text is refused with a toast.
        send(details, "");
        awaitToast("请输入评论内容");
        send(details, "想去吃");
        awaitToast("评论成功");
        // The comment count goes from 3 to 4 and the new comment appears first, at position 1,
        // making 5 items.
        assertEquals("4", text(details.headerView, R.id.tv_comment_count));
        await(() -> details.rcl_video_details.getAdapter().getItemCount() == 5);
        assertEquals("想去吃", text(row(details.rcl_video_details, 1), R.id.tv_content));
        // 列表里这条视频的评论数跟着变
        assertEquals("4", text(row(latest, 0), R.id.tv_video_comment));
    }

    @Test
    public void zimeitiDetailsThatFailedToLoadTakeACommentAndThenShowTheVideo() {
        loginAs("13800000001");
        // Only the next details request fails, so the screen opens without its data.
        Faults.failNext(server, "media/mediadetails/");
        Intent intent = new Intent().putExtra("media_id", 1);
        final IndexZimeitiVideoDetailsActivity details = Robolectric.buildActivity(IndexZimeitiVideoDetailsActivity.class, intent).setup().get();
        awaitToast("网络错误(500)");
        // A comment can still be sent; after it the details load, showing count 4 and the new
        // comment first.
        send(details, "想去吃");
        awaitToast("评论成功");
        await(() -> "淅川人的早餐".equals(text(details.headerView, R.id.tv_title)));
        assertEquals("4", text(details.headerView, R.id.tv_comment_count));
        assertEquals("想去吃", text(row(details.rcl_video_details, 1), R.id.tv_content));
    }

    // ---------------- 快视频 ----------------

    @Test
    public void kuaishipinGridTabsLikeFromGridAndFromDetails() {
        IndexKuaiShiPinActivity activity = Robolectric.buildActivity(IndexKuaiShiPinActivity.class).setup().get();
        // These pages are found by the pager id vp_video and the list id rcl_video_flow.
        final RecyclerView latest = pageList(activity, R.id.vp_video, 0, R.id.rcl_video_flow);
        final RecyclerView recommended = pageList(activity, R.id.vp_video, 1, R.id.rcl_video_flow);
        // 10 rows on latest and 4 on recommended; scrolling to the end adds one row, 10 to 11.
        await(rowsAre(latest, 10));
        await(rowsAre(recommended, 4));
        assertEquals("淅川小编", text(row(latest, 0), R.id.tv_name));
        assertEquals("2", text(row(latest, 0), R.id.tv_count));
        assertEquals("渠首人家", text(row(recommended, 2), R.id.tv_name));
        scrollToEnd(latest);
        await(rowsAre(latest, 11));
        assertEquals("荆紫关老街", text(row(latest, 10), R.id.tv_name));

        // 未登录点赞去登录
        row(latest, 0).findViewById(R.id.tv_count).performClick();
        assertEquals(LoginActivity.class.getName(), started(activity).getComponent().getClassName());

        loginAs("13800000002");
        row(latest, 0).findViewById(R.id.tv_count).performClick();
        // Grid likes toggle the count 2 to 3 and back; the waits cover the server round trip.
        await(() -> "3".equals(text(row(latest, 0), R.id.tv_count)));
        row(latest, 0).findViewById(R.id.tv_count).performClick();
        await(() -> "2".equals(text(row(latest, 0), R.id.tv_count)));

        // 点开详情，在详情里赞，回到宫格里数字跟着变
        row(latest, 0).performClick();
        Intent intent = started(activity);
        assertEquals(IndexKuaishipinVideoDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The first cell opens details with topic_id 28.
        assertEquals(28, intent.getIntExtra("topic_id", 0));
        final IndexKuaishipinVideoDetailsActivity details = Robolectric.buildActivity(IndexKuaishipinVideoDetailsActivity.class, intent).setup().get();
        // The null check keeps the text read from throwing while the details view is not there
        // yet.
        await(() -> details.findViewById(R.id.tv_zan) != null && "2".equals(text(details.getWindow().getDecorView(), R.id.tv_zan)));
        details.findViewById(R.id.tv_zan).performClick();
        awaitToast("已赞");
        // A short idle lets the grid update; its first cell then shows the liked count 3.
        idle(100);
        assertEquals("3", text(row(latest, 0), R.id.tv_count));
    }

    // ---------------- 听会吧 ----------------

    @Test
    public void musicTabsPageAndOpenTrack() {
        IndexMusicListActivity activity = Robolectric.buildActivity(IndexMusicListActivity.class).setup().get();
        // Pages 0 and 3 of the music pager start with 10 and 4 rows.
        final RecyclerView night = pageList(activity, R.id.vp_view, 0, R.id.rcl_view);
        final RecyclerView fairy = pageList(activity, R.id.vp_view, 3, R.id.rcl_view);
        await(rowsAre(night, 10));
        await(rowsAre(fairy, 4));
        assertEquals("晚安淅川", text(row(night, 0), R.id.tv_title));
        assertEquals("00:03", text(row(night, 0), R.id.tv_time));
        assertEquals("月亮船", text(row(fairy, 2), R.id.tv_title));
        // Paging grows the first tab from 10 to 12, then the footer reaches TheEnd.
        scrollToEnd(night);
        await(rowsAre(night, 12));
        assertEquals("夜航船", text(row(night, 11), R.id.tv_title));
        scrollToEnd(night);
        await(() -> "TheEnd".equals(footer(night)));

        row(night, 1).performClick();
        Intent intent = started(activity);
        assertEquals(IndexMusicPlayActivity.class.getName(), intent.getComponent().getClassName());
        // The row hands the whole MusicInfo as a Serializable extra; its URL matches the one url()
        // builds.
        MusicInfo music = (MusicInfo) intent.getSerializableExtra("musicInfo");
        assertEquals("丹江夜话", music.getTitle());
        assertEquals(url("/media/music2.wav"), music.getMusic_url());

        // The search icon opens SearchMusicActivity.
        click(activity.getWindow().getDecorView(), R.id.iv_search);
        assertEquals(SearchMusicActivity.class.getName(), started(activity).getComponent().getClassName());
    }

    /** The MusicInfo a list row hands to the play screen (as the server sends it). */
    static MusicInfo track(String title, String path, int seconds) {
        // Builds the object through Gson from JSON field names, so it is filled the way a server
        // response is; music_length is in seconds.
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("music_url", url(path));
        o.addProperty("music_length", seconds);
        return new Gson().fromJson(o, MusicInfo.class);
    }

    @Test
    public void musicPlaysPausesAndFinishes() {
        MusicInfo music = track("月光下的渠首", "/media/music3.wav", 5);
        // Scripted media: 5000 ms long, no preparation delay, registered under the track's URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music.getMusic_url()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        final MediaPlayer[] player = new MediaPlayer[1];
        // Captures the player the screen creates, so its state can be checked after destroy.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexMusicPlayActivity.class).putExtra("musicInfo", music);
        ActivityController<IndexMusicPlayActivity> controller = Robolectric.buildActivity(IndexMusicPlayActivity.class, intent).setup();
        IndexMusicPlayActivity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        assertEquals("月光下的渠首", text(root, R.id.tv_common_title_name));
        assertEquals("00:05", text(root, R.id.tv_total_time));
        idle(10);
        // After 10 ms the play button is already selected, with no tap on it.
        assertTrue(root.findViewById(R.id.iv_play).isSelected());
        // 2.5 s of looper time puts the position near 2500 ms: shown as 00:02, with the seekbar
        // between 2000 and 3000.
        idle(2500);
        assertEquals("00:02", text(root, R.id.tv_current_time));
        int progress = ((SeekBar) root.findViewById(R.id.sb_progress)).getProgress();
        assertTrue(progress >= 2000 && progress < 3000);

        // Tapping pauses, and 3 s more leaves the time at 00:02.
        click(root, R.id.iv_play);
        assertFalse(root.findViewById(R.id.iv_play).isSelected());
        idle(3000);
        assertEquals("00:02", text(root, R.id.tv_current_time));
        click(root, R.id.iv_play);
        assertTrue(root.findViewById(R.id.iv_play).isSelected());
        // Resuming from about 2500 ms, 3.5 s more passes the 5000 ms end, which toasts 播放完成, shows
        // 00:05 and deselects play.
        idle(3500);
        assertTrue(ShadowToast.showedToast("播放完成"));
        assertEquals("00:05", text(root, R.id.tv_current_time));
        assertFalse(root.findViewById(R.id.iv_play).isSelected());

        // leaving the finished track frees the player
        controller.pause().stop().destroy();
        // Destroying the screen must release the player, leaving it in END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
    }

    @Test
    public void musicThatCannotBeLoadedEndsTheWait() {
        // the player knows no such file: it refuses the address
        MusicInfo music = track("没有这首", "/media/none.wav", 5);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexMusicPlayActivity.class).putExtra("musicInfo", music);
        Robolectric.buildActivity(IndexMusicPlayActivity.class, intent).setup();
        // After the failure the loading ProgressDialog is still the latest dialog but no longer
        // showing.
        idle(100);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void secondPlayScreenPlaysAndStops() {
        final MusicInfo music = track("夜雨", "/media/music2.wav", 4);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music.getMusic_url()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        final MediaPlayer[] player = new MediaPlayer[1];
        // Captures the created player for the END check at the end.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexMusicPlay2Activity.class).putExtra("musicInfo", music);
        ActivityController<IndexMusicPlay2Activity> controller = Robolectric.buildActivity(IndexMusicPlay2Activity.class, intent).setup();
        final IndexMusicPlay2Activity activity = controller.get();
        final View root = activity.getWindow().getDecorView();
        assertEquals("夜雨", text(root, R.id.tv_common_title_name));
        final SeekBar progress = (SeekBar) root.findViewById(R.id.sb_progress);
        // A tap on play starts this screen's playback and selects the button.
        click(root, R.id.iv_play);
        assertTrue(root.findViewById(R.id.iv_play).isSelected());
        // Waits until the seekbar's max equals the 4000 ms duration.
        await(() -> progress.getMax() == 4000);
        // 1.5 s of looper time puts progress between 1000 and 2000.
        idle(1500);
        int playedTo = progress.getProgress();
        assertTrue(playedTo >= 1000 && playedTo < 2000);

        // 再点停下：进度不再走
        click(root, R.id.iv_play);
        assertFalse(root.findViewById(R.id.iv_play).isSelected());
        idle(2000);
        assertEquals(playedTo, progress.getProgress());

        // leaving the screen frees the player
        controller.pause().stop().destroy();
        // Destroying the screen must release the player, leaving it in END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
    }

    static String footerText(RecyclerView list) {
        // The last adapter position is the footer row; the idle lets it settle before row()
        // scrolls to it.
        idle(300);
        return findText((ViewGroup) row(list, list.getAdapter().getItemCount() - 1));
    }

    static String findText(ViewGroup group) {
        // Depth-first; returns the first TextView's text found under group, or null if there is
        // none.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                return ((TextView) child).getText().toString();
            }
            if (child instanceof ViewGroup) {
                String s = findText((ViewGroup) child);
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }

    @Test
    public void searchMusicPagesAndOpensTrack() {
        final SearchMusicActivity activity = Robolectric.buildActivity(SearchMusicActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        click(root, R.id.tv_search);
        // An empty query is refused with a toast.
        awaitToast("请输入要搜索的内容");

        final RecyclerView list = activity.findViewById(R.id.recyclerView);
        final SearchListMusicRclAdapter adapter = (SearchListMusicRclAdapter) list.getAdapter();
        type(root, R.id.et_search_content, "淅川");
        click(root, R.id.tv_search);
        // Uses the adapter's own count: 9 results for 淅川. The same count after paging shows no
        // page was added.
        await(() -> adapter.getCount() == 9);
        assertEquals("小鱼回家", text(row(list, 0), R.id.tv_post_title));
        assertEquals("回家的路", text(row(list, 8), R.id.tv_post_title));
        // 滑到底再要下一页：没有了
        scrollToEnd(list);
        await(() -> "没有更多了".equals(footerText(list)));
        assertEquals(9, adapter.getCount());

        row(list, 1).performClick();
        Intent intent = started(activity);
        assertEquals(IndexMusicPlayActivity.class.getName(), intent.getComponent().getClassName());
        // The second result opens the play screen with its MusicInfo.
        assertEquals("追梦人", ((MusicInfo) intent.getSerializableExtra("musicInfo")).getTitle());
    }
}
