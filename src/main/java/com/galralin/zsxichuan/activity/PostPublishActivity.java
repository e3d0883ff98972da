/*
 * Lets a user write a post and send it to the server in one of three kinds, chosen by the
 * "postType" intent extra: text only ("文字"), text with images ("图片"), or a titled video ("视频").
 * initView shows or hides the channel selector, image strip, content field and video box for that
 * kind, and the title-bar right button checks the input and then calls the matching publish
 * method. Picked images are appended to the shared path list behind PostImageAdapter; at publish
 * time each one is compressed with Luban, and a single upload starts once every compressed file
 * has arrived. Videos from Boxing or the camera are stored in videoPath and compressed by
 * VideoCompressorUtil, and a saved frame becomes videoThumbnailPath; both are sent in the video
 * upload. Channel and category ids come from a two-wheel dialog that a network request fills, and
 * they stay 0 until the user confirms a choice.
 */
package com.galralin.zsxichuan.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.BoxingMediaLoader;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.galralin.zsxichuan.AppConfig;
import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.adapter.PostImageAdapter;
import com.galralin.zsxichuan.base.BaseActivity;
import com.galralin.zsxichuan.bean.PostTypeInfo;
import com.galralin.zsxichuan.compress.CompressListener;
import com.galralin.zsxichuan.dialog.BottomDialog;
import com.galralin.zsxichuan.retrofitclient.BaseSubscriber;
import com.galralin.zsxichuan.retrofitclient.ExceptionHandle;
import com.galralin.zsxichuan.retrofitclient.HttpResponse;
import com.galralin.zsxichuan.retrofitclient.RetrofitClient;
import com.galralin.zsxichuan.utils.AppFileMgr;
import com.galralin.zsxichuan.utils.DeviceUtil;
import com.galralin.zsxichuan.utils.GlideLoader;
import com.galralin.zsxichuan.utils.StringUtil;
import com.galralin.zsxichuan.utils.ToastUtil;
import com.galralin.zsxichuan.utils.VideoCompressorUtil;
import com.galralin.zsxichuan.widget.wheelview.WheelView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;
import com.yancy.imageselector.ImageSelectorActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class PostPublishActivity extends BaseActivity {

    private static final String TAG = "PostPublishActivity";

    @BindView(R.id.tv_common_title_name)
    TextView tv_common_title_name;
    @BindView(R.id.tv_common_title_right)
    TextView tv_common_title_right;
    @BindView(R.id.ll_type_select)
    View ll_type_select;
    @BindView(R.id.tv_type)
    TextView tv_type;
    @BindView(R.id.rcl_post_images)
    RecyclerView rcl_post_images;
    @BindView(R.id.et_title)
    EditText et_title;
    @BindView(R.id.et_content)
    EditText et_content;
    @BindView(R.id.rl_video)
    View rl_video;

    @BindView(R.id.iv_video)
    ImageView iv_video;

    @BindView(R.id.video_delete)
    ImageView video_delete;

    @BindView(R.id.video_image)
    ImageView video_image;

    @BindView(R.id.tv_video_time)
    TextView tv_video_time;

    /**
     * Read once from the "postType" extra in initView. It picks both the visible sections and the
     * branch taken when the publish button is pressed.
     */
    String postType;
    /**
     * Created in initRclImages; it holds the same path list object this activity appends to, so
     * notifyDataSetChanged is enough to refresh it.
     */
    private PostImageAdapter adapter;
    /**
     * Local file paths of the chosen images, in the order they were picked. Its size is also the
     * count that the compression callbacks wait for before they upload.
     */
    private ArrayList<String> path = new ArrayList<String>();

    /*圖片*/
    public static final int REQUEST_CODE_IMAGE = 1000;
    /*从相册选择*/
    public static final int VIDEO_REQUEST_CODE = 1005;

    /*激活相机操作*/
    public static final int VIDEO_REQUEST_RECORD = 1006;

    /**
     * Channel list from the last successful type request. Index i here matches entry i of
     * typeGroupList, which is how a wheel position is turned back into ids.
     */
    List<PostTypeInfo> postTypeInfoList = new ArrayList<>();
    /**
     * Channel titles shown on the first wheel; cleared in place and refilled on each successful
     * type request.
     */
    List<String> typeGroupList = new ArrayList<>();
    /**
     * Category titles of one channel for the second wheel. It is replaced with a new list, not
     * cleared, whenever the channel changes.
     */
    List<String> typeChildList = new ArrayList<>();
    /**
     * Last confirmed wheel positions. They preselect both wheels, and groupSelectedPosition also
     * picks which channel's categories fill the child wheel when the dialog next opens.
     */
    int groupSelectedPosition = 0;
    int childSelectedPosition = 0;
    /**
     * Sent with text and image posts and set only by the wheel dialog's confirm button. The video
     * upload does not send them.
     */
    int channel_id = 0;
    int category_id = 0;
    /**
     * The pending video. It first holds the camera's target file or the picked file, then the
     * compressed output once compression succeeds; videoDeletehide sets it to null.
     */
    String videoPath;
    /**
     * File path of a PNG frame taken from the compressed video. A video post needs it and
     * compresses it again before the upload.
     */
    String videoThumbnailPath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_post_publish;
    }

    @Override
    public void initView() {
        super.initView();
        tv_common_title_right.setVisibility(View.VISIBLE);
        tv_common_title_right.setText("发表");

        postType = getIntent().getStringExtra("postType");
        if (!StringUtil.isEmpty(postType)) {
            tv_common_title_name.setText("编辑" + postType + "内容");
            // Only these three literal values change visibility; any other non-empty value leaves
            // every section as the layout declares it.
            switch (postType) {
                case "文字":
                    ll_type_select.setVisibility(View.VISIBLE);
                    rcl_post_images.setVisibility(View.GONE);
                    rl_video.setVisibility(View.GONE);
                    et_content.setVisibility(View.VISIBLE);
                    break;
                case "图片":
                    ll_type_select.setVisibility(View.VISIBLE);
                    rcl_post_images.setVisibility(View.VISIBLE);
                    rl_video.setVisibility(View.GONE);
                    et_content.setVisibility(View.VISIBLE);
                    break;
                // Video posts hide both the channel selector and the content field, which matches
                // the video upload: it sends only a title, a thumbnail and a video.
                case "视频":
                    ll_type_select.setVisibility(View.GONE);
                    rcl_post_images.setVisibility(View.GONE);
                    rl_video.setVisibility(View.VISIBLE);
                    et_content.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

        // Runs for every post type, so the image list has its adapter even when it is hidden.
        initRclImages();
    }

    /**
     * Horizontal strip backed directly by path, so later path.addAll calls need only a
     * notifyDataSetChanged.
     */
    public void initRclImages() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcl_post_images.setLayoutManager(linearLayoutManager);
        adapter = new PostImageAdapter(this, path);
        rcl_post_images.setAdapter(adapter);
        // Tapping the adapter's add item opens the multi-image picker, whose result returns to
        // onActivityResult under REQUEST_CODE_IMAGE.
        adapter.setOnViewClickListener(new PostImageAdapter.OnViewClickListener() {
            @Override
            public void onAddViewClick(View view) {
                imagesSelector();
            }
        });

    }

    @Override
    public void initData() {
        super.initData();
    }

    @OnClick({R.id.common_iv_back, R.id.ll_type_select, R.id.tv_common_title_right, R.id.iv_video, R.id.video_delete})
    @Override
    public void onClick(View v) {
        // One handler serves all five bound views and branches on the view id.
        switch (v.getId()) {
            case R.id.common_iv_back:
                finish();
                break;

            case R.id.iv_video:
                // The visibility of video_delete acts as the "video loaded" flag: videoDeleteShow
                // makes it visible and videoDeletehide hides it. An empty box opens the source
                // dialog and a filled box plays the current file.
                if (video_delete.getVisibility() == View.GONE) {
                    videoDialog();
                } else {
                    /*视频有可能被压缩 播放压缩文件*/
                    Intent intent = new Intent(PostPublishActivity.this, PostVideoPlayActivity.class);//跳转到播放页面
                    // By now videoPath names the compressed output set in compressVideo, not the
                    // source file.
                    intent.putExtra("video_path", videoPath);
                    startActivity(intent);
                }
                break;

            case R.id.video_delete:
                // Clears both stored paths and puts the add image back, so the next tap on the box
                // opens the source dialog again.
                videoDeletehide();
                break;

            /*选择标签*/
            case R.id.ll_type_select:
                // Fetches the channel list on every tap. The wheel dialog opens only after a
                // response with code "0".
                postTypeLocalListRequest();
                break;

            case R.id.tv_common_title_right:
                /*标题判空*/
                if (StringUtil.isEmpty(et_title.getText().toString())) {
                    ToastUtil.shortToast(PostPublishActivity.this, "请输入标题");
                    return;
                }
                // Text and image posts need content. Video posts need a video path and a thumbnail
                // path instead, and compressVideo sets the thumbnail path only after compression
                // succeeds.
                switch (postType) {
                    case "文字":
                        /*主题内容非空*/
                        if (StringUtil.isEmpty(et_content.getText().toString())) {
                            ToastUtil.shortToast(PostPublishActivity.this, "请输入内容");
                            return;
                        }else {
                            postMapMainPostPublish();
                        }
                        break;
                    case "图片":
                        /*主题内容非空*/
                        if (StringUtil.isEmpty(et_content.getText().toString())) {
                            ToastUtil.shortToast(PostPublishActivity.this, "请输入内容");
                            return;
                        } else {
                            postMapMainPostImagesPublish();
                        }
                        break;
                    case "视频":
                        if (StringUtil.isEmpty(videoPath)) {
                            ToastUtil.shortToast(PostPublishActivity.this, "选择视频");
                            return;
                        }
                        if (StringUtil.isEmpty(videoThumbnailPath)) {
                            ToastUtil.shortToast(PostPublishActivity.this, "缩略图异常");
                            return;
                        }
                        // Thumbnail comes first and the video second, matching the imageUrl,
                        // videoUrl parameter order.
                        postMapMainPostVideoPublish(videoThumbnailPath, videoPath);

                        break;
                    default:
                        break;
                }

                break;
        }
    }

    /*视频上传*/
    private void videoDialog() {
        /***
         * 视频来源选择对话框
         */
        View views = getLayoutInflater().inflate(R.layout.dialog_video_select, null);
        // Dialog pinned to the bottom of the window and stretched to the full display width below.
        final Dialog dialog = new Dialog(PostPublishActivity.this, R.style.dialog);
        dialog.setContentView(views);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.videostyle);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width of the default display in pixels, so the sheet spans the whole screen
        // horizontally.
        lp.width = display.getWidth(); //设置宽度
        window.setAttributes(lp);
        dialog.show();

        views.findViewById(R.id.txt_paizhao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed before the camera intent is started.
                videoRecod();
            }
        });

        views.findViewById(R.id.txt_xaingce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Boxing in VIDEO mode. Its result comes back under VIDEO_REQUEST_CODE, where only
                // the first item is read.
                BoxingConfig videoConfig = new BoxingConfig(BoxingConfig.Mode.VIDEO).withVideoDurationRes(R.drawable.ic_boxing_play);
                Boxing.of(videoConfig).withIntent(PostPublishActivity.this, BoxingActivity.class).start(PostPublishActivity.this, VIDEO_REQUEST_CODE);
            }
        });

        views.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /*录制视频*/
    void videoRecod() {
        // Uses the system video-capture action. The output file is created before the launch, so
        // videoPath already names it when the result comes back.
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        // Besides returning the file, createMediaFile stores its absolute path in videoPath.
        File mediaFile = createMediaFile();

        Uri uri = Uri.fromFile(mediaFile);//指定存储路径
        /*视频质量 0-1*/
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        /*视频时长上限 30 秒*/
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
        /*全屏录制*/
        intent.putExtra(MediaStore.EXTRA_FULL_SCREEN, true);
        /*录制完成后直接结束*/
        intent.putExtra(MediaStore.EXTRA_FINISH_ON_COMPLETION, true);
        /*指定录制视频存储路径 地址为file://path格式*/
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        // On RESULT_OK with non-null data, onActivityResult compresses whatever file videoPath
        // names; the returned intent's contents are not read for this request code.
        startActivityForResult(intent, VIDEO_REQUEST_RECORD);

    }

    /**
     * Builds a path under the public DCIM/Camera directory, named "VID_" plus a yyyyMMdd_HHmmss
     * timestamp and ".mp4". It returns null and leaves videoPath unchanged when external storage
     * is not mounted or the directory cannot be created.
     */
    private File createMediaFile() {
        File mediaFile = null;
        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            File mediaStorageDir = new File(
                    android.os.Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                    "Camera");
            // mkdirs runs only when the directory is missing; an existing directory goes straight
            // to naming the file.
            if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                Log.d(TAG, "failed to create directory");
            } else {
                // The timestamp has one-second resolution, so names are distinct only down to the
                // second.
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                        .format(new Date());
                String prefix = "VID_";
                String suffix = ".mp4";
                String imageFileName = prefix + timeStamp;
                mediaFile = new File(mediaStorageDir + File.separator
                        + imageFileName + suffix);
                videoPath = mediaFile.getAbsolutePath();
            }
        }
        return mediaFile;
    }

    /**
     * Repeats onClick's title and content checks, so a direct call still refuses empty fields. It
     * then sends both with the current channel_id and category_id.
     */
    private void postMapMainPostPublish() {
        String title = et_title.getText().toString();
        String content = et_content.getText().toString();
        if (StringUtil.isEmpty(title)) {
            ToastUtil.shortToast(PostPublishActivity.this, "请输入标题");
            return;
        } else if (StringUtil.isEmpty(content)) {
            ToastUtil.shortToast(PostPublishActivity.this, "请输入内容");
            return;
        } else {
            RetrofitClient.getInstance()
                    .postMapMainPostPublish(title, content, channel_id, category_id, new BaseSubscriber<HttpResponse>() {
                        @Override
                        public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                            Toast.makeText(PostPublishActivity.this, responeThrowable.message, Toast.LENGTH_SHORT).show();
                            hideLoadingDialog();
                        }

                        @Override
                        public void onNext(HttpResponse httpResponse) {
                            hideLoadingDialog();
                            Log.i("onNext", new Gson().toJson(httpResponse));
                            // The server reports success with code "0", and only then does the
                            // activity finish. Any other code keeps the form filled so the user
                            // can try again.
                            if (httpResponse.getCode().equals("0")) {
                                Toast.makeText(PostPublishActivity.this, "发帖成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(PostPublishActivity.this, "发帖失败", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
            // The loading dialog is shown after subscribing, and each response callback hides it.
            showLoadingDialog();
        }
    }

    /**
     * Compresses each selected image separately with Luban and collects the output paths. Once
     * their count equals path.size(), it uploads them all with the text in one request.
     */
    private void postMapMainPostImagesPublish() {
        final String title = et_title.getText().toString();
        final String content = et_content.getText().toString();
        if (StringUtil.isEmpty(title)) {
            ToastUtil.shortToast(PostPublishActivity.this, "请输入标题");
            return;
        } else if (StringUtil.isEmpty(content)) {
            ToastUtil.shortToast(PostPublishActivity.this, "请输入内容");
            return;
        } else {
            // An image post needs at least one image: without one nothing would be uploaded.
            if (path.size() == 0) {
                ToastUtil.shortToast(PostPublishActivity.this, "请选择图片");
                return;
            }
            showLoadingDialog();
            // Filled by the onSuccess callbacks in the order they finish, which need not follow
            // the order in path.
            final List<String> newFileStringPath = new ArrayList<>();
            for (int i = 0; i < path.size(); i++) {
                // Final copy of the loop index so the anonymous listener can log which image it
                // handled.
                final int index = i;
                File oldFile = new File(path.get(i));
                Log.d("lubanLog", "old/" + "第" + i + "个图片的大小为：" + oldFile.length() / 1024L + "KB");
                Log.d("lubanLog", "old/" + "第" + i + "个图片的路径为：" + path.get(i));
                // ignoreBy(70) is Luban's size threshold in KB: smaller images are returned
                // without compressing.
                Luban.with(PostPublishActivity.this)
                        .load(oldFile)
                        .ignoreBy(70)
                        .filter(new CompressionPredicate() {
                            @Override
                            public boolean apply(String path) {
                                // Rejects empty paths and any path ending in ".gif", in any letter
                                // case, for example "A.GIF". Luban hands a rejected file to
                                // onSuccess unchanged, so it is still uploaded.
                                return !(StringUtil.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                            }
                        })
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                                Log.e("lubanLog", "-------start------------");
                            }

                            @Override
                            public void onSuccess(File newFile) {
                                String newPath = newFile.getAbsolutePath();
                                newFileStringPath.add(newPath);
                                Log.d("lubanLog", "new/" + "第" + index + "个图片的大小为：" + newFile.length() / 1024L + "KB");
                                Log.d("lubanLog", "new/" + "第" + index + "个图片的路径为：" + newPath);
                                Log.d("lubanLog", newFileStringPath.size() + "///");

                                /*全部压缩完成后统一上传*/
                                if (path.size() == newFileStringPath.size()) {
                                    RetrofitClient.getInstance()
                                            .postMapImagesPartMap(title, content, channel_id, category_id,
                                                    newFileStringPath,
                                                    new BaseSubscriber<HttpResponse>() {
                                                        @Override
                                                        public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                                                            Toast.makeText(PostPublishActivity.this, responeThrowable.message, Toast.LENGTH_SHORT).show();
                                                            hideLoadingDialog();
                                                        }

                                                        @Override
                                                        public void onNext(HttpResponse httpResponse) {
                                                            hideLoadingDialog();
                                                            Log.i("onNext", new Gson().toJson(httpResponse));
                                                            if (httpResponse.getCode().equals("0")) {
                                                                Toast.makeText(PostPublishActivity.this, "发帖成功", Toast.LENGTH_SHORT).show();
                                                                finish();
                                                            } else {
                                                                Toast.makeText(PostPublishActivity.this, "发帖失败", Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    });
                                }

                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e("lubanLog", "----onError-----" + e.getMessage());
                                hideLoadingDialog();
                                ToastUtil.shortToast(PostPublishActivity.this, "图片压缩失败");
                            }
                        }).launch();
            }

        }

    }

    /**
     * Compresses the saved thumbnail with the same Luban settings as image posts, then sends the
     * title, the compressed thumbnail path and the video path. Content, channel and category are
     * not sent.
     */
    private void postMapMainPostVideoPublish(final String imageUrl, final String videoUrl) {
        final String title = et_title.getText().toString();
        showLoadingDialog();
        Luban.with(PostPublishActivity.this)
                .load(imageUrl)
                .ignoreBy(70)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !(StringUtil.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        Log.e("lubanLog", "-------start------------");
                    }

                    @Override
                    public void onSuccess(File newFile) {
                        String newPath = newFile.getAbsolutePath();
                        Log.d("lubanLog", "new/" + "第" + 0 + "个图片的大小为：" + newFile.length() / 1024L + "KB");
                        // The upload starts only after the thumbnail has been compressed, inside
                        // Luban's success callback.
                        RetrofitClient.getInstance().postMapVideo(title, newPath, videoUrl, new BaseSubscriber<HttpResponse>() {
                            @Override
                            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                                Toast.makeText(PostPublishActivity.this, responeThrowable.message, Toast.LENGTH_SHORT).show();
                                hideLoadingDialog();
                            }

                            @Override
                            public void onNext(HttpResponse httpResponse) {
                                hideLoadingDialog();
                                Log.i("onNext", new Gson().toJson(httpResponse));
                                if (httpResponse.getCode().equals("0")) {
                                    Toast.makeText(PostPublishActivity.this, "发帖成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    // Unlike the other publish methods, a failed video post shows
                                    // the server's own message.
                                    Toast.makeText(PostPublishActivity.this, httpResponse.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("lubanLog", "----onError-----" + e.getMessage());
                        hideLoadingDialog();
                    }
                }).launch();
    }

    /**
     * Fetches channels with their categories and fills typeGroupList with channel titles. It fills
     * typeChildList with the categories of the channel at groupSelectedPosition, then opens the
     * wheel dialog.
     */
    private void postTypeLocalListRequest() {

        RetrofitClient.getInstance().postPostTypeLocalList(new BaseSubscriber<HttpResponse<List<PostTypeInfo>>>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
            }

            @Override
            public void onNext(HttpResponse httpResponse) {
                Log.i("onNext", new Gson().toJson(httpResponse));
                if (httpResponse.getCode().equals("0")) {
                    // Unchecked cast of the response data; the subscriber's type argument declares
                    // it as a List of PostTypeInfo.
                    postTypeInfoList = (List<PostTypeInfo>) httpResponse.getData();
                    typeGroupList.clear();
                    for (int i = 0; i < postTypeInfoList.size(); i++) {
                        typeGroupList.add(postTypeInfoList.get(i).getChannel_title());
                    }

                    // A new list rather than clear(), as in the wheel listener below.
                    // dialogWheelviewShow reads the field each time it runs.
                    typeChildList = new ArrayList<>();
                    // The child wheel starts from the selected channel's categories.
                    for (int i = 0; i < postTypeInfoList.get(groupSelectedPosition).getChannelChilds().size(); i++) {
                        typeChildList.add(postTypeInfoList.get(groupSelectedPosition).getChannelChilds().get(i).getCategory_title());
                    }
                    dialogWheelviewShow();
                }

            }
        });

    }

    /**
     * Two linked wheels: wv1 lists channels and wv2 lists the categories of the channel shown on
     * wv1. Both start at the last confirmed positions.
     */
    public void dialogWheelviewShow() {
        View viewDialog = LayoutInflater.from(PostPublishActivity.this).inflate(R.layout.dialog_wheelview, null);
        final BottomDialog bottomDialog = new BottomDialog(PostPublishActivity.this, R.style.ActionSheetDialogStyle);
        bottomDialog.setContentView(viewDialog);
        bottomDialog.show();
        final WheelView wv1 = (WheelView) viewDialog.findViewById(R.id.wv1);
        final WheelView wv2 = (WheelView) viewDialog.findViewById(R.id.wv2);
        wv1.setItems(typeGroupList, groupSelectedPosition);
        wv2.setItems(typeChildList, childSelectedPosition);

        TextView tv_cancle = (TextView) viewDialog.findViewById(R.id.tv_cancle);
        TextView tv_sure = (TextView) viewDialog.findViewById(R.id.tv_sure);

        wv1.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedIndex, String item) {
                // Rebuilds the categories for the channel at selectedIndex and looks up wv2's
                // current title in the new list. If another channel has a category of the same
                // name, that title stays selected; otherwise indexOf yields -1 and that value is
                // passed to setItems.
                typeChildList = new ArrayList<>();
                for (int i = 0; i < postTypeInfoList.get(selectedIndex).getChannelChilds().size(); i++) {
                    typeChildList.add(postTypeInfoList.get(selectedIndex).getChannelChilds().get(i).getCategory_title());
                }
                int indexChlid = typeChildList.indexOf(wv2.getSelectedItem());
                wv2.setItems(typeChildList, indexChlid);
            }
        });
        wv2.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedIndex, String item) {

            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.cancel();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On confirm, shows "channel-category", saves both positions and looks the ids up
                // in postTypeInfoList. For example, positions 1 and 2 give the channel_id of entry
                // 1 and the category_id of its third child. This relies on the wheel order
                // matching the list order built in postTypeLocalListRequest.
                tv_type.setText(wv1.getSelectedItem() + "-" + wv2.getSelectedItem());
                groupSelectedPosition = wv1.getSelectedPosition();
                childSelectedPosition = wv2.getSelectedPosition();
                channel_id = postTypeInfoList.get(groupSelectedPosition).getChannel_id();
                category_id = postTypeInfoList.get(groupSelectedPosition).getChannelChilds().get(childSelectedPosition).getCategory_id();
                bottomDialog.cancel();
            }
        });
    }

    /**
     * Opens the picker for up to 9 images at a time, with a camera option. The result comes back
     * under REQUEST_CODE_IMAGE.
     */
    private void imagesSelector() {
        ImageConfig imageConfig
                = new ImageConfig.Builder(
                // GlideLoader 可用自己用的缓存库
                new GlideLoader())
                // 标题栏背景色
                .titleBgColor(getResources().getColor(R.color.black))
                // 设置完成按钮的字体颜色
                .titleSubmitTextColor(getResources().getColor(R.color.white))
                .titleTextColor(getResources().getColor(R.color.white))
                // 多选时的最大数量
                .mutiSelectMaxSize(9)
                // 显示相机
                .showCamera()
                .filePath("/ImageSelector/Pictures")
                // 选完后返回的 code
                .requestCode(REQUEST_CODE_IMAGE)
                .build();
        ImageSelector.open(PostPublishActivity.this, imageConfig);   // 开启图片选择器

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results with no data intent are ignored for all three request
        // codes.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_CODE_IMAGE:
                    List<String> pathList = data.getStringArrayListExtra(ImageSelectorActivity.EXTRA_RESULT);
                    for (String path : pathList) {
                        Log.i("ImagePathList", path);
                    }
                    // New picks are added after the earlier ones and duplicates are kept. Two
                    // picks of 9 leave 18 paths, and every one is compressed and uploaded.
                    path.addAll(pathList);
                    adapter.notifyDataSetChanged();
                    break;

                /*相册 视频上传*/
                case VIDEO_REQUEST_CODE:
                    // Only the first picked item is used.
                    BaseMedia media = Boxing.getResult(data).get(0);
                    videoPath = media.getPath();

                    if (!StringUtil.isEmpty(videoPath)) {
                        compressVideo();
                    }

                    break;

                /*录制视频*/
                case VIDEO_REQUEST_RECORD:
                    // The camera result depends on the videoPath set by createMediaFile before the
                    // launch.
                    if (!StringUtil.isEmpty(videoPath)) {
                        compressVideo();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Shows a wait dialog while VideoCompressorUtil processes videoPath. On success it replaces
     * videoPath with the compressed file and saves a PNG frame of it as the thumbnail.
     */
    private void compressVideo() {
        showWaitDialog("视频处理中");
        final VideoCompressorUtil videoCompressorUtil = new VideoCompressorUtil(this);
        videoCompressorUtil.execCommand(videoPath, new CompressListener() {

            @Override
            public void onExecSuccess(String message) {
                hideWaitDialog();
                Log.i(TAG, "success " + message);
                // From here on, playback and upload use the compressed file rather than the
                // source.
                videoPath = videoCompressorUtil.getCurrentOutputVideoPath();
                Bitmap myBitmap = AppFileMgr.createVideoFrameAtTime(videoPath);
                String savePath = AppConfig.DEFAULT_SAVE_IMAGE_PATH;
                String fileName = System.currentTimeMillis() + ".png";
                AppFileMgr.saveImage(myBitmap, savePath, fileName);
                // Built by joining the two strings directly, with no separator inserted between
                // directory and file name.
                videoThumbnailPath = savePath + fileName;
                // An empty output path clears the box and both paths instead of showing it.
                if (!StringUtil.isEmpty(videoPath)) {
                    videoDeleteShow(videoPath);
                } else {
                    videoDeletehide();
                }

            }

            @Override
            public void onExecFail(String reason) {
                Log.i(TAG, "fail " + reason);
                hideWaitDialog();
            }

            @Override
            public void onExecProgress(String message) {
                Log.i(TAG, "progress " + message);

            }
        });
    }

    /**
     * Shows a 100x100 thumbnail of the file, then reads its duration with MediaMetadataRetriever.
     * That duration is a millisecond count stored as a string and is parsed to a long before
     * formatting.
     */
    public void videoDeleteShow(String path) {

        BoxingMediaLoader.getInstance().displayThumbnail(iv_video, path, 100, 100);

        //创建MediaMetadataRetriever对象
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        //设置数据源
        retriever.setDataSource(path);
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);//时长(毫秒)

        tv_video_time.setText(formatTime((Long.parseLong(duration))));
        // Showing these views marks the box as filled, so the next tap on iv_video plays the video
        // instead of opening the source dialog.
        video_delete.setVisibility(View.VISIBLE);
        video_image.setVisibility(View.VISIBLE);
        tv_video_time.setVisibility(View.VISIBLE);

    }

    /**
     * Puts the add image back into the video box and hides the delete icon, overlay and duration
     * text.
     */
    public void videoDeletehide() {
        // The video is dropped with its views, so a publish asks for a video again.
        videoPath = null;
        videoThumbnailPath = null;
        Glide.with(this).load(R.mipmap.ic_post_image_add).into(iv_video);
        video_delete.setVisibility(View.GONE);
        video_image.setVisibility(View.GONE);
        tv_video_time.setVisibility(View.GONE);
    }

    /**
     * Passes the millisecond count with an "mm:ss" pattern to DeviceUtil.formatTime.
     */
    private String formatTime(long time) {
        return DeviceUtil.formatTime("mm:ss", time);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
