/*
 * Shows the signed-in user's point total from the user info held by PropertyUtil and sends taps to
 * the point history list or the prize-wheel screen. getLayoutId names the layout, initView fills
 * the title and the point text, and onClick, bound by ButterKnife to the back button and two rows,
 * closes the screen or starts the matching activity.
 */
package com.galralin.zsxichuan.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.base.BaseActivity;
import com.galralin.zsxichuan.utils.PropertyUtil;

public class MyJifenActivity extends BaseActivity {

    @BindView(R.id.tv_common_title_name)
    TextView tv_common_title_name;
    @BindView(R.id.tv_point)
    TextView tv_point;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_jifen;
    }

    @Override
    public void initView() {
        super.initView();
        tv_common_title_name.setText("我的积分");
        // Concatenating with "" makes a String whatever type getUser_point returns, so the
        // CharSequence overload of setText is used and an int is never taken as a resource id; the
        // value is read once here and does not change while this screen stays open.
        tv_point.setText("" + PropertyUtil.getPropertyUtil().getUserInfo().getUser_point());

    }

    @Override
    public void initData() {
        super.initData();
    }


    @Override
    @OnClick({R.id.common_iv_back, R.id.ll_jifen, R.id._ll_choujiang})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_iv_back:
                finish();
                break;

            case R.id.ll_jifen:
                startActivity(new Intent(this, MyJifenListActivity.class));
                break;
            case R.id._ll_choujiang:
                startActivity(new Intent(this, IndexLuckPanPlayActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
