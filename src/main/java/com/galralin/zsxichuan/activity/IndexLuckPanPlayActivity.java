/*
 * Runs a lucky-wheel draw screen. A tap first checks for a login token and then asks the server
 * whether the user may draw. Depending on the returned type, it draws at once, asks the user to
 * confirm spending 20 points, or shows a not-enough-points dialog. A successful draw maps the
 * prize number to a wheel slot and spins LuckPanHightLayout to it. When the spin ends,
 * endAnimation shows the entry at that index from the names array, which initData must have loaded
 * before any spin.
 */
package com.galralin.zsxichuan.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.base.BaseActivity;
import com.galralin.zsxichuan.bean.LuckPandrawInfo;
import com.galralin.zsxichuan.luckpan.LuckPanHightLayout;
import com.galralin.zsxichuan.retrofitclient.BaseSubscriber;
import com.galralin.zsxichuan.retrofitclient.ExceptionHandle;
import com.galralin.zsxichuan.retrofitclient.HttpResponse;
import com.galralin.zsxichuan.retrofitclient.RetrofitClient;
import com.galralin.zsxichuan.utils.DialogHelp;
import com.galralin.zsxichuan.utils.PropertyUtil;
import com.galralin.zsxichuan.utils.StringUtil;
import com.galralin.zsxichuan.utils.ToastUtil;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;

public class IndexLuckPanPlayActivity extends BaseActivity implements LuckPanHightLayout.AnimationEndListener {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_index_luck_pan;
    }

    @BindView(R.id.luckpan_layout2)
    LuckPanHightLayout luckpan_layout2;
    /**
     * Slot labels from R.array.names, indexed by wheel position in endAnimation; they stay null
     * until initData runs.
     */
    private String[] strs;

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        // The last argument is the status bar alpha; 0 adds no dark overlay on top of luck_bg.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.luck_bg), 0);
    }

    @Override
    public void initData() {
        super.initData();
        strs = getResources().getStringArray(R.array.names);
        // Registers this activity so that endAnimation is called when a spin stops.
        luckpan_layout2.setAnimationEndListener(this);
    }

    /**
     * The view argument is never read. Only the stored token decides the path: an empty token
     * shows a login prompt, and any other token starts the eligibility check that must pass before
     * a draw.
     */
    public void rotation(View view) {
        String token = PropertyUtil.getPropertyUtil().getUserInfo().getToken();
        if (StringUtil.isEmpty(token)) {
            ToastUtil.shortToast(IndexLuckPanPlayActivity.this, "未登录，请先登录");
        } else {
            dataStateRequest();
        }
    }

    /**
     * Sends the draw request with the type returned by the eligibility check. On success the wheel
     * spins to the slot that matches the returned prize.
     */
    private void dataRequest(int type) {
        RetrofitClient.getInstance().postLuckPanLottery(type, new BaseSubscriber<HttpResponse<LuckPandrawInfo>>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                Toast.makeText(IndexLuckPanPlayActivity.this, responeThrowable.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(HttpResponse<LuckPandrawInfo> value) {
                Log.i("onNext", new Gson().toJson(value));
                String statusStr = value.getCode();
                // Only the code string "0" counts as success; any other code shows the server's
                // message instead.
                if (statusStr.equals("0")) {
                    //0，成功
                    LuckPandrawInfo data = value.getData();
                    //奖品编号对应转盘上的位置
                    int postion = 1;
                    switch (data.getPrize()) {
                        case 1:
                            postion = 2;
                            break;
                        case 2:
                            postion = 4;
                            break;
                        case 3:
                            postion = 0;
                            break;
                        case 4:
                            postion = 1;
                            break;
                        case 5:
                            postion = 3;
                            break;
                    }
                    luckpan_layout2.rotate(postion, 500);
                } else {
                    Toast.makeText(IndexLuckPanPlayActivity.this, value.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 抽奖资格判断
     */
    private void dataStateRequest() {

        RetrofitClient.getInstance().postLuckPanState(new BaseSubscriber<HttpResponse<LuckPandrawInfo>>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                Toast.makeText(IndexLuckPanPlayActivity.this, responeThrowable.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(HttpResponse<LuckPandrawInfo> value) {
                Log.i("onNext", new Gson().toJson(value));
                String statusStr = value.getCode();
                if (statusStr.equals("0")) {
                    //0，成功
                    LuckPandrawInfo data = value.getData();
                    // Type 1 draws at once and type 2 first asks the user to confirm the 20-point
                    // cost. Every other value, including 0, is treated as not enough points. type
                    // is final because the confirm button's anonymous listener reads it.
                    final int type = data.getType();
                    switch (type) {
                        default://积分不足
                            DialogHelp.getConfirmDialog(IndexLuckPanPlayActivity.this, "积分不足", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).show();
                            break;
                        case 1://可以抽奖
                            dataRequest(type);
                            break;
                        case 2:
                            // Only the positive button sends the draw request; the negative button
                            // just closes the dialog.
                            DialogHelp.getConfirmDialog(IndexLuckPanPlayActivity.this, "", "本次抽奖将消耗20积分", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dataRequest(type);
                                    dialog.cancel();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).show();
                            break;
                    }
                } else {
                    Toast.makeText(IndexLuckPanPlayActivity.this, value.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * One handler serves three views. Back closes the screen, the record item opens
     * IndexLuckRecordListActivity, and the rules item opens BrowserActivity with a title and a
     * page url in its extras.
     */
    @Override
    @OnClick({R.id.common_iv_back, R.id.ll_jilu, R.id.ll_huodong})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_iv_back:
                finish();
                break;
            case R.id.ll_jilu:
                startActivity(new Intent(this,IndexLuckRecordListActivity.class));
                break;
            case R.id.ll_huodong:
                Intent intent = new Intent(this, BrowserActivity.class);
                String url = "http://www.app-site.example/index/article/prize/";
                intent.putExtra("title", "活动规则");
                intent.putExtra("url", url);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void endAnimation(int postition) {
        Toast.makeText(this, strs[postition], Toast.LENGTH_SHORT).show();
    }
}
