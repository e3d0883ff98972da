/*
 * Lists the user's collected posts and videos page by page and lets them open or delete one.
 * dataListRequest fetches page `page` into dataListAll, which the adapter shows through a
 * header-and-footer wrapper. Pull-to-refresh restarts at page 1, and scrolling to the end loads
 * the next page while isMore holds. HttpUtils, emptyLayout and the list footer show the loading,
 * error, empty and end states. A tap opens the detail screen chosen by the item's type, and a long
 * press confirms and then deletes the collection record.
 */
package com.galralin.zsxichuan.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.galralin.zsxichuan.adapter.MyCollectionRclAdapter;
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
import com.galralin.zsxichuan.widget.empty.EmptyLayout;
import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionActivity extends BaseActivity{
    @BindView(R.id.tv_common_title_name)
    TextView tv_common_title_name;
    @BindView(R.id.rcl_my_collection)
    RecyclerView rcl_my_collection;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Holds dataListAll itself, so clearing or appending to that list and then notifying the
     * wrapper updates the rows.
     */
    MyCollectionRclAdapter adapter;

    HttpUtils<MyGuanzhuInfo> httpUtils;

    /**
     * Next page to request, starting at 1. It is raised only after a non-empty page arrives.
     */
    int page = 1;
    int pageCount = 10;
    /**
     * Counts the list requests. Only the reply to the latest one is shown, so a pull to refresh
     * replaces a page that is still loading.
     */
    int listRequest = 0;
    /**
     * True while the current request came from pull-to-refresh; the scroll listener sets it back
     * to false.
     */
    boolean isRefresh = false;

    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;

    List<MyGuanzhuInfo> dataListAll = new ArrayList<>();
    /**
     * Set to false once a page comes back empty, which stops the scroll listener from asking for
     * more.
     */
    boolean isMore = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_collection;
    }

    @Override
    public void initView() {
        super.initView();
        tv_common_title_name.setText("我的收藏");

        // Loading more is driven by the scroll listener and the list footer, not by the refresh
        // layout.
        refreshLayout.setEnableLoadmore(false);
        //加载时内容不跟随底部控件移动
        refreshLayout.setEnableFooterTranslationContent(false);
        //内容不满一页时不可上拉加载
        refreshLayout.setEnableLoadmoreWhenContentNotFull(false);
        // Pull-to-refresh restarts at page 1, and the reply for page 1 clears dataListAll before
        // adding the new items.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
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
        // Called before emptyLayout is handed to HttpUtils and given its click listener below.
        emptyLayoutAdd();

        httpUtils = new HttpUtils<>(this,rcl_my_collection,pageCount,emptyLayout,refreshLayout);
        rcl_my_collection.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyCollectionRclAdapter(this, dataListAll);
        // The wrapper supplies the footer that refreshState updates. It, rather than the inner
        // adapter, is notified after the list changes.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        rcl_my_collection.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        //添加底部刷新监听
        rcl_my_collection.addOnScrollListener(mOnScrollListener);
        //添加分割线
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.shap_recycleview_divider_thin));
        rcl_my_collection.addItemDecoration(dividerItemDecoration);

        adapter.setOnItemClickListener(new MyCollectionRclAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Type 3 opens the video detail screen with topic_id as an int; every other type
                // opens the post detail screen with topic_id as a string.
                if (dataListAll.get(position).getType() == 3){
                    Intent intent = new Intent(MyCollectionActivity.this, IndexKuaishipinVideoDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("topic_id",dataListAll.get(position).getTopic_id());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(MyCollectionActivity.this, PostDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("topic_id", dataListAll.get(position).getTopic_id()+"");
                    intent.putExtras(bundle);

                    startActivity(intent);
                }


            }

            @Override
            public void onItemLongViewClick(View view, int position) {

                DialogHelp.getConfirmDialog(MyCollectionActivity.this, "删除收藏", "是否确认删除该内容", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes by the collection record id, not the topic id, and passes the
                        // row position so the row can be removed on success.
                        deleteCollectionRequest(dataListAll.get(position).getId(),position);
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


        // Both retry paths reload the current page with the current refresh flag.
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

    //删除收藏
    private void deleteCollectionRequest(int collection_id, int postition){

        // On code "0" the row at postition is removed through the adapter; any other code shows a
        // failure toast. The loading dialog is shown once the request is issued and hidden by both
        // callbacks.
        RetrofitClient.getInstance().deleteCollectionRequest(collection_id, new BaseSubscriber<HttpResponse>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                Toast.makeText(MyCollectionActivity.this,responeThrowable.message,Toast.LENGTH_SHORT).show();
                hideLoadingDialog();
            }

            @Override
            public void onNext(HttpResponse httpResponse) {
                hideLoadingDialog();
                Log.i("onNext",new Gson().toJson(httpResponse));
                if (httpResponse.getCode().equals("0")) {
                    Toast.makeText(MyCollectionActivity.this,"删除成功",Toast.LENGTH_SHORT).show();

                    adapter.removeItem(postition);
                }else {
                    Toast.makeText(MyCollectionActivity.this,"删除失败",Toast.LENGTH_SHORT).show();
                }
            }
        });
        showLoadingDialog();

    }


    private void dataListRequest(){
        // Numbers this request so onNext can tell whether a newer one has started since.
        final int request = ++listRequest;
        // Hands HttpUtils the page, the refresh flag and isMore before the request goes out.
        // hideLoding and error are the matching calls once a reply arrives.
        httpUtils.loding(page,isRefresh,isMore);
        RetrofitClient.getInstance().postMapCollectList(page,pageCount, new BaseSubscriber<HttpResponse<List<MyGuanzhuInfo>>>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                httpUtils.error(page, isRefresh);
                Toast.makeText(MyCollectionActivity.this,responeThrowable.message,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(HttpResponse httpResponse) {
                if (request != listRequest) {
                    return;
                }
                httpUtils.hideLoding(page, isRefresh);
                Log.i("onNext",new Gson().toJson(httpResponse));
                if (httpResponse.getCode().equals("0")) {
                    List<MyGuanzhuInfo> dataList = (List<MyGuanzhuInfo>)httpResponse.getData();

                    // Example: after pages 1 and 2 (10 items each), page is 3. A refresh sets page
                    // to 1, so this clears the 20 items, adds the new 10, and page becomes 2.
                    if (page==1){
                        dataListAll.clear();
                    }
                    dataListAll.addAll(dataList);
                    mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();

                    // An empty page ends paging. On a first load it shows the no-data layout;
                    // after a refresh or a later page, it puts the footer into its end state
                    // instead.
                    if (dataList.size()<=0) {
                        isMore = false;
                        if (page==1&&!isRefresh){
                            // 首页无数据时显示空布局
                            emptyLayout.setErrorType(EmptyLayout.NODATA);
                        }else {
                            refreshState(LoadingFooter.State.TheEnd);

                        }

                    }else {
                        // A short page, such as 4 of 10 items, still advances page and keeps
                        // isMore true. The end is only found when a later request returns no
                        // items.
                        page++;
                        isMore = true;
                    }

                }else {
                    httpUtils.error(page, isRefresh);
                }
            }
        });

    }

    /**
     * Only the network-error state gets a footer click listener, which retries the current page.
     */
    public void refreshState(LoadingFooter.State state) {

        if (state == LoadingFooter.State.NetWorkError) {
            RecyclerViewStateUtils.setFooterViewState(this, rcl_my_collection, pageCount, state,new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dataListRequest();
                }
            });
        }else {
            RecyclerViewStateUtils.setFooterViewState(this, rcl_my_collection, pageCount, state, null);
        }

    }
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener()
    {
        @Override
        public void onLoadNextPage(View view)
        {
            super.onLoadNextPage(view);

            // Skips the call while the footer already shows Loading, so one scroll to the end
            // cannot start a second request for the same page.
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(rcl_my_collection);
            if(state == LoadingFooter.State.Loading)
            {
                Log.d("@Cundong", "the state is Loading, just wait..");
                return;
            }
            isRefresh = false;
            // Shows the Loading footer before the request, which is what the check above relies
            // on.
            if(isMore)
            {
                // loading more
                refreshState(LoadingFooter.State.Loading);
                dataListRequest();
            }
        }
    };

    @OnClick(R.id.common_iv_back)
    @Override
    public void onClick(View v) {
        switch (v.getId()){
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
