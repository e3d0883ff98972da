/*
 * Robolectric screen tests for the app's start: launcher and guide, the three main tab pages, the
 * daily sign-in dialog and the publish chooser. Each test builds an activity, finds views by id,
 * acts as a user through the static helpers, and checks the intent the activity started next or
 * the text and images it shows. The main looper is paused, so the tests move time on with idle,
 * and that is what makes carousels flip, animations settle and posted work run. Some tests log in
 * first or call RetrofitClient directly to change server state, then check how the screen reacts.
 */
package com.galralin.zsxichuan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.ScreenTestBase;
import com.galralin.zsxichuan.bean.IndexToutiao;
import com.galralin.zsxichuan.bean.SignInfo;
import com.galralin.zsxichuan.retrofitclient.BaseSubscriber;
import com.galralin.zsxichuan.retrofitclient.ExceptionHandle;
import com.galralin.zsxichuan.retrofitclient.HttpResponse;
import com.galralin.zsxichuan.retrofitclient.RetrofitClient;
import com.galralin.zsxichuan.utils.PropertyUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.Faults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** [J] the start: launcher, guide, main tabs (home, services, mine), daily sign-in, publish chooser. */
public class MainTabsTest extends ScreenTestBase {

    /**
     * Moves the paused main looper's clock forward by ms and runs every task that falls due in
     * that span, so timed work such as a 1500 ms banner flip happens at once and in a fixed order,
     * without real waiting.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Measures and lays out the window of this view at the screen's size. */
    static void layout(View anyView) {
        // Pending main-thread tasks run first, so views added by posted work are in the tree
        // before it is measured.
        shadowOf(Looper.getMainLooper()).idle();
        View root = anyView.getRootView();
        // Views never attached to a real screen keep a size of 0 until measured, which would put
        // drag coordinates at 0 and leave lists without laid-out children; measuring the root at
        // the display size with EXACTLY specs gives every view real bounds.
        int w = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        int h = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        // Placing the root at (0, 0) gives the children real left and top positions, which
        // tapBanner reads to find the shown page.
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
    }

