/*
 * Shows one system message in full, taking title, time and body from the IndexMessage that the
 * list screen passes as the serializable "data" extra; the back button closes the screen.
 */
package com.galralin.zsxichuan.activity;

import android.view.View;
import android.widget.TextView;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.base.BaseActivity;
import com.galralin.zsxichuan.bean.IndexMessage;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * 系统消息详情：显示列表传来的 "data"
 */
public class IndexMessageDetailsActivity extends BaseActivity {
    @BindView(R.id.tv_common_title_name)
    TextView tv_common_title_name;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_content)
    TextView tv_content;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_index_message_details;
    }

    @Override
    public void initView() {
        super.initView();
        tv_common_title_name.setText("消息详情");
        // The caller must put an IndexMessage under "data"; any other type makes this cast throw.
        IndexMessage indexMessage = (IndexMessage) getIntent().getSerializableExtra("data");
        tv_title.setText(indexMessage.getTitle());
        tv_time.setText(indexMessage.getAdd_time());
        tv_content.setText(indexMessage.getContent());
    }

    @OnClick({R.id.common_iv_back})
    @Override
    public void onClick(View v) {
        // Only the back button is bound here, so the switch has a single case.
        switch (v.getId()) {
            case R.id.common_iv_back:
                finish();
                break;
        }
    }
}
