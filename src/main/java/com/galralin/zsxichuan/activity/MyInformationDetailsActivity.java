/*
 * Edits the signed-in user's profile. initView loads the stored UserInfo into the fields through
 * getUser_2. Sex is picked in a single-choice dialog, the avatar comes from an image selector
 * whose result arrives in onActivityResult, and the save button builds a UserInfo from the current
 * field values in setUser and posts it. After a successful save it posts "updateUserInfo" on
 * EventBus, which makes MyInformationActivity re-fetch and store the profile, and then closes.
 */
package com.galralin.zsxichuan.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.base.BaseActivity;
import com.galralin.zsxichuan.bean.MessageEvent;
import com.galralin.zsxichuan.bean.UserInfo;
import com.galralin.zsxichuan.retrofitclient.BaseSubscriber;
import com.galralin.zsxichuan.retrofitclient.ExceptionHandle;
import com.galralin.zsxichuan.retrofitclient.HttpResponse;
import com.galralin.zsxichuan.retrofitclient.RetrofitClient;
import com.galralin.zsxichuan.utils.DialogHelp;
import com.galralin.zsxichuan.utils.GlideLoader;
import com.galralin.zsxichuan.utils.GlideUtils;
import com.galralin.zsxichuan.utils.PropertyUtil;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;
import com.yancy.imageselector.ImageSelectorActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyInformationDetailsActivity extends BaseActivity {


    @BindView(R.id.iv_image)
    ImageView iv_image;
    @BindView(R.id.tv_common_title_name)
    TextView tv_common_title_name;
    @BindView(R.id.tv_user_name)
    TextView tv_user_name;
    @BindView(R.id.et_nickname)
    EditText et_nickname;
    @BindView(R.id.tv_sex)
    TextView tv_sex;
    @BindView(R.id.tv_max_num)
    TextView tv_max_num;
    @BindView(R.id.et_sign)
    MaterialEditText et_sign;
    @BindView(R.id.tv_common_title_right)
    TextView tv_common_title_right;

    /**
     * Path of a newly picked image; getUser_2 does not set it, so it keeps its default until
     * onActivityResult stores a pick.
     */
    String user_image;
    /**
     * Used only in the counter text; nothing here limits the input length.
     */
    int maxNum = 50;

    /**
     * Passed to the image selector as its path list and refilled from its result.
     */
    private ArrayList<String> path = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_information_details;
    }

    @Override
    public void initView() {
        super.initView();
        tv_common_title_name.setText("我的资料");
        tv_common_title_right.setText("保存");
        etSignSetting();
        getUser_2();
    }

    @Override
    public void initData() {
        super.initData();
    }

    public void etSignSetting() {
        // Both cursors stay hidden until the field is tapped; onClick turns each one back on.
        et_nickname.setCursorVisible(false);
        et_sign.setCursorVisible(false);
        et_sign.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length against the maximum, for example 12 characters gives
                // "12/50".
                int length = s.length();
                tv_max_num.setText(length + "/" + maxNum);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick({R.id.common_iv_back, R.id.tv_common_title_right, R.id.iv_image, R.id.et_nickname, R.id.tv_sex, R.id.et_sign})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_iv_back:
                finish();
                break;
            case R.id.tv_common_title_right:
                saveInformationRequest();
                break;
            case R.id.et_nickname:
                et_nickname.setCursorVisible(true);
                break;
            case R.id.iv_image:
                imagesSelector();
                break;
            case R.id.et_sign:
                et_sign.setCursorVisible(true);
                break;
            case R.id.tv_sex:
                // The preselected choice is 0 for "男", 1 for "女", and 0 for any other text such as
                // "未设置". A choice writes sex[position] into tv_sex and closes the dialog; setUser
                // later turns that text into a code.
                final String[] sex = getResources().getStringArray(R.array.sex);
                int selectIndex = 0;
                switch (tv_sex.getText().toString()) {
                    case "男":
                        selectIndex = 0;
                        break;
                    case "女":
                        selectIndex = 1;
                        break;
                }
                DialogHelp.getSingleChoiceDialog(this, "操作", sex, selectIndex,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int position) {
                                tv_sex.setText(sex[position]);
                                dialogInterface.cancel();
                            }
                        }).create().show();
                break;
        }
    }

    /**
     * Builds a fresh UserInfo with only the name, nickname, sex, sign and image set; fields not
     * set here keep the defaults of a new UserInfo.
     */
    public UserInfo setUser() {
        UserInfo userInfo = new UserInfo();
        String userName = tv_user_name.getText().toString();
        String userNickName = et_nickname.getText().toString();
        String userSign = et_sign.getText().toString();
        // The server keeps the code that getUser_2 reads: 1 男, 2 女, 0 未设置.
        String userSex = tv_sex.getText().toString().equals("男") ? "1" : tv_sex.getText().toString().equals("女") ? "2" : "0";
        userInfo.setUser_name(userName);
        userInfo.setUser_nickname(userNickName);
        userInfo.setUser_sex(userSex);
        userInfo.setUser_sign(userSign);
        userInfo.setUser_image(user_image);
        return userInfo;
    }


    /**
     * 保存修改的个人信息
     */
    private void saveInformationRequest() {
        showLoadingDialog();
        // On code "0" it shows the server's message, broadcasts the update and closes; any other
        // code shows the message and keeps the screen open for another try.
        RetrofitClient.getInstance().postMapSavaInformation(setUser(), new BaseSubscriber<HttpResponse<UserInfo>>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                hideLoadingDialog();
                Toast.makeText(MyInformationDetailsActivity.this, responeThrowable.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(HttpResponse<UserInfo> userInfoHttpResponse) {
                hideLoadingDialog();
                Log.i("onNext", new Gson().toJson(userInfoHttpResponse));
                if (userInfoHttpResponse.getCode().equals("0")) {
                    Toast.makeText(MyInformationDetailsActivity.this, userInfoHttpResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new MessageEvent<>("updateUserInfo"));
                    finish();
                } else {
                    Toast.makeText(MyInformationDetailsActivity.this, userInfoHttpResponse.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fills the fields from the stored UserInfo; sex codes "1", "2" and "0" become "男", "女" and
     * "未设置", and any other code leaves tv_sex as laid out.
     */
    public void getUser_2() {
        UserInfo userInfo = PropertyUtil.getPropertyUtil().getUserInfo();
        tv_user_name.setText(userInfo.getUser_name());
        et_nickname.setText(userInfo.getUser_nickname());
        if (userInfo.getUser_sex().equals("1")) {
            tv_sex.setText("男");
        } else if (userInfo.getUser_sex().equals("2")) {
            tv_sex.setText("女");
        } else if (userInfo.getUser_sex().equals("0")) {
            tv_sex.setText("未设置");
        }
        et_sign.setText(userInfo.getUser_sign());
        GlideUtils.loadImageViewUserUser(MyInformationDetailsActivity.this, userInfo.getUser_image(), iv_image);
    }

    private void imagesSelector() {
        // Single selection, a square crop to 200 by 200, a camera option, and request code 1003,
        // which onActivityResult checks.
        ImageConfig imageConfig = new ImageConfig.Builder(new GlideLoader())
                .titleBgColor(getResources().getColor(R.color.black))
                .titleSubmitTextColor(getResources().getColor(R.color.white))
                .titleTextColor(getResources().getColor(R.color.white))
                .singleSelect()
                .crop(1, 1, 200, 200)// 裁剪工具
                .pathList(path)
                .showCamera()
                .requestCode(1003)
                .build();
        ImageSelector.open(MyInformationDetailsActivity.this, imageConfig);   // 启动图片选择器
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only an OK result for 1003 that carries data; a cancelled pick leaves the shown
        // image and user_image unchanged.
        if (requestCode == 1003 && resultCode == RESULT_OK && data != null) {
            List<String> pathList = data.getStringArrayListExtra(ImageSelectorActivity.EXTRA_RESULT);
            for (String path : pathList) {
                Log.i("ImagePathList", path);
            }
            path.clear();
            path.addAll(pathList);
            // The first picked path is shown right away and becomes the user_image that setUser
            // sends on save.
            if (path.size() > 0) {
                Glide.with(this).load(path.get(0)).into(iv_image);
                user_image = path.get(0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
