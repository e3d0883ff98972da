/*
 * Lets a user write a service post with a title, content, phone, name, a category picked from two
 * linked wheels, and images, and then upload it. The category tree loads quietly at start, and it
 * loads again when the type row is tapped and no data is there yet. serviceDialogShow reads the
 * tree and stores the confirmed group and child positions and category_id in fields. Picked image
 * paths build up in path. On submit, onClick checks the text fields and the category, and then
 * postMapMainPostImagesPublish runs each image through Luban and sends one upload request only
 * after every image has compressed. The screen closes when the server answers with code "0".
 */
package com.galralin.zsxichuan.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.adapter.PostImageAdapter;
import com.galralin.zsxichuan.base.BaseActivity;
import com.galralin.zsxichuan.bean.ServiceTypeLocalInfo;
import com.galralin.zsxichuan.dialog.BottomDialog;
import com.galralin.zsxichuan.retrofitclient.BaseSubscriber;
import com.galralin.zsxichuan.retrofitclient.ExceptionHandle;
import com.galralin.zsxichuan.retrofitclient.HttpResponse;
import com.galralin.zsxichuan.retrofitclient.RetrofitClient;
import com.galralin.zsxichuan.utils.GlideLoader;
import com.galralin.zsxichuan.utils.StringUtil;
import com.galralin.zsxichuan.utils.ToastUtil;
import com.galralin.zsxichuan.widget.ClearableEditText;
import com.galralin.zsxichuan.widget.wheelview.WheelView;
import com.google.gson.Gson;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;
import com.yancy.imageselector.ImageSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ServicePublishActivity extends BaseActivity {

    @BindView(R.id.tv_common_title_name)
    TextView tv_common_title_name;
    @BindView(R.id.tv_common_title_right)
    TextView tv_common_title_right;
    @BindView(R.id.rl_service_type)
    View rl_service_type;
    @BindView(R.id.tv_type)
    TextView tv_type;

    @BindView(R.id.rcl_service_images)
    RecyclerView rcl_service_images;
    @BindView(R.id.et_title)
    EditText et_title;
    @BindView(R.id.et_content)
    EditText et_content;

    @BindView(R.id.et_phone)
    ClearableEditText et_phone;
    @BindView(R.id.et_name)
    ClearableEditText et_name;

    /**
     * Passed to the image selector and matched in onActivityResult to recognise the selector's
     * result.
     */
    public static final int REQUEST_CODE = 1000;
    /**
     * Paths of every image picked so far, in pick order. New picks are appended, never replaced,
     * and its size is the number of compressions the upload waits for.
     */
    private ArrayList<String> path = new ArrayList<>();
    private PostImageAdapter adapter;

    /**
     * Category tree from the server. It stays null until the first successful load, and
     * serviceDialogShow and the confirm handler index into it.
     */
    List<ServiceTypeLocalInfo> typeLocalInfoList;
    /**
     * Titles of one group's subset, shown on the child wheel. It is built from group 0 on load and
     * refilled when the dialog opens or the group wheel moves.
     */
    List<String> typeChildList;
    /**
     * Group and child positions last confirmed in the dialog. Both start at 0, and only the
     * confirm button changes them.
     */
    int groupSelectedPosition = 0;
    int childSelectedPosition = 0;
    /**
     * One parent title per entry of typeLocalInfoList, in the same order, so a group wheel
     * position is also an index into that list.
     */
    List<String> typeGroupList = new ArrayList<>();
    /**
     * Id of the confirmed child category. It stays 0 until the dialog is confirmed, and onClick
     * reads 0 as no type chosen.
     */
    int category_id;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_publish;
    }


    @Override
    public void initView() {
        super.initView();
        tv_common_title_name.setText("编辑内容");
        tv_common_title_right.setVisibility(View.VISIBLE);
        tv_common_title_right.setText("上传");

        // Loaded without feedback at start so that the first tap on the type row can open the
        // dialog at once.
        serviceTypeLocalListRequest(false);

        initRclImages();

    }

    /**
     * Fetches the category tree and rebuilds typeGroupList and typeChildList from it. With isShow
     * true (a tap that found no data), it also opens the dialog after success. A code other than
     * "0" is ignored and leaves the earlier data in place.
     */
    private void serviceTypeLocalListRequest(final boolean isShow) {
        RetrofitClient.getInstance().postServiceTypeLocalList(new BaseSubscriber<HttpResponse<List<ServiceTypeLocalInfo>>>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                // A tap on the type row waits for this answer, so it is told of the failure.
                if (isShow) {
                    ToastUtil.shortToast(ServicePublishActivity.this, responeThrowable.message);
                }
            }

            @Override
            public void onNext(HttpResponse<List<ServiceTypeLocalInfo>> httpResponse) {
                Log.i("onNext", new Gson().toJson(httpResponse));

                if (httpResponse.getCode().equals("0")) {
                    typeLocalInfoList = httpResponse.getData();

                    // Cleared first so that a second load does not append the group titles again.
                    typeGroupList.clear();
                    for (int i = 0; i < typeLocalInfoList.size(); i++) {
                        typeGroupList.add(typeLocalInfoList.get(i).getParent_title());
                    }

                    // The child list starts as group 0's subset, which matches the wheels'
                    // starting positions of 0.
                    typeChildList = new ArrayList<>();
                    for (int i = 0; i < typeLocalInfoList.get(0).getSubset().size(); i++) {
                        typeChildList.add(typeLocalInfoList.get(0).getSubset().get(i).getCategory_title());
                    }

                    if (isShow) {
                        serviceDialogShow();
                    }
                }
            }
        });
    }

    public void initRclImages() {
        // Thumbnails sit in one horizontal row.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcl_service_images.setLayoutManager(manager);

        adapter = new PostImageAdapter(ServicePublishActivity.this, path);
        rcl_service_images.setAdapter(adapter);


        // The adapter's add cell opens the image selector, and the picks come back through
        // onActivityResult.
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


    /**
     * Checks title, content and that at least one image is picked, then compresses every path and
     * uploads once all have compressed. Phone, name and category are checked by onClick before
     * this runs, not here.
     */
    private void postMapMainPostImagesPublish() {
        final String title = et_title.getText().toString();
        final String content = et_content.getText().toString();
        final String mobile = et_phone.getText().toString();
        final String user_realname = et_name.getText().toString();


        if (StringUtil.isEmpty(title)) {
            ToastUtil.shortToast(ServicePublishActivity.this, "请输入标题");
            return;
        }

        if (StringUtil.isEmpty(content)) {
            ToastUtil.shortToast(ServicePublishActivity.this, "请输入内容");
            return;
        }


        // The upload waits for every picked image, so without one nothing would be sent.
        if (path.size() == 0) {
            ToastUtil.shortToast(ServicePublishActivity.this, "请选择图片");
            return;
        }

        showLoadingDialog();

        // Filled by the success callbacks in the order they arrive, which can differ from the
        // order of path. For example, with three images, the third success brings the size to 3
        // and triggers the single request.
        final List<String> newFileStringPath = new ArrayList<>();
        for (int i = 0; i < path.size(); i++) {
            // Copied to a final local so that the callback can log which image it belongs to.
            final int index = i;
            final File oldFile = new File(path.get(i));
            Log.d("lubanLog", "old/第" + i + "个图片的大小为：" + (oldFile.length() / 1024) + "KB");
            Log.d("lubanLog", "old/第" + i + "个图片的路径为：" + path.get(i));

            // ignoreBy(70) leaves files of about 70 KB or less uncompressed. The filter returns
            // false for empty paths and for names ending in .gif, so those are not compressed
            // either.
            Luban.with(this)
                    .load(oldFile)
                    .ignoreBy(70)
                    .filter(new CompressionPredicate() {
                        @Override
                        public boolean apply(String path) {
                            // The parameter path hides the field path inside this predicate.
                            return !StringUtil.isEmpty(path) && !(path.toLowerCase().endsWith(".gif"));
                        }
                    })
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                            Log.e("lubanLog", "-------start------------");
                        }

                        @Override
                        public void onSuccess(File newFile) {

                            //newFile就是压缩后的新图片
                            String newPath = newFile.getAbsolutePath();
                            newFileStringPath.add(newPath);

                            Log.d("lubanLog", "new/第" + index + "个图片的大小为：" + (newFile.length() / 1024) + "KB");
                            Log.d("lubanLog", "new/第" + index + "个图片的路径为：" + newPath);

                            Log.d("lubanLog", newFileStringPath.size() + "///");

                            // Only the callback that completes the set sends the request, so a
                            // submit in which every image succeeds makes one upload.
                            if (path.size() == newFileStringPath.size()) {

                                RetrofitClient.getInstance().postMapServiceImagesPartMap(title, content, mobile, user_realname, category_id, newFileStringPath, new BaseSubscriber<HttpResponse>() {
                                    @Override
                                    public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                                        Toast.makeText(ServicePublishActivity.this, responeThrowable.message, Toast.LENGTH_SHORT).show();
                                        hideLoadingDialog();
                                    }

                                    @Override
                                    public void onNext(HttpResponse httpResponse) {
                                        // The loading dialog is hidden on both the success and the
                                        // error branch of the request.
                                        hideLoadingDialog();
                                        Log.i("onNext", new Gson().toJson(httpResponse));

                                        // Code "0" means success and closes the screen. Any other
                                        // code keeps the form filled so that the user can send
                                        // again.
                                        if (httpResponse.getCode().equals("0")) {
                                            Toast.makeText(ServicePublishActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                                            finish();
                                        } else {
                                            Toast.makeText(ServicePublishActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("lubanLog", "----onError-----" + e.getMessage());
                            // A failed compression closes the loading dialog, and that image never
                            // reaches newFileStringPath, so nothing is uploaded: the user is told.
                            hideLoadingDialog();
                            ToastUtil.shortToast(ServicePublishActivity.this, "图片压缩失败");
                        }
                    }).launch();
        }


    }


    /**
     * Back closes the screen. The type row opens the category dialog and loads the tree first if
     * it is missing. The title-bar upload button checks title, content, phone, name and category
     * in that order and stops with a toast at the first gap.
     */
    @Override
    @OnClick({R.id.common_iv_back, R.id.rl_service_type, R.id.tv_common_title_right})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_iv_back:
                finish();
                break;
            case R.id.rl_service_type:


                // If the data is already loaded, the dialog opens at once. Otherwise a request
                // with isShow true opens it when the answer arrives.
                if (typeLocalInfoList != null && typeLocalInfoList.size() > 0) {
                    serviceDialogShow();
                } else {
                    serviceTypeLocalListRequest(true);
                }

                break;


            case R.id.tv_common_title_right:

                final String title = et_title.getText().toString();
                final String content = et_content.getText().toString();
                final String mobile = et_phone.getText().toString();
                final String name = et_name.getText().toString();

                if (StringUtil.isEmpty(title)) {
                    ToastUtil.shortToast(this, "请输入标题");
                    return;
                }
                if (StringUtil.isEmpty(content)) {
                    ToastUtil.shortToast(this, "请输入内容");
                    return;
                }
                if (StringUtil.isEmpty(mobile)) {
                    ToastUtil.shortToast(this, "请输入手机号码");
                    return;
                }
                if (StringUtil.isEmpty(name)) {
                    ToastUtil.shortToast(this, "请输入姓名");
                    return;
                }

                if (category_id == 0) {
                    ToastUtil.shortToast(this, "请选择类型");
                    return;
                }



                // Title and content are checked here and again inside the publish method, which
                // adds the image check.
                postMapMainPostImagesPublish();
                break;
        }
    }


    /**
     * Builds a bottom sheet with a group wheel and a child wheel over typeLocalInfoList. Moving
     * the group wheel reloads the child wheel, cancel discards the choice, and confirm stores both
     * positions, writes "group-child" to tv_type and sets category_id. It needs typeLocalInfoList
     * and typeChildList to be loaded.
     */
    private void serviceDialogShow() {
        View outerView = LayoutInflater.from(this).inflate(R.layout.dialog_service_dialog_wheelview, null);
        final BottomDialog bottomDialog = new BottomDialog(this, R.style.ActionSheetDialogStyle);
        bottomDialog.setContentView(outerView);
        bottomDialog.show();

        final WheelView wv1 = (WheelView) outerView.findViewById(R.id.wv1);
        final WheelView wv2 = (WheelView) outerView.findViewById(R.id.wv2);


        // Both wheels reopen at the positions confirmed last time, the child wheel with the
        // confirmed group's subset (a group turned to and cancelled last time left its own).
        typeChildList.clear();
        for (int i = 0; i < typeLocalInfoList.get(groupSelectedPosition).getSubset().size(); i++) {
            typeChildList.add(typeLocalInfoList.get(groupSelectedPosition).getSubset().get(i).getCategory_title());
        }
        wv1.setItems(typeGroupList, groupSelectedPosition);
        wv2.setItems(typeChildList, childSelectedPosition);
        // set listener

        wv1.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String item) {
                // When the group changes, the child wheel keeps the same title if the new group
                // lists it. For example, a selected child "X" at position 2 of the new group
                // selects position 2. If the title is absent, indexOf gives -1, which is passed to
                // the wheel as is.
                typeChildList.clear();
                for (int i = 0; i < typeLocalInfoList.get(index).getSubset().size(); i++) {
                    typeChildList.add(typeLocalInfoList.get(index).getSubset().get(i).getCategory_title());
                }
                int indexChlid = typeChildList.indexOf(wv2.getSelectedItem());
                wv2.setItems(typeChildList, indexChlid);
            }
        });
        wv2.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String item) {
            }
        });

        TextView tv_cancle = (TextView) outerView.findViewById(R.id.tv_cancle);
        TextView tv_sure = (TextView) outerView.findViewById(R.id.tv_sure);

        // Cancel leaves the saved positions and category_id unchanged.
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.cancel();
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with the group wheel on 1 and the child wheel on 2, this stores 1 and 2
                // and reads category_id from typeLocalInfoList.get(1).getSubset().get(2).
                tv_type.setText(wv1.getSelectedItem() + "-" + wv2.getSelectedItem());
                groupSelectedPosition = wv1.getSelectedPosition();
                childSelectedPosition = wv2.getSelectedPosition();

                category_id = typeLocalInfoList.get(groupSelectedPosition).getSubset().get(childSelectedPosition).getCategory_id();
                bottomDialog.cancel();
            }
        });


        if (bottomDialog != null && bottomDialog.isShowing()) {

        }
    }


    /**
     * 图片选择
     */
    private void imagesSelector() {

        //相关配置
        ImageConfig imageConfig = new ImageConfig.Builder(
                // GlideLoader 可用自己用的缓存库
                new GlideLoader())
                // 设置标题栏背景颜色
                .titleBgColor(getResources().getColor(R.color.black))
                // 设置title字体颜色
                .titleSubmitTextColor(getResources().getColor(R.color.white))
                .titleTextColor(getResources().getColor(R.color.white))
                // 设置最多可选图片数量
                .mutiSelectMaxSize(9)
                .filePath("/ImageSelector/Pictures")//照片保存路径
                // 开启拍照功能
                .showCamera()
                .requestCode(REQUEST_CODE)
                .build();
        //打开图片选择
        ImageSelector.open(ServicePublishActivity.this, imageConfig);


    }

    /**
     * Appends the selector's returned paths to path, so each opening of the selector adds up to
     * nine more images instead of replacing earlier ones. Other request codes, cancelled results
     * and a null intent are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                //图片选择结果会回调到这里
                List<String> pathList = data.getStringArrayListExtra(ImageSelectorActivity.EXTRA_RESULT);
                // The loop variable path hides the field, and the field is used again after the
                // loop.
                for (String path : pathList) {
                    Log.i("ImagePathList", path);
                }
                path.addAll(pathList);
                adapter.notifyDataSetChanged();
            }
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
