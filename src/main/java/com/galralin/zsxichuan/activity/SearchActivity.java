/*
 * Runs a paged keyword search over posts and shows the results in a pull-to-refresh list whose
 * rows open a post's details. Tapping the search button stores the typed text in search_text and
 * calls onRefreshing, which resets page to 1 and calls dataListRequest. Scrolling to the end calls
 * onLoadMore, which requests the next page while isMore holds. The callbacks in dataListRequest
 * make every list update: they stop the refresh indicator, clear the list for page 1, append rows,
 * advance page and pick the footer state. search_text is set only by the search button, and each
 * later page request reuses it.
 */
package com.galralin.zsxichuan.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.adapter.SearchListRclAdapter;
import com.galralin.zsxichuan.base.BaseActivity;
import com.galralin.zsxichuan.bean.PostSearchResultInfo;
import com.galralin.zsxichuan.refresh.BaseRecyclerAdapter;
import com.galralin.zsxichuan.refresh.RecyclerRefreshLayout;
import com.galralin.zsxichuan.retrofitclient.BaseSubscriber;
import com.galralin.zsxichuan.retrofitclient.ExceptionHandle;
import com.galralin.zsxichuan.retrofitclient.HttpResponse;
import com.galralin.zsxichuan.retrofitclient.RetrofitClient;
import com.galralin.zsxichuan.utils.DialogHelp;
import com.galralin.zsxichuan.utils.StringUtil;
import com.galralin.zsxichuan.utils.ToastUtil;
import com.galralin.zsxichuan.widget.ClearableEditText;
import com.fondesa.recyclerviewdivider.RecyclerViewDivider;
import com.google.gson.Gson;

import java.util.List;

