/*
 * End-to-end checks of the home feed tabs, the board screens and post search, each screen built
 * with Robolectric and filled from the backend server that is reset per test. Static helpers find
 * a pager page's fragment by the tag FragmentPagerAdapter gives it and count rows without the
 * header or footer. They also bind a row by scrolling it into view and simulate slow drags for
 * scrolling to the end and for pull-to-refresh. Tests wait for asynchronous loads with await on a
 * condition, and re-read rows through row() after every action because list updates can rebind
 * views. Started screens are checked through Robolectric's queue of started intents, which each
 * read consumes.
 */
package com.galralin.zsxichuan.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.adapter.SearchListRclAdapter;
import com.galralin.zsxichuan.ScreenTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.Faults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** [F] the home feed (PostListFragment in MainActivity's Page1Fragment), the boards, and post search. */
public class FeedPublishSearchTest extends ScreenTestBase {

    /** Lets layout passes and short animations run. */
    static void settle() {
        // Advances the paused main looper's clock by 300 ms, running everything posted within that
        // window; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The pager page at position, as FragmentPagerAdapter tags it (the home tab's pages are its own). */
    static Fragment pageFragment(FragmentActivity activity, int pagerId, int position) {
        // FragmentPagerAdapter names each page fragment from the pager's view id and the position;
        // for example, pager id 7 at position 1 gives android:switcher:7:1.
        String tag = "android:switcher:" + pagerId + ":" + position;
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // The home tab's pager lives inside a fragment, so its pages sit in a child manager. The
        // null check keeps the first match so later parents cannot replace it, and the method
        // returns null when no manager holds the tag.
        for (Fragment parent : activity.getSupportFragmentManager().getFragments()) {
            if (fragment == null) {
                fragment = parent.getChildFragmentManager().findFragmentByTag(tag);
            }
        }
        return fragment;
    }

    /** The list of the pager page at position. */
    static RecyclerView page(FragmentActivity activity, int pagerId, int position) {
        // Expects the page to exist and to have its view; otherwise this throws a
        // NullPointerException.
        return (RecyclerView) pageFragment(activity, pagerId, position).getView().findViewById(R.id.rcl_post);
    }

    /** Rows in a list (without footers). */
    static int rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Unwraps the header-and-footer wrapper so footer rows are not counted as rows.
        if (adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            adapter = ((HeaderAndFooterRecyclerViewAdapter) adapter).getInnerAdapter();
        }
        return adapter.getItemCount();
    }

    static Callable<Boolean> rowsAtLeast(final RecyclerView list, final int n) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list) >= n;
            }
        };
    }

    /** The row at position, scrolled into view and laid out. */
    static View row(RecyclerView list, int position) {
        // Scrolling and then letting layout run is needed because only laid-out positions have a
        // view holder; for an unbound position, holder would be null.
        list.scrollToPosition(position);
        settle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder.itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The texts shown under id in every row of the list. */
    static List<String> column(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        // Each row is scrolled into view in turn, so a long list costs one settle per row.
        for (int i = 0; i < rows(list); i++) {
            out.add(text(row(list, i), id));
        }
        return out;
    }

    /** A slow finger drag (no fling) from fromY to toY. */
    static void drag(View view, float fromY, float toY) {
        // Ten moves 500 ms apart and an up at 6 s spread the motion over six seconds, so the
        // release speed is small; for example, a drag from 900 to 100 covers 80 px per move.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 500, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 6000, MotionEvent.ACTION_UP, x, toY, 0));
        settle();
    }

    /** Swipes the list up until its end shows (a user scrolling to the bottom). */
    static void scrollToEnd(RecyclerView list) {
        int i = 0;
        // The do-while swipes at least once even when the list already shows its end, and stops
        // after ten swipes or once the list cannot scroll further down.
        do {
            drag(list, list.getHeight() * 0.9f, list.getHeight() * 0.1f);
        } while (++i < 10 && list.canScrollVertically(1));
    }

    /** Pulls down on a refresh layout from its top. */
    static void pull(View layout) {
        // Starts 10 px below the top so the gesture begins inside the layout, then allows 500 ms
        // more for the refresh to start.
        drag(layout, 10, layout.getHeight() * 0.9f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static String started(Activity activity) {
        // Robolectric removes the intent it returns, so each call sees the next started screen,
        // and gets null when none is left.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    static View decor(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    static int number(View row, int id) {
        // Throws NumberFormatException if the counter text is not a plain integer.
        return Integer.parseInt(text(row, id));
    }

    @Test
    public void feedListsLatestRecommendedHottestWithPagingAndRefresh() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView latest = page(activity, R.id.vp_view, 0);
        final RecyclerView recommended = page(activity, R.id.vp_view, 1);
        final RecyclerView hottest = page(activity, R.id.vp_view, 2);
        // Waits for a first page of at least ten rows on each of the three tabs before reading any
        // of them.
        await(rowsAtLeast(latest, 10));
        await(rowsAtLeast(recommended, 10));
        await(rowsAtLeast(hottest, 10));

        // 最新: newest first
        List<String> times = column(latest, R.id.tv_time);
        for (int i = 1; i < times.size(); i++) {
            // Times are compared as strings, so this order check holds only for times written in
            // one fixed-width format.
            assertTrue(times.get(i - 1).compareTo(times.get(i)) >= 0);
        }
        assertEquals("下班路过渠首，晚霞把整个水面都染红了，随手拍了几张分享给大家。", text(row(latest, 0), R.id.tv_content));
        // 最火: likes + comments + shares never rise down the list
        int last = Integer.MAX_VALUE;
        // last starts at Integer.MAX_VALUE, so the first row always passes the check.
        for (int i = 0; i < rows(hottest); i++) {
            View row = row(hottest, i);
            int heat = number(row, R.id.tv_zan) + number(row, R.id.tv_comment) + number(row, R.id.tv_share);
            assertTrue(heat <= last);
            last = heat;
        }
        // 推荐 holds only the recommended posts: one page of 10
        assertTrue(!column(recommended, R.id.tv_content).equals(column(latest, R.id.tv_content)));

        // scrolling to the end loads page 2 of 最新 after page 1
        String tenth = text(row(latest, 9), R.id.tv_content);
        // The tenth row's text is read before loading, so the check afterwards shows page 2 was
        // appended behind page 1 rather than replacing it.
        scrollToEnd(latest);
        await(rowsAtLeast(latest, 20));
        assertEquals(tenth, text(row(latest, 9), R.id.tv_content));

        // pulling the list down (first the collapsed header comes back, then the list refreshes) starts again at page 1
        latest.scrollToPosition(0);
        settle();
        View refresh = pageFragment(activity, R.id.vp_view, 0).getView().findViewById(R.id.refreshLayout);
        // Stops pulling as soon as the row count is back to ten, with at most four tries.
        for (int i = 0; i < 4 && rows(latest) != 10; i++) {
            pull(refresh);
        }
        // Exactly ten rows means the refresh replaced both loaded pages with page 1 alone.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(latest) == 10;
            }
        });
    }

    @Test
    public void feedRowActionsLikeFollowShareAndOpen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView latest = page(activity, R.id.vp_view, 0);
        await(rowsAtLeast(latest, 10));
        // logged out: liking, following (hidden) and sharing open the login screen
        row(latest, 2).findViewById(R.id.tv_zan).performClick();
        // started() consumes the intent, so the share click below is checked on its own.
        assertEquals(LoginActivity.class.getName(), started(activity));
        row(latest, 2).findViewById(R.id.tv_share).performClick();
        assertEquals(LoginActivity.class.getName(), started(activity));
        assertEquals(View.GONE, row(latest, 2).findViewById(R.id.iv_guanzhu).getVisibility());

        // Logging in stores the token; a new MainActivity is then built so the feed loads for the
        // logged-in user.
        await(AccountTest.finished(AccountTest.login("13800000001", "123456")));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = page(activity, R.id.vp_view, 0);
        await(rowsAtLeast(list, 10));
        // row 2: 渠首人家's phone post, an author user 1 doesn't follow yet
        View row = row(list, 2);
        assertEquals("渠首人家", text(row, R.id.tv_nickname));
        // The counter is read before the click, and the awaits below compare against it as the
        // server's answer arrives.
        final int likes = number(row, R.id.tv_zan);
        row.findViewById(R.id.tv_zan).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return number(row(list, 2), R.id.tv_zan) == likes + 1;
            }
        });
        // A second click on the same row undoes the like, returning the counter to its first
        // value.
        row(list, 2).findViewById(R.id.tv_zan).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return number(row(list, 2), R.id.tv_zan) == likes;
            }
        });

        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.iv_guanzhu).getVisibility());
        row(list, 2).findViewById(R.id.iv_guanzhu).performClick();
        awaitToast("已关注");
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.iv_guanzhu).getVisibility());

        final int shares = number(row(list, 2), R.id.tv_share);
        row(list, 2).findViewById(R.id.tv_share).performClick();
        // Picks the first entry of the share chooser dialog; the share counter is then expected to
        // rise by one.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return number(row(list, 2), R.id.tv_share) == shares + 1;
            }
        });

        row(list, 2).findViewById(R.id.iv_img).performClick();
        // Each tap starts one screen, and reading the queue right after each tap keeps every
        // intent matched to its tap.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyInformationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("5", intent.getStringExtra("other_user_id"));
        row(list, 2).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("15", intent.getStringExtra("topic_id"));
        row(list, 2).findViewById(R.id.tv_comment).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("15", intent.getStringExtra("topic_id"));
        // The comment counter opens the same post's details with isComment set to true.
        assertTrue(intent.getBooleanExtra("isComment", false));

        // the share and the follow were stored: a new feed shows them
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A third MainActivity reloads the feed from the server, so the counts seen here come from
        // stored data, not from the previous screen's state.
        RecyclerView again = page(activity, R.id.vp_view, 0);
        await(rowsAtLeast(again, 10));
        assertEquals(shares + 1, number(row(again, 2), R.id.tv_share));
        assertEquals(View.GONE, row(again, 2).findViewById(R.id.iv_guanzhu).getVisibility());
    }

    @Test
    public void boardsListTheirChannelAndCategory() {
        IndexSecondHandActivity secondHand = Robolectric.buildActivity(IndexSecondHandActivity.class).setup().get();
        TabLayout tabs = (TabLayout) secondHand.findViewById(R.id.tab_view);
        String[][] expected = {
                {"只穿过一次，M码，50元，县城可面交。", "买大了，L码，100元出。"},
                {"用了一年，电池健康90%，800元。", "10寸平板，适合看网课，300元。"},
                {"搬家出售，一桌四椅，400元，自提。", "五层书架，八成新，60元。"},
                {"2016年的小车，跑了6万公里，车况良好。", "买了半年，续航60公里，1200元。"}};
        String[] titles = {"衣服", "数码", "家具", "二手车"};
        // Tab i selects pager page i, whose list must show exactly the two expected texts in
        // order, since the whole column is compared.
        for (int i = 0; i < 4; i++) {
            tabs.getTabAt(i).select();
            // Lets the tab switch and page creation settle before the page's fragment is looked
            // up.
            settle();
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            RecyclerView list = page(secondHand, R.id.vp_view, i);
            await(rowsAtLeast(list, 2));
            assertEquals(Arrays.asList(expected[i]), column(list, R.id.tv_content));
        }

        IndexJianzhiListActivity jianzhi = Robolectric.buildActivity(IndexJianzhiListActivity.class).setup().get();
        RecyclerView jobs = page(jianzhi, R.id.vp_view, 0);
        // Only page 0 of this screen's pager is read, and it must hold exactly these three rows in
        // order.
        await(rowsAtLeast(jobs, 3));
        assertEquals(Arrays.asList("周六日两天，每天120元，要求能吃苦。", "初中数学，每小时50元，城区。", "晚上六点到十点，每月1500元。"),
                column(jobs, R.id.tv_content));

        IndexJiaoyouListActivity jiaoyou = Robolectric.buildActivity(IndexJiaoyouListActivity.class).setup().get();
        TabLayout sexes = (TabLayout) jiaoyou.findViewById(R.id.tab_view);
        assertEquals("男生", sexes.getTabAt(0).getText().toString());
        RecyclerView men = page(jiaoyou, R.id.vp_view, 0);
        await(rowsAtLeast(men, 2));
        assertEquals("身高175，县城上班，喜欢打篮球，希望找个性格开朗的女生。", text(row(men, 0), R.id.tv_content));
        // Page 1 is looked up only after its tab is selected and the looper has settled.
        sexes.getTabAt(1).select();
        settle();
        assertEquals("女生", sexes.getTabAt(1).getText().toString());
        RecyclerView women = page(jiaoyou, R.id.vp_view, 1);
        await(rowsAtLeast(women, 2));
        assertEquals(Arrays.asList("喜欢看书和旅行，希望认识志同道合的朋友。", "刚毕业回县城工作，厨艺一般，求搭子。"),
                column(women, R.id.tv_content));
    }

    @Test
    public void boardRowsLikeShareAndOpenThePost() {
        // Logs in before opening the board, so the clicks below act on the post instead of opening
        // the login screen.
        await(AccountTest.finished(AccountTest.login("13800000001", "123456")));
        IndexJiaoyouListActivity activity = Robolectric.buildActivity(IndexJiaoyouListActivity.class).setup().get();
        final RecyclerView list = page(activity, R.id.vp_view, 0);
        await(rowsAtLeast(list, 2));
        final int likes = number(row(list, 1), R.id.tv_zan);
        row(list, 1).findViewById(R.id.tv_zan).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return number(row(list, 1), R.id.tv_zan) == likes + 1;
            }
        });
        final int shares = number(row(list, 1), R.id.tv_share);
        row(list, 1).findViewById(R.id.tv_share).performClick();
        // Picks the third share option; performItemClick takes the position and the id, both 2
        // here.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return number(row(list, 1), R.id.tv_share) == shares + 1;
            }
        });
        row(list, 1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("22", intent.getStringExtra("topic_id"));

        // a like in the opened post comes back to its own row, and to no row of the other tab
        final RecyclerView other = page(activity, R.id.vp_view, 1);
        await(rowsAtLeast(other, 1));
        // otherLikes is the count expected after the like below, read before the click.
        final int otherLikes = number(row(other, 0), R.id.tv_zan) + 1;
        row(other, 0).findViewById(R.id.tv_zan).performClick();
        await(() -> number(row(other, 0), R.id.tv_zan) == otherLikes);
        // Reuses the intent from the row click, so the details screen shows topic 22 from row 1.
        final PostDetailsActivity details = Robolectric.buildActivity(PostDetailsActivity.class, intent).setup().get();
        await(() -> "交个朋友，周末一起爬山".equals(text(decor(details), R.id.tv_title)));
        // The post was already liked from the list, so the details like button now removes the
        // like, as the awaited toast confirms.
        click(decor(details), R.id.iv_zan);
        awaitToast("取消赞");
        // Row 1 must drop back to its first count while the other tab's row keeps its extra like,
        // so the change reaches only the row for that topic.
        await(() -> number(row(list, 1), R.id.tv_zan) == likes);
        assertEquals(otherLikes, number(row(other, 0), R.id.tv_zan));
    }

    @Test
    public void searchFindsPostsByKeywordPageByPageAndOpensOne() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("type", "post");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, start).setup().get();
        View root = decor(activity);
        // Clicking search with an empty box must only show the prompt toast.
        click(root, R.id.tv_search);
        awaitToast("请输入要搜索的内容");

        // "，" is in 27 posts: 15 on the first page, 12 on the second
        type(root, R.id.et_search_content, "，");
        click(root, R.id.tv_search);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        final SearchListRclAdapter adapter = (SearchListRclAdapter) list.getAdapter();
        // adapter.getCount() counts results only, so 15 means exactly one full page has arrived.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getCount() == 15;
            }
        });
        assertEquals("丹江口水库今天的晚霞", text(row(list, 0), R.id.tv_post_title));

        // a new search that fails, then a scroll: the new keyword's first page replaces the old results
        Faults.failNext(server, "topic/search/");
        // Faults.failNext above makes the next call to that path fail, so this search shows the
        // 500 toast and loads nothing.
        type(root, R.id.et_search_content, "老街");
        click(root, R.id.tv_search);
        awaitToast("网络错误(500)");
        // Scrolling after the failure must fetch the failed keyword's first page, three results,
        // rather than page 2 of the earlier keyword.
        scrollToEnd(list);
        await(() -> adapter.getCount() == 3);
        type(root, R.id.et_search_content, "，");
        click(root, R.id.tv_search);
        // A new search for the first keyword starts again from page 1 with fifteen results.
        await(() -> adapter.getCount() == 15);

        scrollToEnd(list);
        // The scroll appends page 2's twelve results: 15 + 12 = 27.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getCount() == 27;
            }
        });
        row(list, 0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // Row 0 of the combined list opens topic 1.
        assertEquals("1", intent.getStringExtra("topic_id"));


        // a keyword nobody wrote: "没有找到相关内容"
        type(root, R.id.et_search_content, "火星");
        click(root, R.id.tv_search);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // With no result rows, position 0 must still have a view, and the last row, the
                // footer, must show the no-results message.
                return adapter.getCount() == 0 && list.findViewHolderForAdapterPosition(0) != null
                        && "没有找到相关内容".equals(footerText(list));
            }
        });

        // deleting the history clears the results after the confirm
        type(root, R.id.et_search_content, "老街");
        click(root, R.id.tv_search);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getCount() == 3;
            }
        });
        click(root, R.id.iv_delete_history);
        // The count is checked after a single settle, with no await, once the positive button
        // confirms the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(0, adapter.getCount());
    }

    static String footerText(RecyclerView list) {
        settle();
        // The last position of the wrapping adapter is the footer; settling first lays it out so
        // it has a view holder.
        View footer = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView;
        return findText((ViewGroup) footer);
    }

    static String findText(ViewGroup group) {
        // Depth-first search in child order that returns the first TextView's text, or null when
        // the tree holds none.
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
    public void searchResultListShowsItsGeneratedItemsOnRefreshAndLoadMore() {
        // Counts here are checked right after idling the looper, without await, as this screen
        // generates its own items.
        SearchResultListActivity activity = Robolectric.buildActivity(SearchResultListActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        final SearchListRclAdapter adapter = (SearchListRclAdapter) list.getAdapter();
        assertEquals("搜索结果", text(decor(activity), R.id.tv_common_title_name));
        assertEquals(10, adapter.getCount());
        assertEquals("item-------0", text(row(list, 0), R.id.tv_post_title));
        pull(activity.findViewById(R.id.mRefreshLayout));
        // 1200 ms of looper time lets the delayed refresh finish; the count grows from 10 to 16,
        // with six rows added at the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals(16, adapter.getCount());
        assertEquals("下拉item----15-----item", text(row(list, 15), R.id.tv_post_title));
        scrollToEnd(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        // Load-more adds eight more rows, 16 + 8 = 24, and the last of them sits at position 23.
        assertEquals(24, adapter.getCount());
        assertEquals("上拉item-----7-----item", text(row(list, 23), R.id.tv_post_title));
    }
}