    /** The finger moves over the view from (fromX, fromY) to (toX, toY) and lets go (view coordinates). */
    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // All events share t as their down time, so the view sees them as one gesture.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        // Ten moves step evenly toward the target, 30 ms apart; for fromX 100 and toX 0, step i =
        // 3 sends x = 70 at t + 90.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
        }
        // The lift comes at t + 400, after the last move at t + 300, so event times keep rising.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, toX, toY, 0));
        // One second of looper time lets fling, settle and refresh animations started by the
        // gesture run to their end before the caller checks the result.
        idle(1000);
    }

    /**
     * Drags across the middle row from 5 px inside the right edge to 5 px from the left (for a
     * width of 480, x goes from 475 to 5), which moves a ViewPager on to its next page.
     */
    static void swipeLeft(View view) {
        layout(view);
        drag(view, view.getWidth() - 5, view.getHeight() / 2f, 5, view.getHeight() / 2f);
    }

    /** Taps item `position` of a grid as a user does. */
    static void tapItem(AbsListView list, int position) {
        layout(list);
        // Positions are turned into child indexes relative to the first visible row; position 7
        // with first visible 5 gives child 2, so the item must be laid out on screen.
        int child = position - list.getFirstVisiblePosition();
        // performItemClick runs the list's item click listener with the same view, position and id
        // a real tap would give.
        list.performItemClick(list.getChildAt(child), position, list.getItemIdAtPosition(position));
        // Idling lets the click's posted work, such as startActivity, run before the caller reads
        // the started intent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call takes the next started intent off the shadow's queue, so a test reads it once per
     * tap; with nothing started it returns null.
     */
    static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The intents checked here name an explicit component, and the tests compare screens by its
     * class name.
     */
    static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * setup() takes the activity through create, start, post-create, resume and visible, so the
     * tab pages exist when the test reads them.
     */
    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Reads the fragment list of MainActivity; the tests use index 0 for home, 1 for services and
     * 2 for mine.
     */
    static View page(MainActivity main, int index) {
        return main.fragments.get(index).getView();
    }

    /**
     * The decor view covers the whole window, so a click by id can reach views outside any one
     * fragment, such as the bottom tab bar.
     */
    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * Robolectric records which resource each drawable was created from, so tests compare against
     * R.mipmap ids instead of bitmaps.
     */
    static int resId(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The page of the banner now shown, tapped by the user. */
    static void tapBanner(Banner banner) {
        layout(banner);
        // The cast relies on the banner's first child being its ViewPager.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // The shown page is the child whose left edge equals currentItem times the pager
            // width; with width 480 and item 2 that is left 960. Matching by position finds it
            // whatever order the children are in.
            if (child.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                child.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails the test when no child sits at the current item's offset, for example when the
        // pages have not been laid out.
        fail("no banner page shown");
    }

    /**
     * Returns a condition for await that holds once the banner's pager has an adapter with exactly
     * count pages; before data arrives the adapter is null and the condition stays false.
     */
    static Callable<Boolean> bannerPages(final Banner banner, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewPager pager = (ViewPager) banner.getChildAt(0);
                return pager.getAdapter() != null && pager.getAdapter().getCount() == count;
            }
        };
    }

    /**
     * Logs in with the given mobile and a fixed password through AccountTest, and blocks until its
     * finished condition holds, so later clicks see a logged-in user.
     */
    static void login(String mobile) {
        await(AccountTest.finished(AccountTest.login(mobile, "123456")));
    }

    // ---------------------------------------------------------------- job 1

    @Test
    public void firstLaunchShowsTheGuideWhoseLastPageEntersMainAndLaterLaunchesGoStraightThere() {
        // A MAIN intent with the LAUNCHER category and an explicit class mimics a launch from the
        // home screen.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), LauncherActivity.class.getName());
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        // On a first launch the launcher hands over to the guide and finishes itself.
        Intent next = started(launcher);
        assertEquals(GuideActivity.class.getName(), screen(next));
        assertTrue(launcher.isFinishing());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        LinearLayout dots = (LinearLayout) guide.findViewById(R.id.guide_ll);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
        View enter = guide.findViewById(R.id.tv_enter);
        // One indicator dot per guide page, so four dots means four pages.
        assertEquals(4, dots.getChildCount());
        final ImageView firstPage = (ImageView) pager.getChildAt(0);
        // Polls until the first page's image is set, advancing the clock 50 ms on each check so
        // image loading posted to the main looper can finish.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                idle(50);
                return firstPage.getDrawable() != null;
            }
        });
        // Pages 1 to 3: before each swipe the enter button is still hidden; after it, only dot
        // page shows selectindicator. For page 2, dots 0, 1 and 3 show indicator and dot 2 shows
        // selectindicator.
        for (int page = 1; page <= 3; page++) {
            assertEquals(View.GONE, enter.getVisibility());
            swipeLeft(pager);
            assertEquals(page, pager.getCurrentItem());
            for (int i = 0; i < 4; i++) {
                assertEquals(i == page ? R.mipmap.selectindicator : R.mipmap.indicator, resId((ImageView) dots.getChildAt(i)));
            }
        }
        // Only after the last page, index 3, does the enter button show.
        assertEquals(View.VISIBLE, enter.getVisibility());
        click(root(guide), R.id.tv_enter);
        assertEquals(MainActivity.class.getName(), screen(started(guide)));
        assertTrue(guide.isFinishing());

        // A second launch with the same intent goes straight to MainActivity, so the guide's
        // first-run state must persist within the test's application.
        LauncherActivity again = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        assertEquals(MainActivity.class.getName(), screen(started(again)));
    }

    // ---------------------------------------------------------------- job 2

    @Test
    public void homeBannerIconsSearchAndMessagesOpenTheirScreens() {
        MainActivity main = main();
        View home = page(main, 0);
        Banner banner = (Banner) home.findViewById(R.id.banner);
        // The home banner must have its three pages loaded before any tap can find a shown page.
        await(bannerPages(banner, 3));
        // 轮播顺序：帖子 1、文章 1、服务 22（每 1.5 秒换一页）
        tapBanner(banner);
        Intent post = started(main);
        assertEquals(PostDetailsActivity.class.getName(), screen(post));
        assertEquals("1", post.getStringExtra("topic_id"));
        // Each 1500 ms idle moves the carousel one page on, so the next tapBanner hits the next
        // item in order.
        idle(1500);
        tapBanner(banner);
        Intent article = started(main);
        assertEquals(IndexToutiaoDetailsActivity.class.getName(), screen(article));
        assertEquals(1, article.getIntExtra("article_id", 0));
        assertEquals("头条", article.getStringExtra("title"));
        idle(1500);
        tapBanner(banner);
        Intent service = started(main);
        assertEquals(ServiceDetalisActivity.class.getName(), screen(service));
        assertEquals(22, service.getIntExtra("service_id", 0));

        AbsListView icons = (AbsListView) home.findViewById(R.id.gv_main);
        // The home icon grid has ten cells, each mapped below to the screen it must open.
        assertEquals(10, icons.getAdapter().getCount());
        // Entries follow grid positions; positions 0, 5 and 8 all open IndexToutiaoListActivity
        // and differ only in their extras.
        Class<?>[] screens = {IndexToutiaoListActivity.class, IndexKuaiShiPinActivity.class, IndexZimeitiVideoplayActivity.class,
                IndexJiaoyouListActivity.class, IndexMusicListActivity.class, IndexToutiaoListActivity.class,
                IndexJianzhiListActivity.class, IndexSecondHandActivity.class, IndexToutiaoListActivity.class,
                IndexLuckPanPlayActivity.class};
        for (int i = 0; i < 10; i++) {
            tapItem(icons, i);
            Intent intent = started(main);
            assertEquals(screens[i].getName(), screen(intent));
            // Those three cells pass category ids 8, 9 and 11 in turn, and pass as title the same
            // text the cell shows in tv_title. getChildAt(i) assumes all ten cells are laid out.
            if (i == 0 || i == 5 || i == 8) {
                assertEquals(i == 0 ? 8 : i == 5 ? 9 : 11, intent.getIntExtra("category_id", 0));
                assertEquals(((TextView) icons.getChildAt(i).findViewById(R.id.tv_title)).getText().toString(),
                        intent.getStringExtra("title"));
            }
        }

        click(home, R.id.tv_search);
        Intent search = started(main);
        assertEquals(SearchActivity.class.getName(), screen(search));
        assertEquals("post", search.getStringExtra("type"));
        // Logged out, the messages entry sends the user to login; after logging in, the same view
        // opens the message list, so the check happens at click time and the page needs no
        // rebuild.
        click(home, R.id.ll__message);
        assertEquals(LoginActivity.class.getName(), screen(started(main)));
        login("13800000001");
        click(home, R.id.ll__message);
        assertEquals(IndexMessageListActivity.class.getName(), screen(started(main)));
    }

    @Test
    public void pullingTheHomePageDownReloadsTheBanner() {
        final MainActivity main = main();
        View home = page(main, 0);
        Banner banner = (Banner) home.findViewById(R.id.banner);
        await(bannerPages(banner, 3));
        // 帖子 1 的作者删了它：轮播里指向它的那页下拉后就没了
        login("13800000001");
        // A one-element array lets the anonymous subscriber set the flag, since captured locals
        // must be effectively final; onError leaves it false, so await keeps waiting.
        final boolean[] deleted = {false};
        RetrofitClient.getInstance().deletePostRequest(1, new BaseSubscriber<HttpResponse>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
            }

            @Override
            public void onNext(HttpResponse httpResponse) {
                deleted[0] = "0".equals(httpResponse.getCode());
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return deleted[0];
            }
        });
        SmartRefreshLayout refresh = (SmartRefreshLayout) home.findViewById(R.id.refreshLayout);
        layout(refresh);
        // Pulls down from 20 px below the top through 80% of the height (for 800 px, to y = 660),
        // far enough for SmartRefreshLayout to start a refresh.
        drag(refresh, refresh.getWidth() / 2f, 20, refresh.getWidth() / 2f, 20 + refresh.getHeight() * 0.8f);
        // After the refresh the banner has two pages, the one for the deleted post gone.
        await(bannerPages(banner, 2));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The refresh layout is looked up again through page(main, 0) on each check, and
                // the wait ends once it reports no refresh in progress.
                return !((SmartRefreshLayout) page(main, 0).findViewById(R.id.refreshLayout)).isRefreshing();
            }
        });
        // With the post page removed, the first shown page is the article, so the tap opens the
        // article screen.
        tapBanner(banner);
        assertEquals(IndexToutiaoDetailsActivity.class.getName(), screen(started(main)));
    }

    @Test
    public void scrollingTheFeedFoldsTheHeaderIntoTabsAndBackOpensItThenBackTwiceExits() {
        final MainActivity main = main();
        final View home = page(main, 0);
        final ViewPager feed = (ViewPager) home.findViewById(R.id.vp_view);
        layout(home);
        // Before any scrolling the category tab bar is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.ll_tab).getVisibility());
        // 手指在帖子列表上往上划：头部收起，换成分类栏
        drag(feed, feed.getWidth() / 2f, feed.getHeight() - 5, feed.getWidth() / 2f, 5);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.findViewById(R.id.ll_tab).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, home.findViewById(R.id.ll_top_search_height).getVisibility());
        // The three tab views sit inside the first child of tab_post; tapping the third selects
        // feed page 2.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tab_post)).getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        tabs.getChildAt(2).performClick();
        idle(500);
        assertEquals(2, feed.getCurrentItem());

        // The first Back collapses the tabs and shows the search header again instead of leaving;
        // laying out and idling again checks that the header stays put.
        main.onBackPressed();
        idle(1000);
        assertEquals(View.GONE, home.findViewById(R.id.ll_tab).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_top_search_height).getVisibility());
        layout(home);
        idle(1000);
        assertEquals(View.GONE, home.findViewById(R.id.ll_tab).getVisibility());
        assertFalse(main.isFinishing());

        // The next Back only shows the exit prompt toast and keeps the activity alive.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The installed SecurityManager allows every permission check but turns System.exit into a
        // SecurityException that carries the status, so the test survives the exit and can read
        // the code; the finally block restores the old manager for the tests after this one.
        final SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onBackPressed();
            fail("second Back did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // finish() has run before the exit call, so the activity is marked finishing.
        assertTrue(main.isFinishing());
    }

    // ---------------------------------------------------------------- job 3

    @Test
    public void servicesTabShowsBannerGroupsAdvertsAndHeadlinesAndOpensTheirScreens() {
        MainActivity main = main();
        // Tapping the tab bar's second label switches to the services page.
        click(root(main), R.id.tv_main_page2);
        View services = page(main, 1);
        Banner banner = (Banner) services.findViewById(R.id.banner);
        await(bannerPages(banner, 3));
        // 服务 1、文章 27、帖子 10
        tapBanner(banner);
        Intent service = started(main);
        assertEquals(ServiceDetalisActivity.class.getName(), screen(service));
        assertEquals(1, service.getIntExtra("service_id", 0));
        idle(1500);
        tapBanner(banner);
        Intent article = started(main);
        assertEquals(IndexToutiaoDetailsActivity.class.getName(), screen(article));
        assertEquals(27, article.getIntExtra("article_id", 0));
        idle(1500);
        tapBanner(banner);
        Intent post = started(main);
        assertEquals(PostDetailsActivity.class.getName(), screen(post));
        assertEquals("10", post.getStringExtra("topic_id"));

        AbsListView groups = (AbsListView) services.findViewById(R.id.gv_main);
        // The first nine group cells open ServiceListActivity with groupIndex equal to their
        // position; the tenth opens ServiceLocalActivity instead.
        for (int i = 0; i < 10; i++) {
            tapItem(groups, i);
            Intent intent = started(main);
            if (i < 9) {
                assertEquals(ServiceListActivity.class.getName(), screen(intent));
                assertEquals(i, intent.getIntExtra("groupIndex", -1));
            } else {
                assertEquals(ServiceLocalActivity.class.getName(), screen(intent));
            }
        }

        final AbsListView top = (AbsListView) services.findViewById(R.id.gv_service1);
        final AbsListView bottom = (AbsListView) services.findViewById(R.id.gv_service2);
        // Both advert grids must hold four items before they are tapped.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return top.getAdapter() != null && top.getAdapter().getCount() == 4
                        && bottom.getAdapter() != null && bottom.getAdapter().getCount() == 4;
            }
        });
        // The service_id each advert cell must pass, by position, for the top and bottom grids.
        int[] topIds = {1, 13, 14, 22};
        int[] bottomIds = {24, 26, 28, 30};
        for (int i = 0; i < 4; i++) {
            tapItem(top, i);
            assertEquals(topIds[i], started(main).getIntExtra("service_id", 0));
            tapItem(bottom, i);
            assertEquals(bottomIds[i], started(main).getIntExtra("service_id", 0));
        }

        // 同城头条：最新 6 条，两条一页
        final ViewGroup marquee = (ViewGroup) services.findViewById(R.id.vmLayout);
        // The marquee is ready once it has three child pages.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return marquee.getChildCount() == 3;
            }
        });
        // 3 秒换一页；点的是正显示的那页
        int shown = ((ViewAnimator) marquee).getDisplayedChild();
        idle(3000);
        assertEquals((shown + 1) % 3, ((ViewAnimator) marquee).getDisplayedChild());
        // For a ViewAnimator the displayed child index is also its child index, so this is the
        // page on screen.
        View current = marquee.getChildAt((shown + 1) % 3);
        String first = ((TextView) current.findViewById(R.id.tv_info)).getText().toString();
        String next = ((TextView) current.findViewById(R.id.tv_info2)).getText().toString();
        // Clicking the page passes category 12 and the page's two headlines, in the order tv_info
        // then tv_info2.
        current.performClick();
        Intent headlines = started(main);
        assertEquals(ServiceToutiaoListActivity.class.getName(), screen(headlines));
        assertEquals(12, headlines.getIntExtra("category_id", 0));
        List<IndexToutiao> group = headlines.getParcelableArrayListExtra("serviceVerticalBeans");
        assertEquals(2, group.size());
        assertEquals(first, group.get(0).getTitle());
        assertEquals(next, group.get(1).getTitle());

        click(services, R.id.tv_search);
        assertEquals(SearchServiceActivity.class.getName(), screen(started(main)));
        // Publishing a service needs login: first tap goes to login, and after logging in the same
        // tap opens the publish screen.
        click(services, R.id.tv_service_publish);
        assertEquals(LoginActivity.class.getName(), screen(started(main)));
        login("13800000003");
        click(services, R.id.tv_service_publish);
        assertEquals(ServicePublishActivity.class.getName(), screen(started(main)));
    }

    // ---------------------------------------------------------------- job 4

    static final int[] ENTRIES = {R.id.ll_jifen, R.id.ll_shoucang, R.id.tv_common_title_right, R.id.ll_my_information,
            R.id.ll_guanzhu, R.id.ll_fensi, R.id.ll_post, R.id.ll_service, R.id.ll_fankui, R.id.ll_setting};

    @Test
    public void servicesTabWithoutHeadlinesShowsAnEmptyMarquee() {
        // Faults.emptyNext sets up the next article/articlelist/ answer from the stub server
        // before the page asks for headlines.
        Faults.emptyNext(server, "article/articlelist/");
        MainActivity main = main();
        click(root(main), R.id.tv_main_page2);
        View services = page(main, 1);
        Banner banner = (Banner) services.findViewById(R.id.banner);
        await(bannerPages(banner, 3));
        idle(500);
        // With no headlines the marquee gets no pages, yet the banner still loads and the "未知错误"
        // toast must not appear.
        assertEquals(0, ((ViewGroup) services.findViewById(R.id.vmLayout)).getChildCount());
        assertFalse(ShadowToast.showedToast("未知错误"));
    }

    @Test
    public void leavingWhileTheServicesTabLoadsEndsQuietly() {
        // an answer that reached the gone page would fail on the main thread, out of the test's way
        final Throwable[] crash = new Throwable[1];
        // The main thread's handler is swapped for one that records any throwable, and the finally
        // block puts the old one back even if the test fails.
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            // The headline answer is held back by Faults.delayNext, so it arrives only after the
            // activity is torn down.
            Faults.delayNext(server, "article/articlelist/", 500);
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            click(root(controller.get()), R.id.tv_main_page2);
            // Pause, stop and destroy run while the request is still pending.
            controller.pause().stop().destroy();
            // Waits in real time so the delayed reply has time to come back.
            MineListsTest.waitReal(1500);
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(handler);
        }
        assertNull(crash[0]);
    }

    @Test
    public void mineTabLoggedOutSendsEveryEntryToLogin() {
        MainActivity main = main();
        click(root(main), R.id.tv_main_page4);
        View mine = page(main, 2);
        // Logged out, the no-login block shows, the profile block is hidden and the avatar is
        // user_empty.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_login_no).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.ll_login).getVisibility());
        assertEquals(R.mipmap.user_empty, resId((ImageView) mine.findViewById(R.id.iv_user_image)));
        // Every entry, the sign-in button included, must open login, and no dialog may appear.
        for (int id : ENTRIES) {
            click(mine, id);
            assertEquals(LoginActivity.class.getName(), screen(started(main)));
        }
        assertNull(ShadowDialog.getLatestDialog());
        // The grade icon opens the browser with the grade explanation title even when logged out.
        click(mine, R.id.iv_grade);
        Intent grade = started(main);
        assertEquals(BrowserActivity.class.getName(), screen(grade));
        assertEquals("会员等级说明", grade.getStringExtra("title"));
    }

    @Test
    public void mineTabLoggedInShowsTheProfileAndOpensEachEntryAndLogoutReturnsToLogin() {
        login("13800000002");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();
        click(root(main), R.id.tv_main_page4);
        final View mine = page(main, 2);
        // Waits until the profile name has loaded before checking the other fields filled from the
        // same data.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "丹江姑娘".equals(((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
            }
        });
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_login).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.ll_login_no).getVisibility());
        assertEquals("签名：爱生活，爱丹江", ((TextView) mine.findViewById(R.id.tv_sign)).getText().toString());
        assertEquals(R.mipmap.my_woman, resId((ImageView) mine.findViewById(R.id.iv_sex)));
        assertEquals(R.mipmap.vip1, resId((ImageView) mine.findViewById(R.id.iv_grade)));
        assertEquals("3", ((TextView) mine.findViewById(R.id.tv_fensi)).getText().toString());
        assertEquals("1", ((TextView) mine.findViewById(R.id.tv_guanzhu)).getText().toString());
        assertEquals("7", ((TextView) mine.findViewById(R.id.tv_post)).getText().toString());
        // Polls, advancing 50 ms each time, until the avatar holds a drawable other than a
        // ColorDrawable.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                idle(50);
                Drawable d = ((ImageView) mine.findViewById(R.id.iv_user_image)).getDrawable();
                return d != null && !(d instanceof ColorDrawable);
            }
        });

        // Null marks entries skipped here: index 2 opens the sign-in dialog, tested below, and
        // index 9 starts settings for a result, checked next.
        Class<?>[] screens = {MyJifenActivity.class, MyCollectionActivity.class, null, MyInformationActivity.class,
                MyTabGuanzhuActivity.class, MyTabFansActivity.class, MyTabPostActivity.class, MyTabServiceActivity.class,
                MyOpinionFeedbackActivity.class, null};
        for (int i = 0; i < ENTRIES.length; i++) {
            if (screens[i] != null) {
                click(mine, ENTRIES[i]);
                assertEquals(screens[i].getName(), screen(started(main)));
            }
        }
        click(mine, R.id.ll_setting);
        // Settings is started for a result, so the request is kept in order to deliver the result
        // back to main.
        ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MySettingActivity.class.getName(), screen(forResult.intent));
        // Pausing main mirrors the settings screen coming to the front.
        controller.pause();

        MySettingActivity setting = Robolectric.buildActivity(MySettingActivity.class, forResult.intent).setup().get();
        click(root(setting), R.id.btn_loginout);
        await(AccountTest.finished(setting));
        // The setting screen's result code and intent are handed back to main as the system would
        // do, before it resumes.
        shadowOf(main).receiveResult(forResult.intent, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        controller.resume();
        // After logout main starts login for a result, and the mine page falls back to the
        // logged-out state with a post count of 0.
        assertEquals(LoginActivity.class.getName(), screen(shadowOf(main).getNextStartedActivityForResult().intent));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_login_no).getVisibility());
        assertEquals("0", ((TextView) mine.findViewById(R.id.tv_post)).getText().toString());
    }

    // ---------------------------------------------------------------- job 5

    @Test
    public void dailySignInAddsPointsOnceADay() {
        login("13800000001");
        MainActivity main = main();
        click(root(main), R.id.tv_main_page4);
        View mine = page(main, 2);
        // The title bar's right button opens the sign-in dialog; 120 is the point count before
        // signing.
        click(mine, R.id.tv_common_title_right);
        Dialog dialog = ShadowDialog.getLatestDialog();
        final TextView sign = (TextView) dialog.findViewById(R.id.tv_sign);
        TextView count = (TextView) dialog.findViewById(R.id.tv_count);
        assertEquals("120", count.getText().toString());
        await(texts(sign, "未签到"));
        sign.performClick();
        await(texts(sign, "已签到"));
        // 连续签到第 1 天：5 + 1 分
        assertEquals("126", count.getText().toString());
        // Also waits until the locally stored user info holds the new point total.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "126".equals(PropertyUtil.getPropertyUtil().getUserInfo().getUser_point());
            }
        });
        click(dialog.getWindow().getDecorView(), R.id.iv_close);
        assertFalse(dialog.isShowing());

        // Reopening the dialog on the same day shows it already signed, with the same total, and
        // the button no longer clickable.
        click(mine, R.id.tv_common_title_right);
        Dialog again = ShadowDialog.getLatestDialog();
        final TextView sign2 = (TextView) again.findViewById(R.id.tv_sign);
        await(texts(sign2, "已签到"));
        assertEquals("126", ((TextView) again.findViewById(R.id.tv_count)).getText().toString());
        assertFalse(sign2.isClickable());
    }

    @Test
    public void signingInWhenAlreadySignedElsewhereIsRefused() {
        login("13800000002");
        MainActivity main = main();
        click(root(main), R.id.tv_main_page4);
        click(page(main, 2), R.id.tv_common_title_right);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView sign = (TextView) dialog.findViewById(R.id.tv_sign);
        await(texts(sign, "未签到"));
        // 同一账号在别处先签了
        final boolean[] signed = {false};
        // Signs the same account in directly, so the open dialog still shows the unsigned state.
        RetrofitClient.getInstance().postMapUserSign(new BaseSubscriber<HttpResponse<SignInfo>>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
            }

            @Override
            public void onNext(HttpResponse<SignInfo> httpResponse) {
                signed[0] = "0".equals(httpResponse.getCode());
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return signed[0];
            }
        });
        // Tapping the stale button shows the "今日已签到" toast, and neither the label nor the count of
        // 30 changes.
        sign.performClick();
        awaitToast("今日已签到");
        assertEquals("未签到", sign.getText().toString());
        assertEquals("30", ((TextView) dialog.findViewById(R.id.tv_count)).getText().toString());
    }

    /**
     * A condition for await that holds once the view's text equals the given string.
     */
    static Callable<Boolean> texts(final TextView view, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(view.getText().toString());
            }
        };
    }

    // ---------------------------------------------------------------- job 6

    @Test
    public void centreButtonChooserOpensThePublishScreenOfEachKind() {
        login("13800000001");
        MainActivity main = main();
        // The chooser's three items and the postType each must pass, matched by index.
        int[] items = {R.id.ll_wenzi, R.id.ll_tupian, R.id.ll_shipin};
        String[] kinds = {"文字", "图片", "视频"};
        for (int i = 0; i < 3; i++) {
            // Each round opens a fresh chooser with the centre tab button and takes the newest
            // dialog.
            click(root(main), R.id.tv_main_center);
            Dialog chooser = ShadowDialog.getLatestDialog();
            assertTrue(chooser.isShowing());
            // A second of idle lets the dialog's timed work run before its item is tapped.
            idle(1000);
            click(chooser.getWindow().getDecorView(), items[i]);
            Intent publish = started(main);
            assertEquals(PostPublishActivity.class.getName(), screen(publish));
            assertEquals(kinds[i], publish.getStringExtra("postType"));
            // After the pick the chooser has closed, so the next round starts from a new dialog.
            idle(1000);
            assertFalse(chooser.isShowing());
        }
    }
}
