/*
 * Drives the local-services screens through Robolectric as a user would: the directory of parent
 * categories with their expandable subsets, the paged service list with its two filter popups, the
 * details screen, publishing a new service with picked pictures, and keyword search. The static
 * helpers at the top build touch input (taps, swipes, row taps) by measuring the window at display
 * size and dispatching MotionEvents, then idling the main looper so posted work runs before
 * anything is asserted. Data arrives asynchronously, so tests poll Callable conditions through
 * await and swipeUntil, and Faults makes chosen request paths on the test server fail or answer
 * late. Tests needing an account log in through AccountTest first.
 */
package com.galralin.zsxichuan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.ScreenTestBase;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.galralin.zsxichuan.dialog.BottomDialog;
import com.galralin.zsxichuan.dialog.PreviewPhotoDialog;
import com.galralin.zsxichuan.refresh.loadmorefresh.LoadingFooter;
import com.galralin.zsxichuan.refresh.loadmorefresh.RecyclerViewStateUtils;
import com.galralin.zsxichuan.widget.empty.EmptyLayout;
import com.yancy.imageselector.ImageSelectorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import stubserver.Faults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** [H] local services: directory, lists, details, publishing, search. */
public class ServicesTest extends ScreenTestBase {

    /** Measures and lays out the window of this view at the screen's size. */
    static void layout(View anyView) {
        // Idling first runs pending posted work, so views added or changed by it are present
        // before measuring.
        shadowOf(Looper.getMainLooper()).idle();
        View root = anyView.getRootView();
        int w = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        int h = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
        // Width is always EXACTLY the screen width; height is AT_MOST when the root's params wrap
        // content (as a popup or dialog window can), so such a window takes its content height
        // rather than being stretched to the full screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, root.getLayoutParams() != null
                        && root.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY));
        // Laying out at the origin with the measured size makes getLocationInWindow and child
        // positions meaningful for the callers.
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
    }

    private static MotionEvent event(long down, long t, int action, float x, float y) {
        // The same down time passed to every event of a gesture ties DOWN, MOVE and UP together;
        // meta state is always 0.
        return MotionEvent.obtain(down, t, action, x, y, 0);
    }

    /** A finger tap on the view's centre, dispatched through its window so that whatever lies on top gets it. */
    static void tap(View view) {
        // Without this layout, width and height could be 0 and the tap would land at the window's
        // corner.
        layout(view);
        int[] at = new int[2];
        // Window coordinates are used because the events go to the root view, whose coordinate
        // space is the window's.
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, x, y));
        // UP follows DOWN by 50 ms, well short of a long press, so the view sees a plain tap.
        root.dispatchTouchEvent(event(t, t + 50, MotionEvent.ACTION_UP, x, y));
        // A View posts its click on ACTION_UP, so the looper must idle before the click handler
        // has run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger tap inside the view at y (view coordinates). */
    static void tapAt(View view, float y) {
        // Nothing is laid out here; the caller must have laid the view out, as chooseType does
        // before tapping a wheel.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, y));
        view.dispatchTouchEvent(event(t, t + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, y));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the finger slowly from the bottom of the list to its top, then lets go. */
    static void swipeUp(View list) {
        layout(list);
        float x = list.getWidth() / 2f;
        // Starting 5 px above the bottom edge keeps the DOWN inside the list.
        float from = list.getHeight() - 5;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, x, from));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 20 ms apart bring y linearly from `from` to 5; with height 800, from is
            // 795 and step 5 is at 795 - 790*5/10 = 400.
            list.dispatchTouchEvent(event(t, t + i * 20, MotionEvent.ACTION_MOVE, x, from - (from - 5) * i / 10));
        }
        // The finger is already at 5 after step 10; this extra move 300 ms later holds it still
        // before release rather than letting go mid-motion.
        list.dispatchTouchEvent(event(t, t + 500, MotionEvent.ACTION_MOVE, x, 5));
        list.dispatchTouchEvent(event(t, t + 510, MotionEvent.ACTION_UP, x, 5));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the finger from the right edge of the view to its left edge and lets go. */
    static void swipeLeft(View view) {
        // No layout is done here, so the caller lays the view out first, as the details test does
        // with the banner pager.
        float y = view.getHeight() / 2f;
        float from = view.getWidth() - 5;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, from, y));
        for (int i = 1; i <= 10; i++) {
            // Ten moves only 10 ms apart make a quick drag; with width 720, from is 715 and step 1
            // is at 715 - 71 = 644.
            view.dispatchTouchEvent(event(t, t + i * 10, MotionEvent.ACTION_MOVE, from - (from - 5) * i / 10, y));
        }
        view.dispatchTouchEvent(event(t, t + 110, MotionEvent.ACTION_UP, 5, y));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Swipes the list up again and again (as a user does to reach its end) until the condition holds. */
    static void swipeUntil(View list, Callable<Boolean> condition) throws Exception {
        // Up to ten swipes; after each one the condition is polled up to 50 times with 20 ms
        // sleeps, about one second, idling the looper each time so responses and adapter updates
        // are delivered.
        for (int i = 0; i < 10; i++) {
            swipeUp(list);
            for (int wait = 0; wait < 50; wait++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                // Sleeping gives work running off the main thread time to finish before the next
                // poll.
                Thread.sleep(20);
            }
        }
        // After ten swipes without success, the wait is left to the base class's await.
        await(condition);
    }

    /** Taps row `position` of a list as a user does. */
    static void tapRow(AbsListView list, int position) {
        layout(list);
        // getChildAt indexes only the rows on screen, so the adapter position is shifted by the
        // first visible one; the row must be visible.
        int child = position - list.getFirstVisiblePosition();
        // performItemClick calls the list's item click listener directly with the row's view,
        // position and id, without touch events.
        list.performItemClick(list.getChildAt(child), position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list shows this many rows (the paging footer of the service list not counted). */
    static Callable<Boolean> itemCount(final RecyclerView list, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView.Adapter adapter = list.getAdapter();
                // Unwrapping the header/footer adapter leaves out the paging footer; a list whose
                // adapter is not this wrapper counts every row, which is why the search test
                // counts 15 results and its footer as 16.
                if (adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
                    adapter = ((HeaderAndFooterRecyclerViewAdapter) adapter).getInnerAdapter();
                }
                // No adapter yet counts as not showing the rows.
                return adapter != null && adapter.getItemCount() == count;
            }
        };
    }

    static String rowText(RecyclerView list, int position, int id) {
        // The first layout gives the list a size; scrolling then layout again binds a view holder
        // at the position, since findViewHolderForAdapterPosition finds only bound rows.
        layout(list);
        list.scrollToPosition(position);
        layout(list);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Callable<Boolean> shows(final Activity activity, final int id, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compares the whole text exactly, so a condition passes only once the screen
                // shows that string.
                return text.equals(text(activity, id));
            }
        };
    }

    static String startedScreen(Activity activity) {
        // Robolectric removes the intent it returns, so each call reports the next start; with no
        // new start it returns null and this throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    static ServiceListActivity openList(int groupIndex) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceListActivity.class);
        // groupIndex picks the parent category shown first; index 4 opens the screen whose parent
        // title reads 家政服务.
        intent.putExtra("groupIndex", groupIndex);
        // setup() runs the activity through create, start, resume and making it visible.
        return Robolectric.buildActivity(ServiceListActivity.class, intent).setup().get();
    }

    /** Opens a filter popup of the list screen and picks a row of it. */
    static void choose(ServiceListActivity activity, int popupId, int row) {
        tap(activity.findViewById(popupId));
        // The popup is read back from the application's shadow; the assertion fails when the tap
        // did not open it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        tapRow((ListView) popup.getContentView().findViewById(R.id.lv_service_popup), row);
    }

    @Test
    public void localDirectoryShowsSubsetsOfTheChosenParentAndOpensAService() {
        ServiceLocalActivity activity = Robolectric.buildActivity(ServiceLocalActivity.class).setup().get();
        final ListView parents = (ListView) activity.findViewById(R.id.lv_service_type);
        final ExpandableListView right = (ExpandableListView) activity.findViewById(R.id.expanded_list);
        // Nine parent categories must be loaded before any row can be tapped.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return parents.getAdapter() != null && parents.getAdapter().getCount() == 9;
            }
        });
        assertEquals("全职招聘", parents.getAdapter().getItem(0));
        // Before any tap the right pane already holds three groups.
        assertEquals(3, right.getExpandableListAdapter().getGroupCount());

        tapRow(parents, 4);
        layout(right);
        assertEquals("保洁", ((TextView) right.getChildAt(0).findViewById(R.id.tv_group_title)).getText().toString());
        assertEquals(3, right.getExpandableListAdapter().getGroupCount());
        // 月嫂保姆 is the second group: its one service sits after the 12 of 保洁
        int flat = right.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
        assertEquals(14, flat);
        // Selecting the flat position scrolls it on screen, so after layout it can be read as a
        // child offset by the first visible position.
        right.setSelection(flat);
        layout(right);
        View row = right.getChildAt(flat - right.getFirstVisiblePosition());
        assertEquals("专业月嫂", ((TextView) row.findViewById(R.id.item_common_text)).getText().toString());
        right.performItemClick(row, flat, right.getItemIdAtPosition(flat));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ServiceDetalisActivity.class.getName(), started.getComponent().getClassName());
        // The row opens details with the service id as the int extra.
        assertEquals(13, started.getIntExtra("service_id", 0));
    }

    @Test
    public void serviceListPagesAndSwitchesParentAndCategoryFromThePopups() throws Exception {
        final ServiceListActivity activity = openList(4);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rcl_service_list);
        // The first page of this category has ten rows.
        await(itemCount(list, 10));
        assertEquals("家政服务", text(activity, R.id.tv_group));
        assertEquals("保洁", text(activity, R.id.tv_child));
        assertEquals("家庭保洁 1 号服务队", rowText(list, 0, R.id.tv_title));

        // Swiping to the end loads the next page, which brings the total to twelve.
        swipeUntil(list, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.dataListAll.size() == 12;
            }
        });
        assertEquals("家庭保洁 12 号服务队", activity.dataListAll.get(11).getTitle());
        // Swiping on until isMore is false checks that no further page adds rows, so the total
        // stays twelve.
        swipeUntil(list, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !activity.isMore;
            }
        });
        assertEquals(12, activity.dataListAll.size());

        // Row 2 of the right popup switches the subset; the list is replaced by that subset's
        // single row rather than appended.
        choose(activity, R.id.ll_popup_right, 2);
        await(shows(activity, R.id.tv_child, "搬家"));
        await(itemCount(list, 1));
        assertEquals("同城搬家", rowText(list, 0, R.id.tv_title));

        // Row 0 of the left popup switches the parent, which also resets the subset label to that
        // parent's first child.
        choose(activity, R.id.ll_popup_left, 0);
        await(shows(activity, R.id.tv_group, "全职招聘"));
        assertEquals("销售客服", text(activity, R.id.tv_child));
        await(itemCount(list, 1));
        assertEquals("超市招聘收银员", rowText(list, 0, R.id.tv_title));

        layout(list);
        // Clicking the row opens details for that row's service id.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ServiceDetalisActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(15, started.getIntExtra("service_id", 0));
    }

    @Test
    public void serviceListFiltersThatFailOrAnswerLateShowTheChosenCategoryOnly() throws Exception {
        // the categories fail: the empty layout offers a retry that loads them and the list
        Faults.failNext(server, "service/alltypelist/");
        final ServiceListActivity activity = openList(4);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rcl_service_list);
        awaitToast("网络错误(500)");
        EmptyLayout empty = MineListsTest.emptyLayout(activity.getWindow().getDecorView());
        assertEquals(EmptyLayout.NETWORK_ERROR, empty.getErrorType());
        // Clicking the error layout retries, loading the categories and then the first page of the
        // list.
        empty.performClick();
        await(itemCount(list, 10));
        assertEquals("保洁", text(activity, R.id.tv_child));

        // another category chosen while the next page of the one before still loads: only the chosen one shows
        Faults.delayNext(server, "service/servicelist/", 1000);
        // The footer in the Loading state shows that the delayed page request has started.
        swipeUntil(list, () -> RecyclerViewStateUtils.getFooterViewState(list) == LoadingFooter.State.Loading);
        choose(activity, R.id.ll_popup_right, 2);
        // the late page comes first (the stand-in answers in turn), then the chosen category
        await(() -> activity.dataListAll.size() == 1);
        assertEquals("同城搬家", rowText(list, 0, R.id.tv_title));
    }

    @Test
    public void callingFromTheListNeedsLoginAndAMobile() {
        // Parent index 8 starts on a subset with a single service.
        ServiceListActivity activity = openList(8);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rcl_service_list);
        await(itemCount(list, 1));
        choose(activity, R.id.ll_popup_right, 1);
        await(shows(activity, R.id.tv_child, "艺术培训"));
        await(itemCount(list, 1));
        assertEquals("少儿美术培训", rowText(list, 0, R.id.tv_title));

        // Calling without a login opens the login screen instead of dialing.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_call).performClick();
        assertEquals(LoginActivity.class.getName(), startedScreen(activity));

        await(AccountTest.finished(AccountTest.login("13800000002", "123456")));
        // Logged in now, but this service's mobile is not usable, so a toast shows instead of a
        // dial.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_call).performClick();
        awaitToast("手机号异常");

        choose(activity, R.id.ll_popup_right, 0);
        await(shows(activity, R.id.tv_child, "学科辅导"));
        await(itemCount(list, 1));
        assertEquals("初高中辅导", rowText(list, 0, R.id.tv_title));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_call).performClick();
        // ACTION_DIAL opens the dialer with the number filled in; the URI carries the service's
        // mobile.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900001018", dial.getData().toString());
    }

    static ServiceDetalisActivity openDetails(int serviceId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceDetalisActivity.class);
        intent.putExtra("service_id", serviceId);
        return Robolectric.buildActivity(ServiceDetalisActivity.class, intent).setup().get();
    }

    @Test
    public void detailsCountViewsPreviewImagesCollectCallAndShare() {
        ServiceDetalisActivity activity = openDetails(13);
        await(shows(activity, R.id.tv_title, "专业月嫂"));
        // The first opening shows 47 views; the logged-in opening below shows one more.
        assertEquals("浏览：47人", text(activity, R.id.tv_browse_count));
        assertEquals("李阿姨", text(activity, R.id.tv_name));
        assertEquals("收藏", text(activity, R.id.tv_collection));

        // 未登录：收藏、拨打、分享都先去登录
        click(activity.getWindow().getDecorView(), R.id.ll_collection);
        assertEquals(LoginActivity.class.getName(), startedScreen(activity));
        click(activity.getWindow().getDecorView(), R.id.ll_call);
        assertEquals(LoginActivity.class.getName(), startedScreen(activity));
        click(activity.getWindow().getDecorView(), R.id.tv_share);
        assertEquals(LoginActivity.class.getName(), startedScreen(activity));

        await(AccountTest.finished(AccountTest.login("13800000002", "123456")));
        final ServiceDetalisActivity again = openDetails(13);
        await(shows(again, R.id.tv_browse_count, "浏览：48人"));
        View root = again.getWindow().getDecorView();

        // banner: two pages; tapping the second opens the preview at it
        android.support.v4.view.ViewPager pager = findFirst(again.findViewById(R.id.banner), android.support.v4.view.ViewPager.class);
        layout(pager);
        assertEquals(2, pager.getAdapter().getCount());
        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
        layout(pager);
        View page = null;
        // Pages sit side by side, so page 1's left edge equals the pager width; page stays null
        // when no child matches.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getWidth()) {
                page = pager.getChildAt(i);
            }
        }
        // Clicking the second page opens the preview dialog on the same item.
        page.performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview instanceof PreviewPhotoDialog && preview.isShowing());
        assertEquals(1, findFirst(preview.getWindow().getDecorView(), android.support.v4.view.ViewPager.class).getCurrentItem());
        preview.dismiss();

        click(root, R.id.ll_collection);
        await(shows(again, R.id.tv_collection, "已收藏"));
        // A freshly opened screen reads the saved state back, so the collection change persists
        // beyond this screen.
        assertEquals("已收藏", text(openDetailsAndWait(13), R.id.tv_collection));
        click(root, R.id.ll_collection);
        await(shows(again, R.id.tv_collection, "收藏"));
        assertEquals("收藏", text(openDetailsAndWait(13), R.id.tv_collection));

        click(root, R.id.ll_call);
        Intent dial = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900001001", dial.getData().toString());

        click(root, R.id.tv_share);
        android.app.AlertDialog share = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // Row 0 of the share dialog's list is tapped as a user does; success is reported by toast.
        tapRow(share.getListView(), 0);
        awaitToast("分享成功");

        // Service 31 has no usable mobile, so calling it shows the same toast as in the list.
        ServiceDetalisActivity noMobile = openDetailsAndWait(31);
        click(noMobile.getWindow().getDecorView(), R.id.ll_call);
        awaitToast("手机号异常");
    }

    static ServiceDetalisActivity openDetailsAndWait(int serviceId) {
        final ServiceDetalisActivity activity = openDetails(serviceId);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A non-empty title means the details have loaded and been bound.
                return text(activity, R.id.tv_title).length() > 0;
            }
        });
        return activity;
    }

    static <T extends View> T findFirst(View view, Class<T> type) {
        // Depth-first, pre-order: the view itself is checked before its children, and null comes
        // back when nothing matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findFirst(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static TextView findText(View view, String prefix) {
        // Matches by text prefix, so a button whose label holds a changing count can be found by
        // its start.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Small real pictures in the device's public Pictures folder, as a camera would leave them. */
    static void putPictures(int count) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        for (int i = 0; i < count; i++) {
            // Each picture gets its own width, 60 + i, the first filled red and the rest blue; PNG
            // ignores the quality value.
            Bitmap bitmap = Bitmap.createBitmap(60 + i, 40, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(i == 0 ? Color.RED : Color.BLUE);
            FileOutputStream out = new FileOutputStream(new File(dir, "photo" + i + ".png"));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // Closing the stream flushes the PNG to the file before the picker scans the folder.
            out.close();
        }
    }

    /** Picks the category with the two wheels of the type dialog: parent row `group`, child row `child`. */
    static void chooseType(ServicePublishActivity activity, int group, int child) {
        click(activity.getWindow().getDecorView(), R.id.rl_service_type);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The dialog opens through the click, so the test waits until the newest dialog is
                // a showing BottomDialog.
                return ShadowDialog.getLatestDialog() instanceof BottomDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        View wv1 = dialog.findViewById(R.id.wv1);
        View wv2 = dialog.findViewById(R.id.wv2);
        layout(wv1);
        // Row height assumes the wheel shows five rows with the selected one in the centre.
        float row = wv1.getHeight() / 5f;
        // 每次点下面第 n 行（最多两行）
        for (int left = group; left > 0; left -= Math.min(2, left)) {
            tapAt(wv1, wv1.getHeight() / 2f + Math.min(2, left) * row);
        }
        for (int left = child; left > 0; left -= Math.min(2, left)) {
            tapAt(wv2, wv2.getHeight() / 2f + Math.min(2, left) * row);
        }
        // Only the sure button makes the choice take effect on the screen.
        dialog.findViewById(R.id.tv_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void publishesAServiceWithPickedImagesThenItShowsInItsListAndInSearch() throws Exception {
        // Two pictures in the folder give the picker two cells to pick.
        putPictures(2);
        await(AccountTest.finished(AccountTest.login("13800000003", "123456")));
        ServicePublishActivity activity = Robolectric.buildActivity(ServicePublishActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        type(root, R.id.et_title, "上门修电脑");
        type(root, R.id.et_content, "系统重装、数据恢复。");
        type(root, R.id.et_phone, "13911112222");
        type(root, R.id.et_name, "钱师傅");
        chooseType(activity, 4, 1);
        assertEquals("家政服务-月嫂保姆", text(activity, R.id.tv_type));
        // turning to another group and cancelling keeps the confirmed choice for the next time
        click(root, R.id.rl_service_type);
        Dialog types = ShadowDialog.getLatestDialog();
        View groups = types.findViewById(R.id.wv1);
        layout(groups);
        // Tapping two rows below the centre turns the group wheel, then cancel discards it;
        // confirming the reopened dialog must keep the earlier choice.
        tapAt(groups, groups.getHeight() / 2f + 2 * groups.getHeight() / 5f);
        types.findViewById(R.id.tv_cancle).performClick();
        click(root, R.id.rl_service_type);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertEquals("家政服务-月嫂保姆", text(activity, R.id.tv_type));

        // 点"添加"格打开图片选择，选两张后完成
        RecyclerView images = (RecyclerView) activity.findViewById(R.id.rcl_service_images);
        layout(images);
        // Position 0 is the add cell; tapping it starts the image picker for a result.
        images.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picker is built from the very intent the screen started, so it gets the same
        // options.
        ImageSelectorActivity picker = Robolectric.buildActivity(ImageSelectorActivity.class, pick.intent).setup().get();
        GridView grid = findFirst(picker.getWindow().getDecorView(), GridView.class);
        tapRow(grid, 0);
        tapRow(grid, 1);
        // The label counts the two picked images out of a limit of nine.
        findText(picker.getWindow().getDecorView(), "完成(2/9)").performClick();
        assertTrue(picker.isFinishing());
        // Robolectric does not pass results between activities, so the picker's result is handed
        // back to the screen here.
        shadowOf(activity).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Three cells: the two picked images and the add cell.
        assertEquals(3, images.getAdapter().getItemCount());

        click(root, R.id.tv_common_title_right);
        awaitToast("发布成功");
        assertTrue(activity.isFinishing());

        ServiceListActivity list = openList(4);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rcl_service_list);
        await(itemCount(rows, 10));
        // Row 1 of the right popup is 月嫂保姆, the subset chosen when publishing; the new service
        // comes first in it.
        choose(list, R.id.ll_popup_right, 1);
        await(itemCount(rows, 2));
        assertEquals("上门修电脑", rowText(rows, 0, R.id.tv_title));
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        ServiceDetalisActivity details = openDetails(shadowOf(list).getNextStartedActivity().getIntExtra("service_id", 0));
        await(shows(details, R.id.tv_title, "上门修电脑"));
        assertEquals("钱师傅", text(details, R.id.tv_name));
        layout(details.findViewById(R.id.banner));
        // The banner shows the two images that were published.
        assertEquals(2, findFirst(details.findViewById(R.id.banner), android.support.v4.view.ViewPager.class).getAdapter().getCount());

        SearchServiceActivity search = Robolectric.buildActivity(SearchServiceActivity.class).setup().get();
        type(search.getWindow().getDecorView(), R.id.et_search_content, "修电脑");
        click(search.getWindow().getDecorView(), R.id.tv_search);
        RecyclerView found = (RecyclerView) search.findViewById(R.id.recyclerView);
        await(itemCount(found, 2));
        assertEquals("上门修电脑", rowText(found, 0, R.id.tv_post_title));
    }

    @Test
    public void publishingStopsAtEachMissingField() {
        // Each click of publish stops at the first missing field, in the order title, content,
        // phone, name, type, images; the screen stays open throughout.
        await(AccountTest.finished(AccountTest.login("13800000003", "123456")));
        ServicePublishActivity activity = Robolectric.buildActivity(ServicePublishActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        click(root, R.id.tv_common_title_right);
        awaitToast("请输入标题");
        type(root, R.id.et_title, "标题");
        click(root, R.id.tv_common_title_right);
        awaitToast("请输入内容");
        type(root, R.id.et_content, "内容");
        click(root, R.id.tv_common_title_right);
        awaitToast("请输入手机号码");
        type(root, R.id.et_phone, "13911112222");
        click(root, R.id.tv_common_title_right);
        awaitToast("请输入姓名");
        type(root, R.id.et_name, "钱师傅");
        click(root, R.id.tv_common_title_right);
        awaitToast("请选择类型");
        chooseType(activity, 4, 1);
        click(root, R.id.tv_common_title_right);
        awaitToast("请选择图片");
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void searchPagesThroughResultsAndAnEmptyKeywordStops() throws Exception {
        final SearchServiceActivity activity = Robolectric.buildActivity(SearchServiceActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // With an empty keyword searching shows a toast and the list is not filled.
        click(root, R.id.tv_search);
        awaitToast("请输入要搜索的内容");

        type(root, R.id.et_search_content, "家");
        click(root, R.id.tv_search);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // 15 results and the footer row
        await(itemCount(list, 16));
        assertEquals("家庭保洁 1 号服务队", rowText(list, 0, R.id.tv_post_title));
        // The second page adds one more result, giving 16 results and the footer.
        swipeUntil(list, itemCount(list, 17));
        // Swiping on until isMore is false shows no further page adds rows.
        swipeUntil(list, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !activity.isMore;
            }
        });
        assertEquals(17, list.getAdapter().getItemCount());

        // The first row is unchanged after paging, so pages are appended rather than replacing the
        // list.
        assertEquals("家庭保洁 1 号服务队", rowText(list, 0, R.id.tv_post_title));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ServiceDetalisActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("service_id", 0));
    }
}