public class SearchActivity extends BaseActivity implements BaseRecyclerAdapter.OnItemClickListener, RecyclerRefreshLayout.SuperRefreshLayoutListener {



    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.mRefreshLayout)
    RecyclerRefreshLayout mRefreshLayout;

    @BindView(R.id.et_search_content)
    ClearableEditText et_search_content;

    @BindView(R.id.rl_history)
    View rl_history;

    SearchListRclAdapter searchListRclAdapter;

    String search_text;

    /**
     * 1-based number of the next page to request. onRefreshing resets it to 1, and it rises by one
     * only after a successful non-empty page, so a failed or empty response asks for the same page
     * again on the next load.
     */
    int page= 1;
    /**
     * Page size sent with every request.
     */
    int pageCount = 15;
    /**
     * Gates onLoadMore: cleared when the server returns an empty page, set again by any non-empty
     * one.
     */
    boolean isMore = true;

    /**
     * True while the pending request came from onRefreshing; onLoadingFinish resets it in both
     * callbacks.
     */
    boolean mIsRefresh = true;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }


    @Override
    public void initView() {
        super.initView();

        mRefreshLayout.setSuperRefreshLayoutListener(this);
        mRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color1, R.color.swiperefresh_color2, R.color.swiperefresh_color3, R.color.swiperefresh_color4);

        initRclAdapter();

    }

    @Override
    public void initData() {
        super.initData();

    }

    private void initRclAdapter() {

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        searchListRclAdapter = new SearchListRclAdapter(this,BaseRecyclerAdapter.ONLY_FOOTER);

        recyclerView.setAdapter(searchListRclAdapter);

        mRefreshLayout.setSuperRefreshLayoutListener(this);

        RecyclerViewDivider.with(this)
                .drawable(getResources().getDrawable(R.drawable.shap_recycleview_divider_thin))
                .hideLastDivider()
                .build()
                .addTo(recyclerView);

        // A row tap opens PostDetailsActivity and passes the row's id, turned into a string, as
        // the topic_id extra.
        searchListRclAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, long itemId) {
                Intent intent=new Intent(SearchActivity.this,PostDetailsActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("topic_id",searchListRclAdapter.getItem(position).getId()+"");
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
    }

    private  void  dataListRequest(){

        // Sends the current page, the page size and search_text; the two callbacks below handle
        // the failure and success outcomes.
        RetrofitClient.getInstance().postPostSearchResultList(page, pageCount,search_text,new BaseSubscriber<HttpResponse<List<PostSearchResultInfo>>>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {

                // A network failure stops the indicator and shows the network-error footer, but
                // leaves page and isMore unchanged, so the next load retries the same page.
                onLoadingFinish();
                searchListRclAdapter.setState(BaseRecyclerAdapter.STATE_INVALID_NETWORK, true);

                Toast.makeText(SearchActivity.this, e.message, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onNext(HttpResponse DateListResponse) {
                // onLoadingFinish() resets mIsRefresh, so remember it first
                boolean isRefresh = mIsRefresh;
                onLoadingFinish();

                // Hides the footer first; the branches below may then replace it with the no-data,
                // no-more or load-error state.
                searchListRclAdapter.setState(BaseRecyclerAdapter.STATE_HIDE, true);
                Log.i("onNext",new Gson().toJson(DateListResponse));

                // Only the code "0" counts as success; any other code keeps the rows already shown
                // and sets the load-error footer.
                if (DateListResponse.getCode().equals("0")) {

                    List<PostSearchResultInfo> dataList = (List) DateListResponse.getData();
                    // Page 1 starts the list again, also after a failed refresh.
                    if (isRefresh || page == 1) {
                        searchListRclAdapter.clear();
                    }
                     // Example: if the first page comes back empty, STATE_NO_DATA is shown. If
                     // pages 1 and 2 returned rows (page is now 3) and page 3 is empty,
                     // STATE_NO_MORE is shown. In both cases load-more stays off until a non-empty
                     // page arrives.
                     if (dataList.size() <=0) {
                        isMore = false;
                        mRefreshLayout.setCanLoadMore(false);
                        if (page==1){
                            searchListRclAdapter.setState(BaseRecyclerAdapter.STATE_NO_DATA, true);

                        }else {
                            searchListRclAdapter.setState(BaseRecyclerAdapter.STATE_NO_MORE, true);
                        }

                    } else {
                        mRefreshLayout.setCanLoadMore(true);
                        isMore = true;
                        // page now names the following page: after page 1 succeeds, the next
                        // onLoadMore asks for page 2.
                        page++;
                    }

                    searchListRclAdapter.addAll(dataList);
                    searchListRclAdapter.notifyDataSetChanged();

                } else {
                    searchListRclAdapter.setState(BaseRecyclerAdapter.STATE_LOAD_ERROR, true);

                }

            }



        });

    }




    /**
     * Both callbacks call this first, so the indicator stops and mIsRefresh is false for the next
     * request unless onRefreshing sets it again.
     */
    protected void onLoadingFinish() {
        mIsRefresh = false;
        mRefreshLayout.onComplete();
    }


    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    public void onItemClick(int position, long itemId) {

        startActivity(new Intent(this, PostDetailsActivity.class));
        }

    @Override
    public void onRefreshing() {

        // The reset and the fetch run in a Runnable posted to the refresh layout, so they happen
        // on the main thread after the current event returns. Both the pull gesture and the search
        // button go through here.
        mRefreshLayout.post(new Runnable() {
            public void run() {
                mIsRefresh = true;

                page = 1;

                dataListRequest();

            }
        });

    }

    @Override
    public void onLoadMore() {

        // Does nothing once isMore is false. Otherwise it shows the loading footer and fetches
        // page as it stands.
        if (isMore) {
            searchListRclAdapter.setState(BaseRecyclerAdapter.STATE_LOADING, true);
            dataListRequest();
        }
    }



    @OnClick({R.id.common_iv_back,R.id.tv_search,R.id.iv_delete_history})
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.common_iv_back:
                finish();

                break;

            case R.id.tv_search:
                // Every later load-more request reuses this text until the next search.
                search_text=et_search_content.getText().toString();
               // Empty input shows a toast and sends no request.
               if (StringUtil.isEmpty(search_text)){
                   ToastUtil.shortToast(this,"请输入要搜索的内容");
               }else{
                   onRefreshing();
               }

                break;

            case R.id.iv_delete_history:
                // Confirming clears every row in the result list and redraws it; the negative
                // button only closes the dialog.
                DialogHelp.getConfirmDialog(this, "提示", "确认要删除历史记录吗?", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                searchListRclAdapter.clear();
                                searchListRclAdapter.notifyDataSetChanged();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).show();


                break;

        }
    }
}
