/*
 * Shows a paged list of users from postMapGuanzhuList in a RecyclerView, with a header count
 * parsed from the stored user info. Paging works through the shared fields page, isRefresh and
 * isMore. dataListRequest is called by the first load, by a pull to refresh that resets page to 1,
 * and by the endless scroll listener. A tap opens MyInformationActivity for the row's user. A long
 * press asks for confirmation and then calls addfollowRequest. When that succeeds the row is
 * removed and the header count drops by one.
 */
package com.galralin.zsxichuan.activity;

import android.content.DialogInterface;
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
import com.galralin.zsxichuan.utils.DialogHelp;
import com.galralin.zsxichuan.utils.HttpUtils;
import com.galralin.zsxichuan.utils.PropertyUtil;
import com.galralin.zsxichuan.utils.ToastUtil;
import com.galralin.zsxichuan.widget.empty.EmptyLayout;
import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MyTabGuanzhuActivity extends BaseActivity {
    @BindView(R.id.tv_common_title_name)
    TextView tv_common_title_name;

    @BindView(R.id.tv_count)
    TextView tv_count;

    @BindView(R.id.rcl_my_tab_guanzhu)
    RecyclerView rcl_my_tab_guanzhu;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;



    /**
     * Next page to request, starting at 1. It only advances after a reply with rows, so a failed
     * or empty page is requested again on retry.
     */
    int page = 1;
    /**
     * Page size sent with every list request and given to HttpUtils and the footer helper.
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
     * Kept as a field so that addfollowRequest can remove a row through it.
     */
    MyTabGuanzhuRclAdapter adapter ;

    /**
     * True only while a request started by pull to refresh is being handled. The scroll listener
     * sets it back to false.
     */
    boolean isRefresh = false;

    /**
     * Rows shown so far. It is the list given to the adapter, so replies edit it in place and then
     * notify the wrapper.
     */
    List<MyGuanzhuInfo> dataListAll = new ArrayList<>();
    /**
     * An empty page makes it false and a page with rows makes it true again. Scrolling loads no
     * new page while it is false.
     */
    boolean isMore = true;
    /**
     * Header count, parsed once here and lowered by one after each successful addfollowRequest
     * reply. It is not reloaded on refresh.
     */
    int guanzhuCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_tab_guanzhu;
    }

    @Override
    public void initView() {
        super.initView();
        tv_common_title_name.setText("我关注的人");
        // The stored value must be a decimal integer string, since parseInt throws
        // NumberFormatException otherwise.
        guanzhuCount = Integer.parseInt(PropertyUtil.getPropertyUtil().getUserInfo().getUser_attention_count());
        tv_count.setText("你关注了" + guanzhuCount+"人");
        // Built-in load more is off, so later pages come only from mOnScrollListener and its
        // footer.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableFooterTranslationContent(false);
        refreshLayout.setEnableLoadmoreWhenContentNotFull(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // page goes back to 1 so that the reply clears dataListAll before it adds rows.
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
        // Runs before emptyLayout is handed to HttpUtils and given a click listener.
        emptyLayoutAdd();
        httpUtils = new HttpUtils<>(this, rcl_my_tab_guanzhu,  pageCount,emptyLayout,refreshLayout);
        rcl_my_tab_guanzhu.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyTabGuanzhuRclAdapter(this, dataListAll);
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
                Intent intent = new Intent(MyTabGuanzhuActivity.this,MyInformationActivity.class);
                // position indexes dataListAll directly, and the id is passed as a string.
                intent.putExtra("other_user_id", dataListAll.get(position).getUser_id()+"");
                intent.putExtra("isGuanzhu", 1);
                startActivity(intent);
            }

            @Override
            public void onItemLongViewClick(View view, int position) {
                // Both buttons cancel the dialog. Only the positive one sends the request, with
                // the row's user id and the position the row had when it was pressed.
                DialogHelp.getConfirmDialog(MyTabGuanzhuActivity.this, "提醒", "是否取消该关注", new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        addfollowRequest(dataListAll.get(position).getUser_id()+"",1,position);
                        dialog.cancel();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
            }
        });
        // Retry sends the current page again, since page did not advance after the failure.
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
    /**
     * Calls postAddfollow for one user, with a loading dialog shown until either callback hides
     * it. On code "0" the count goes down, for example from 5 to 4, the header text is rebuilt,
     * and the row at position is removed through the adapter. Any other code shows the server
     * message and leaves the row in place. is_yes is passed through as given, and this screen only
     * sends 1.
     */
    private void addfollowRequest(String follow_user_id,int is_yes,final int position){

        RetrofitClient.getInstance().postAddfollow(follow_user_id, is_yes, new BaseSubscriber<HttpResponse>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                Toast.makeText(MyTabGuanzhuActivity.this, responeThrowable.message, Toast.LENGTH_SHORT).show();
                hideLoadingDialog();
            }

            @Override
            public void onNext(HttpResponse httpResponse) {
                hideLoadingDialog();
                Log.i("onNext",new Gson().toJson(httpResponse));
                if (httpResponse.getCode().equals("0")){
                    ToastUtil.shortToast(MyTabGuanzhuActivity.this, "已取消关注");
                    guanzhuCount--;
                    tv_count.setText("你关注了" + guanzhuCount+"人");
                    adapter.removeItem(position);
                    // Notifies the inner adapter, not the header and footer wrapper.
                    adapter.notifyDataSetChanged();
                }else{
                    Toast.makeText(MyTabGuanzhuActivity.this, httpResponse.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Shown after the request is subscribed. Both onError and onNext hide it.
        showLoadingDialog();
    }
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(rcl_my_tab_guanzhu);
            // A footer already in Loading means a page request is in flight, so nothing new
            // starts.
            if (state == LoadingFooter.State.Loading) {
                Log.d("@Cundong", "the state is Loading, just wait..");
            } else {
                if (isMore) {
                    refreshState(LoadingFooter.State.Loading);
                    dataListRequest();
                }else {
                    refreshState(LoadingFooter.State.TheEnd);
                }
            }
        }
    };
    /**
     * Requests the current page, then in onNext replaces the list on page 1 or appends to it.
     * Example with pageCount 10: page 1 returns 10 rows, so page becomes 2 and isMore stays true.
     * Page 2 returns 0 rows, so isMore turns false and the footer shows TheEnd because page is not
     * 1. An empty first load that did not come from a refresh shows the NODATA empty layout
     * instead.
     */
    private void dataListRequest(){
        final int request = ++listRequest;
        httpUtils.loding(this.page, this.isRefresh, this.isMore);
        RetrofitClient.getInstance().postMapGuanzhuList(page, pageCount, new BaseSubscriber<HttpResponse<List<MyGuanzhuInfo>>>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                httpUtils.error(page, isRefresh);
                Toast.makeText(MyTabGuanzhuActivity.this, responeThrowable.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(HttpResponse httpResponse) {
                if (request != listRequest) {
                    return;
                }
                httpUtils.hideLoding(page, isRefresh);
                Log.i("onNext",new Gson().toJson(httpResponse));
                // Only code "0" is success. Other codes go to httpUtils as an error for the
                // current page.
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
     * Only NetWorkError gets a click listener, which retries the current page. Other states get
     * none.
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
