/*
 * Shows a pull-to-refresh list of post results that are built locally rather than fetched.
 * initRclAdapter wires the adapter, the listeners and the divider, then fills ten starting rows
 * through setListData. Pulling down and scrolling to the end both reach requestData, which after
 * one second builds a batch whose size and text depend on mIsRefresh. onLoadingFinish then stops
 * the indicator and clears mIsRefresh, so the next batch counts as a load-more unless onRefreshing
 * sets the flag again.
 */
package com.galralin.zsxichuan.activity;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.adapter.SearchListRclAdapter;
import com.galralin.zsxichuan.base.BaseActivity;
import com.galralin.zsxichuan.bean.PostSearchResultInfo;
import com.galralin.zsxichuan.refresh.BaseRecyclerAdapter;
import com.galralin.zsxichuan.refresh.RecyclerRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchResultListActivity extends BaseActivity implements BaseRecyclerAdapter.OnItemClickListener, RecyclerRefreshLayout.SuperRefreshLayoutListener {



    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;


    @BindView(R.id.mRefreshLayout)
    RecyclerRefreshLayout mRefreshLayout;


    @BindView(R.id.tv_common_title_name)
    TextView tv_common_title_name;

    SearchListRclAdapter adapter;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_result_list;
    }


    @Override
    public void initView() {
        super.initView();


        tv_common_title_name.setText("搜索结果");

        initRclAdapter();



    }

    @Override
    public void initData() {
        super.initData();

    }

    private void initRclAdapter() {

        adapter=new SearchListRclAdapter(this,BaseRecyclerAdapter.ONLY_FOOTER);

        recyclerView.setLayoutManager(getLayoutManager());

        recyclerView.setAdapter(adapter);
        // This activity handles row taps itself; onItemClick opens PostDetailsActivity and passes
        // no row data.
        adapter.setOnItemClickListener(this);
        mRefreshLayout.setSuperRefreshLayoutListener(this);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.shap_recycleview_divider_thin));
        recyclerView.addItemDecoration(dividerItemDecoration);

        // Fills the first ten rows synchronously, before any refresh or load-more can run.
        setListData();

        mRefreshLayout.setSuperRefreshLayoutListener(this);
        mRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color1, R.color.swiperefresh_color2, R.color.swiperefresh_color3, R.color.swiperefresh_color4);




    }




    @OnClick({R.id.common_iv_back})
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.common_iv_back:
                finish();

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }


    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    public void onItemClick(int position, long itemId) {

        startActivity(new Intent(this, PostDetailsActivity.class));
        }




    /**
     * Set by onRefreshing, read by the delayed Runnable in requestData, and cleared by
     * onLoadingFinish after each batch.
     */
    protected boolean mIsRefresh;

    @Override
    public void onRefreshing() {


        mIsRefresh = true;
        requestData();
    }

    @Override
    public void onLoadMore() {


        // If a pull-to-refresh is already running, the footer is hidden rather than shown in the
        // loading state.
        adapter.setState(mRefreshLayout.isRefreshing() ? BaseRecyclerAdapter.STATE_HIDE : BaseRecyclerAdapter.STATE_LOADING, true);
        requestData();
    }

    // 模拟数据
    protected void requestData() {
        // new Handler() binds to the calling thread's Looper, here the main thread, so the batch
        // is built and added there after 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                List<PostSearchResultInfo> newList = new ArrayList<>();
                // A refresh builds 16 rows (i runs from 0 to 15) and turns load-more back on; a
                // load-more builds 8 rows (0 to 7), which are appended after the existing rows.
                if (mIsRefresh) {
                    for (int i = 0; i <= 15; i++) {
                        // clear runs before addAll below, so after a refresh only the 16 new rows
                        // remain.
                        adapter.clear();
                        newList.add(new PostSearchResultInfo("下拉item----" + i + "-----item"));
                    }

                    mRefreshLayout.setCanLoadMore(true);
                } else {
                    for (int i = 0; i <= 7; i++) {
                        newList.add(new PostSearchResultInfo("上拉item-----" + i + "-----item"));
                    }
                }
                adapter.addAll(newList);
                // Stops the indicator and resets mIsRefresh, so a later batch with no new pull is
                // treated as a load-more.
                onLoadingFinish();
            }
        }, 1000);
    }


    // 设置初始数据
    protected void setListData() {
        List<PostSearchResultInfo> newList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            newList.add(new PostSearchResultInfo("item-------" + i));
        }

        adapter.addAll(newList);

        // The 10 rows built above pass the size test, so the footer starts in STATE_LOADING; fewer
        // than 10 rows would give STATE_NO_MORE.
        int state = newList != null && newList.size() >= 10 ? BaseRecyclerAdapter.STATE_LOADING : BaseRecyclerAdapter.STATE_NO_MORE;
        adapter.setState(state, true);
    }


    protected void onLoadingFinish() {
        mRefreshLayout.onComplete();
        mIsRefresh = false;
    }

    protected void onLoadingFailure() {
        // With no rows, the load-error footer is shown; otherwise the rows already shown stay and
        // the footer shows the no-more state.
        if (adapter.getItems().size() == 0) {
            adapter.setState(BaseRecyclerAdapter.STATE_LOAD_ERROR, true);
        } else {
            adapter.setState(BaseRecyclerAdapter.STATE_NO_MORE, true);
        }
    }
}
