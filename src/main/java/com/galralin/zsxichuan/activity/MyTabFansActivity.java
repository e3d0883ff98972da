/*
 * Shows a paged list of users from postMapFansList in a RecyclerView wrapped by
 * HeaderAndFooterRecyclerViewAdapter, under a header count read from the stored user info. Three
 * triggers call dataListRequest: the first load in initRclAdapter, a pull to refresh, and the
 * endless scroll listener. The fields page, isRefresh and isMore are shared by each request and
 * its reply. HttpUtils receives them to pick the loading, error or hide view it shows. Tapping a
 * row opens MyInformationActivity for that row's user.
 */
package com.galralin.zsxichuan.activity;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.adapter.MyTabGuanzhuRclAdapter;
import com.galralin.zsxichuan.base.BaseActivity;
import com.galralin.zsxichuan.bean.MyGuanzhuInfo;
import com.galralin.zsxichuan.refresh.loadmorefresh.LoadingFooter;
import com.galralin.zsxichuan.refresh.loadmorefresh.RecyclerViewStateUtils;
import com.galralin.zsxichuan.retrofitclient.BaseSubscriber;
import com.galralin.zsxichuan.retrofitclient.ExceptionHandle;
import com.galralin.zsxichuan.retrofitclient.HttpResponse;
import com.galralin.zsxichuan.retrofitclient.RetrofitClient;
import com.galralin.zsxichuan.utils.HttpUtils;
import com.galralin.zsxichuan.utils.PropertyUtil;
import com.galralin.zsxichuan.widget.empty.EmptyLayout;
import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MyTabFansActivity extends BaseActivity {
    @BindView(R.id.tv_common_title_name)
    TextView tv_common_title_name;

    @BindView(R.id.tv_count)
    TextView tv_count;

    @BindView(R.id.rcl_my_tab_guanzhu)
    RecyclerView rcl_my_tab_guanzhu;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;



    /**
     * Next page to ask for, starting at 1. It only grows after a reply that has rows, so a failed
     * or empty page is asked for again on retry.
     */
    int page = 1;
    /**
     * Page size sent to the server and passed to HttpUtils and the footer helper.
     */
    int pageCount = 10;
    /**
     * Counts the list requests. Only the reply to the latest one is shown, so a pull to refresh
     * replaces a page that is still loading.
     */
    int listRequest = 0;
    HttpUtils<MyGuanzhuInfo> httpUtils;

    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;

    /**
     * Rows shown so far, in server order. It is the list given to the adapter, so replies change
     * it in place and then notify the wrapper.
     */
    List<MyGuanzhuInfo> dataListAll = new ArrayList<>();
    /**
     * An empty page clears it and a page with rows sets it again, and scroll paging does nothing
     * while it is false. A pull to refresh does not reset it by itself.
     */
    boolean isMore = true;
    /**
     * True only for a request started by pull to refresh. The scroll listener sets it back to
     * false before it loads a page.
     */
    boolean isRefresh = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_tab_guanzhu;
    }

    @Override
    public void initView() {
        super.initView();
        tv_common_title_name.setText("我的粉丝");
        tv_count.setText("我有" + PropertyUtil.getPropertyUtil().getUserInfo().getUser_fans_count()+"个粉丝");
        // The built-in load more is off, so later pages come only from the scroll listener and its
        // loading footer.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableFooterTranslationContent(false);
        refreshLayout.setEnableLoadmoreWhenContentNotFull(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Reset before the request so the reply clears dataListAll and replaces the rows.
                page = 1;
                isRefresh = true;
                dataListRequest();
            }
        });
        initRclAdapter();
    }

    @Override
    public void initData() {
        super.initData();

    }

    private void initRclAdapter(){
        // Runs before emptyLayout is handed to HttpUtils and given its click listener below.
        emptyLayoutAdd();
        httpUtils = new HttpUtils<>(this, rcl_my_tab_guanzhu,  pageCount,emptyLayout,refreshLayout);
        rcl_my_tab_guanzhu.setLayoutManager(new LinearLayoutManager(this));
        MyTabGuanzhuRclAdapter adapter = new MyTabGuanzhuRclAdapter(this, dataListAll);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        rcl_my_tab_guanzhu.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        rcl_my_tab_guanzhu.addOnScrollListener(mOnScrollListener);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.shap_recycleview_divider_thin));
        rcl_my_tab_guanzhu.addItemDecoration(dividerItemDecoration);
        adapter.setOnItemClickListener(new MyTabGuanzhuRclAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(MyTabFansActivity.this,MyInformationActivity.class);
                // position indexes dataListAll directly, and the id is sent as a string.
                intent.putExtra("other_user_id", dataListAll.get(position).getUser_id()+"");
                intent.putExtra("isGuanzhu", 1);
                startActivity(intent);
            }

            @Override
            public void onItemLongViewClick(View view, int position) {

            }
        });
        // Retry sends the current page again, since page did not move after the failed request.
        httpUtils.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataListRequest();
            }
        });
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayoutLoding();
                dataListRequest();
            }
        });

        dataListRequest();
    }
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            // A footer already in Loading means a page request is in flight, so a second one is
            // not started.
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(rcl_my_tab_guanzhu);
            if (state == LoadingFooter.State.Loading) {
                Log.d("@Cundong", "the state is Loading, just wait..");
                return;
            }
            isRefresh=false;
            if (isMore) {
                refreshState(LoadingFooter.State.Loading);
                dataListRequest();
            }
        }
    };

    /**
     * Sends the current page, then in onNext either starts the list over on page 1 or appends.
     * Example with pageCount 10: page 1 returns 10 rows, so page becomes 2 and isMore stays true.
     * Scrolling then asks for page 2, which returns 0 rows, so isMore turns false and, as page is
     * not 1, the footer shows TheEnd. An empty first load that did not come from a refresh shows
     * the NODATA empty layout instead.
     */
    private void dataListRequest(){
        final int request = ++listRequest;
        httpUtils.loding(this.page, this.isRefresh, this.isMore);
        RetrofitClient.getInstance().postMapFansList(page, pageCount, new BaseSubscriber<HttpResponse<List<MyGuanzhuInfo>>>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                httpUtils.error(page, isRefresh);
                Toast.makeText(MyTabFansActivity.this, responeThrowable.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(HttpResponse httpResponse) {
                if (request != listRequest) {
                    return;
                }
                httpUtils.hideLoding(page, isRefresh);
                Log.i("onNext",new Gson().toJson(httpResponse));
                // Only code "0" counts as success. Any other code is reported through httpUtils as
                // an error for the same page.
                if (httpResponse.getCode().equals("0")){
                    List<MyGuanzhuInfo> dataList = (List<MyGuanzhuInfo>) httpResponse.getData();
                    // Cleared before adding, so a first load or a refresh replaces rows instead of
                    // appending.
                    if (page==1){
                        dataListAll.clear();
                    }
                    dataListAll.addAll(dataList);
                    mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
                    if (dataList.size()<=0){
                        isMore = false;
                        if (page==1 && !isRefresh){
                            emptyLayout.setErrorType(EmptyLayout.NODATA);
                        }else{
                            refreshState(LoadingFooter.State.TheEnd);
                        }
                    }else{
                        page++;
                        isMore = true;
                    }
                }else{
                    httpUtils.error(page, isRefresh);
                }
            }
        });
    }

    /**
     * Only the NetWorkError state gets a click listener, which retries the current page. Other
     * states get none.
     */
    public void refreshState(LoadingFooter.State state) {
        if (state== LoadingFooter.State.NetWorkError){
            RecyclerViewStateUtils.setFooterViewState(this, rcl_my_tab_guanzhu, pageCount, state, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dataListRequest();
                }
            });
        }else{
            RecyclerViewStateUtils.setFooterViewState(this, rcl_my_tab_guanzhu, pageCount, state, null);
        }

    }

    @OnClick({R.id.common_iv_back})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
