/*
 * Robolectric tests publish text, image and video posts the way a user would: log in, open
 * PostPublishActivity with a postType extra, fill the form, pick a channel and category on the
 * two-wheel dialog, attach media, and submit. Picker activities (ImageSelectorActivity,
 * BoxingActivity) are built from the request the screen started, driven, and their result handed
 * back by hand through answer. Because Robolectric has no media framework, a video's duration and
 * first frame are seeded into ShadowMediaMetadataRetriever once its compressed copy appears. Each
 * test then checks what the backend stored by searching topic/search/ and fetching the uploaded
 * files, sharing list helpers with FeedPublishSearchTest.
 */
package com.galralin.zsxichuan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.ScreenTestBase;
import com.galralin.zsxichuan.widget.wheelview.WheelView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yancy.imageselector.ImageSelectorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowVideoView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.Callable;

import static com.galralin.zsxichuan.activity.FeedPublishSearchTest.decor;
import static com.galralin.zsxichuan.activity.FeedPublishSearchTest.page;
import static com.galralin.zsxichuan.activity.FeedPublishSearchTest.row;
import static com.galralin.zsxichuan.activity.FeedPublishSearchTest.rowsAtLeast;
import static com.galralin.zsxichuan.activity.FeedPublishSearchTest.settle;
import static com.galralin.zsxichuan.activity.FeedPublishSearchTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** [F] publishing a text, image or video post from PostPublishActivity (MainActivity's 文字/图片/视频 chooser). */
public class PostPublishTest extends ScreenTestBase {

    static PostPublishActivity open(String postType) {
        // postType picks the screen's variant; for 视频 the type row is hidden.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostPublishActivity.class).putExtra("postType", postType);
        return Robolectric.buildActivity(PostPublishActivity.class, intent).setup().get();
    }

    static void loginFirst() {
        // Waits until the login screen has finished, so the account is signed in before the post
        // screen opens.
        await(AccountTest.finished(AccountTest.login("13800000001", "123456")));
    }

    /** Taps the wheel rows rows below its middle one. */
    static void tapWheel(WheelView wheel, int rows) {
        // Treats each wheel row as 40 dp tall: with height 300 px, density 2 and rows 2, y = 150 +
        // 160 = 310 px.
        float y = wheel.getHeight() / 2f + rows * 40 * wheel.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Down and up at one point 50 ms apart make a tap rather than a scroll.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
    }

    /** Opens the type chooser and returns its dialog once the types have loaded. */
    static Dialog openTypeChooser(PostPublishActivity activity) {
        click(decor(activity), R.id.ll_type_select);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // The dialog counts as ready only once its wv1 wheel exists.
                return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.wv1) != null;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        // settle lets the second wheel fill after the first has loaded.
        settle();
        return dialog;
    }

    /** Opens the type chooser, taps channel and category rows below the first ones, confirms. */
    static void chooseType(PostPublishActivity activity, int channelRow, int categoryRow) {
        Dialog dialog = openTypeChooser(activity);
        tapWheel((WheelView) dialog.findViewById(R.id.wv1), channelRow);
        tapWheel((WheelView) dialog.findViewById(R.id.wv2), categoryRow);
        // tv_sure confirms the choice and must close the dialog.
        dialog.findViewById(R.id.tv_sure).performClick();
        settle();
        assertFalse(dialog.isShowing());
    }

    /** The post the backend finds under this keyword, as served. */
    static JsonObject served(String keyword) throws Exception {
        // server.baseUrl() comes from the base class; the search is a form POST for the first page
        // of ten matches.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "topic/search/").openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = c.getOutputStream();
        out.write(("page=1&pageCount=10&keyword=" + URLEncoder.encode(keyword, "UTF-8")).getBytes("UTF-8"));
        out.close();
        JsonObject reply = new JsonParser().parse(new String(read(c.getInputStream()), "UTF-8")).getAsJsonObject();
        // Returns the first match; with no match, get(0) throws.
        return reply.getAsJsonArray("data").get(0).getAsJsonObject();
    }

    static byte[] fetch(String url) throws Exception {
        return read(new URL(url).openStream());
    }

    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        // read returns -1 at the end of the stream, which stops the loop; the stream is closed
        // afterwards.
        while ((n = in.read(b)) > 0) {
            out.write(b, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** A noisy photo-sized PNG in the phone's Pictures folder. */
    static File photo(String name, int seed) throws Exception {
        // Seeded random pixels make a large, hard-to-compress PNG, so a compressed copy is clearly
        // smaller; one seed always gives the same picture.
        Bitmap bitmap = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        Random random = new Random(seed);
        int[] pixels = new int[1600 * 1200];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256));
        }
        bitmap.setPixels(pixels, 0, 1600, 0, 0, 1600, 1200);
        // The Pictures folder is where the image picker lists this file.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /**
     * Depth-first prefix match that returns the first hit and, unlike a visibility-aware search,
     * also finds hidden views; null when nothing matches.
     */
    static View findByText(View view, String prefix) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first GridView met depth first, or null.
     */
    static GridView grid(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = grid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Hands the picker's own result back to the screen that started it. */
    static void answer(Activity caller, Intent request, Activity picker) {
        ShadowActivity picked = shadowOf(picker);
        // The picker must have called finish after setting its result.
        assertTrue(picker.isFinishing());
        // Delivers the picker's result code and data to the caller's onActivityResult as the
        // system would.
        shadowOf(caller).receiveResult(request, picked.getResultCode(), picked.getResultIntent());
    }

    /**
     * Waits for the compressed copy of a video of this length; the media framework (which Robolectric
     * doesn't have) then reports its duration and first frame. Returns the copy once the screen shows it.
     */
    static File awaitCompressed(final PostPublishActivity activity, final int length, final String durationMs) throws InterruptedException {
        // the main looper waits while the tool writes the copy, so its answer comes after the metadata is known
        File[] files = null;
        // Polls up to 500 times at 20 ms (about 10 s) for exactly one file of the expected size in
        // the app's Movies folder; in both tests that size equals the source video's.
        for (int i = 0; i < 500 && (files == null || files.length != 1 || files[0].length() != length); i++) {
            Thread.sleep(20);
            files = activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES).listFiles();
        }
        final File compressed = files[0];
        assertEquals(length, compressed.length());
        // Metadata is keyed by the copy's absolute path, so it is added only once the copy's name
        // is known; "65000" ms reads back as 01:05.
        ShadowMediaMetadataRetriever.addMetadata(compressed.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        // Robolectric answers getFrameAtTime() with the frame at 1 µs
        ShadowMediaMetadataRetriever.addFrame(compressed.getAbsolutePath(), 1, frame);
        // The delete button appears once the screen has taken the video.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.video_delete).getVisibility() == View.VISIBLE;
            }
        });
        return compressed;
    }

    @Test
    public void publishesATextPostUnderTheChosenChannelAndCategory() throws Exception {
        loginFirst();
        PostPublishActivity activity = open("文字");
        View root = decor(activity);
        assertEquals("编辑文字内容", text(root, R.id.tv_common_title_name));
        // 闲置二手 is the third channel; its second category is 数码
        chooseType(activity, 2, 1);
        assertEquals("闲置二手-数码", text(root, R.id.tv_type));
        // reopened, the chooser shows 闲置二手's categories with 数码 chosen
        Dialog again = openTypeChooser(activity);
        assertEquals("数码", ((WheelView) again.findViewById(R.id.wv2)).getSelectedItem());
        // Confirming without touching the wheels keeps the same choice.
        again.findViewById(R.id.tv_sure).performClick();
        assertEquals("闲置二手-数码", text(root, R.id.tv_type));
        type(root, R.id.et_title, "九成新蓝牙耳机");
        type(root, R.id.et_content, "戴过两次，音质很好，80元。");
        click(root, R.id.tv_common_title_right);
        awaitToast("发帖成功");
        // After success the publish screen finishes itself.
        await(AccountTest.finished(activity));

        // it heads its board's 数码 tab and is found by search
        IndexSecondHandActivity board = Robolectric.buildActivity(IndexSecondHandActivity.class).setup().get();
        // The second page of the board's pager is the 数码 tab, where the new post is the first row.
        RecyclerView list = page(board, R.id.vp_view, 1);
        await(rowsAtLeast(list, 3));
        assertEquals("戴过两次，音质很好，80元。", text(row(list, 0), R.id.tv_content));
        assertEquals("淅川小编", text(row(list, 0), R.id.tv_nickname));
        // The backend search by title words returns the post's content.
        assertEquals("戴过两次，音质很好，80元。", served("蓝牙耳机").get("content").getAsString());
    }

    @Test
    public void missingTitleContentTypeOrVideoStopThePost() {
        loginFirst();
        PostPublishActivity activity = open("文字");
        View root = decor(activity);
        // Checks run in order: an empty title is refused first, then empty content.
        click(root, R.id.tv_common_title_right);
        awaitToast("请输入标题");
        type(root, R.id.et_title, "标题");
        click(root, R.id.tv_common_title_right);
        awaitToast("请输入内容");
        // no channel and category chosen: the backend refuses it
        type(root, R.id.et_content, "内容");
        click(root, R.id.tv_common_title_right);
        // With no type chosen the request still goes out and the backend refuses it; the screen
        // stays open to edit.
        awaitToast("发帖失败");
        assertFalse(activity.isFinishing());

        PostPublishActivity video = open("视频");
        root = decor(video);
        assertEquals(View.GONE, video.findViewById(R.id.ll_type_select).getVisibility());
        type(root, R.id.et_title, "视频标题");
        click(root, R.id.tv_common_title_right);
        // Without a video the post is refused on the screen.
        awaitToast("选择视频");
        assertFalse(video.isFinishing());

        PostPublishActivity images = open("图片");
        root = decor(images);
        type(root, R.id.et_title, "图片标题");
        type(root, R.id.et_content, "图片内容");
        click(root, R.id.tv_common_title_right);
        // Without images the post is refused on the screen.
        awaitToast("请选择图片");
        assertFalse(images.isFinishing());
    }

    @Test
    public void publishesAnImagePostWithPickedImagesCompressedBeforeUpload() throws Exception {
        File first = photo("IMG_1.png", 1);
        // a small picture with a Chinese name, which Luban hands on as it is
        File sunset = new File(first.getParentFile(), "丹江夕阳.jpg");
        Bitmap small = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        small.eraseColor(Color.rgb(230, 120, 40));
        FileOutputStream out = new FileOutputStream(sunset);
        small.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        loginFirst();
        PostPublishActivity activity = open("图片");
        View root = decor(activity);
        // First channel, third category gives 淅川生活-旅游攻略, stored as category 103.
        chooseType(activity, 0, 2);
        assertEquals("淅川生活-旅游攻略", text(root, R.id.tv_type));

        // tap the "add" cell, pick both photos in the picker, 完成
        RecyclerView images = (RecyclerView) activity.findViewById(R.id.rcl_post_images);
        // Position 0 of the empty image list is the add cell that opens the picker.
        row(images, 0).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ImageSelectorActivity.class.getName(), request.getComponent().getClassName());
        ImageSelectorActivity picker = Robolectric.buildActivity(ImageSelectorActivity.class, request).setup().get();
        GridView grid = grid(picker.getWindow().getDecorView());
        // The picker lists exactly the two files made above.
        assertEquals(2, grid.getCount());
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        findByText(picker.getWindow().getDecorView(), "完成").performClick();
        answer(activity, request, picker);
        // Two picked images plus the add cell.
        assertEquals(3, images.getAdapter().getItemCount());

        type(root, R.id.et_title, "丹江边的春天");
        type(root, R.id.et_content, "两张随手拍");
        click(root, R.id.tv_common_title_right);
        awaitToast("发帖成功");
        await(AccountTest.finished(activity));

        // the backend stored two JPEGs: the photo compressed, the small picture as it was
        JsonObject post = served("丹江边的春天");
        assertEquals(103, post.get("category_id").getAsInt());
        assertEquals(2, post.getAsJsonArray("imglist").size());
        byte[] kept = read(new FileInputStream(sunset));
        int unchanged = 0;
        for (int i = 0; i < 2; i++) {
            byte[] jpeg = fetch(post.getAsJsonArray("imglist").get(i).getAsString());
            // Every stored file starts with the JPEG start-of-image marker FF D8.
            assertEquals((byte) 0xFF, jpeg[0]);
            assertEquals((byte) 0xD8, jpeg[1]);
            // The small picture is stored byte for byte as saved; the other must be smaller than
            // its PNG source.
            if (Arrays.equals(kept, jpeg)) {
                unchanged++;
            } else {
                assertTrue(jpeg.length < first.length());
            }
        }
        // Exactly one of the two was left unchanged.
        assertEquals(1, unchanged);
    }

    @Test
    public void publishesAPickedVideoCompressedWithThumbnailAndPreview() throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        dir.mkdirs();
        File movie = new File(dir, "VID_1.mp4");
        // 50000 seeded random bytes stand in for a video; Robolectric never decodes it.
        byte[] bytes = new byte[50000];
        new Random(3).nextBytes(bytes);
        FileOutputStream out = new FileOutputStream(movie);
        out.write(bytes);
        out.close();

        loginFirst();
        final PostPublishActivity activity = open("视频");
        View root = decor(activity);
        click(root, R.id.iv_video);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.txt_xaingce).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BoxingActivity.class.getName(), request.getComponent().getClassName());
        BoxingActivity picker = Robolectric.buildActivity(BoxingActivity.class, request).setup().get();
        // Picks the first cell of BoxingActivity's grid, the only video in Movies.
        grid(picker.getWindow().getDecorView()).performItemClick(null, 0, 0);
        answer(activity, request, picker);

        File compressed = awaitCompressed(activity, 50000, "65000");
        // 65000 ms is 65 s, shown as 01:05.
        assertEquals("01:05", text(root, R.id.tv_video_time));

        // tapping the video previews it
        click(root, R.id.iv_video);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostVideoPlayActivity.class.getName(), preview.getComponent().getClassName());
        // The preview gets the path of the compressed copy, not the source.
        assertEquals(compressed.getAbsolutePath(), preview.getStringExtra("video_path"));
        ActivityController<PostVideoPlayActivity> playing = Robolectric.buildActivity(PostVideoPlayActivity.class, preview).setup();
        PostVideoPlayActivity player = playing.get();
        // a dialog over the player pauses it without stopping it: the video goes on
        playing.pause().resume();
        assertEquals(ShadowVideoView.START, shadowOf((VideoView) player.findViewById(R.id.video_view)).getCurrentVideoState());
        click(decor(player), R.id.picture_left_back);
        assertTrue(player.isFinishing());

        type(root, R.id.et_title, "丹江晚霞延时");
        click(root, R.id.tv_common_title_right);
        awaitToast("发帖成功");
        await(AccountTest.finished(activity));

        JsonObject post = served("丹江晚霞延时");
        assertEquals(3, post.get("type").getAsInt());
        // The uploaded video equals the source bytes.
        assertArrayEquals(bytes, fetch(post.get("video_url").getAsString()));
        // the thumbnail is the video's first frame
        java.awt.image.BufferedImage thumb = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(fetch(post.get("img_url").getAsString())));
        assertEquals(320, thumb.getWidth());
        // The thumbnail has the seeded frame's 320x240 size.
        assertEquals(240, thumb.getHeight());
    }

    /** The phone's media store as far as a camera request needs it: it takes a new file and names it with a content uri. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/video/media/1"));
            return out;
        }

        @Override
        public boolean onCreate() {
            // true marks the provider as started so the resolver can use it; the remaining
            // operations return null or 0.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void recordsAVideoWithTheCamera() throws Exception {
        // Registering under MediaStore's authority makes resolver calls on the media store reach
        // the provider above.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        // The screen needs mounted external storage to name a file for the camera.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        loginFirst();
        PostPublishActivity activity = open("视频");
        click(decor(activity), R.id.iv_video);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_paizhao).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, request.getAction());
        // The camera request limits recording to 30 seconds.
        assertEquals(30, request.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
        // the camera records into the file the screen named under DCIM/Camera
        File[] recorded = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").listFiles();
        assertEquals(1, recorded.length);
        assertTrue(recorded[0].getName().startsWith("VID_"));
        FileOutputStream out = new FileOutputStream(recorded[0]);
        out.write(new byte[]{1, 2, 3, 4, 5});
        out.close();
        // The result intent carries no data, so the screen has to use the file it named itself.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent());
        awaitCompressed(activity, 5, "9000");
        // 9000 ms is shown as 00:09.
        assertEquals("00:09", text(decor(activity), R.id.tv_video_time));

        // a deleted video leaves nothing to publish
        click(decor(activity), R.id.video_delete);
        type(decor(activity), R.id.et_title, "录的视频");
        click(decor(activity), R.id.tv_common_title_right);
        // After deleting the video the post is refused as if none had been chosen.
        awaitToast("选择视频");
        assertFalse(activity.isFinishing());
    }
}
