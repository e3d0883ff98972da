/*
 * Runs a paged keyword search over music and lists the matches with pull-to-refresh; tapping a row
 * opens the player with that row's MusicInfo. The search button saves the typed text and calls
 * onRefreshing, which resets paging and calls dataListRequest, and reaching the end of the list
 * calls onLoadMore for the next page. The response callbacks stop the indicator, reset the list on
 * page 1, append rows, move page forward and choose the footer state. search_text, page, isMore
 * and mIsRefresh are the state shared across these calls.
 */
package com.galralin.zsxichuan.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.adapter.SearchListMusicRclAdapter;
import com.galralin.zsxichuan.base.BaseActivity;
import com.galralin.zsxichuan.bean.MusicInfo;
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

public class SearchMusicActivity extends BaseActivity implements BaseRecyclerAdapter.OnItemClickListener, RecyclerRefreshLayout.SuperRefreshLayoutListener {



    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.mRefreshLayout)
    RecyclerRefreshLayout mRefreshLayout;

    @BindView(R.id.et_search_content)
    ClearableEditText et_search_content;

    @BindView(R.id.rl_history)
    View rl_history;

    SearchListMusicRclAdapter searchListRclAdapter;

    String search_text;

    /**
     * Next page to fetch, starting at 1. It goes up only after a non-empty successful page, so an
     * error or an empty page leaves it where it was.
     */
    int page= 1;
    /**
     * Number of items asked for per page.
     */
    int pageCount = 15;
    /**
     * While false, onLoadMore sends nothing. An empty page clears it and a non-empty page sets it.
     */
    boolean isMore = true;

    /**
     * Marks a request started by onRefreshing; both callbacks clear it through onLoadingFinish.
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

        searchListRclAdapter = new SearchListMusicRclAdapter(this,BaseRecyclerAdapter.ONLY_FOOTER);

        recyclerView.setAdapter(searchListRclAdapter);

        mRefreshLayout.setSuperRefreshLayoutListener(this);

        RecyclerViewDivider.with(this)
                .drawable(getResources().getDrawable(R.drawable.shap_recycleview_divider_thin))
                .hideLastDivider()
                .build()
                .addTo(recyclerView);

        // The tapped row's MusicInfo goes to IndexMusicPlayActivity under the key musicInfo. For
        // this putExtra overload to compile, MusicInfo must be Parcelable or Serializable.
        searchListRclAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, long itemId) {
                Intent intent=new Intent(SearchMusicActivity.this,IndexMusicPlayActivity.class);
                MusicInfo musicInfo=searchListRclAdapter.getItem(position);

                intent.putExtra("musicInfo",musicInfo);

                startActivity(intent);

            }
        });
    }

    private  void  dataListRequest(){

        // Sends page, pageCount and search_text; the callbacks below handle network failure and
        // server responses.
        RetrofitClient.getInstance().postMusicSearchResultList(page, pageCount,search_text,new BaseSubscriber<HttpResponse<List<MusicInfo>>>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {

                // On failure the indicator stops and the network-error footer shows; page and
                // isMore stay as they were, so the next attempt repeats this page.
                onLoadingFinish();
                searchListRclAdapter.setState(BaseRecyclerAdapter.STATE_INVALID_NETWORK, true);

                Toast.makeText(SearchMusicActivity.this, e.message, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onNext(HttpResponse DateListResponse) {
                // onLoadingFinish() resets mIsRefresh, so remember it first
                boolean isRefresh = mIsRefresh;
                onLoadingFinish();

                // The footer is hidden first and may be replaced below by a no-data, no-more or
                // load-error state.
                searchListRclAdapter.setState(BaseRecyclerAdapter.STATE_HIDE, true);
                Log.i("onNext",new Gson().toJson(DateListResponse));

                // Anything but code "0" leaves the current rows and shows the load-error footer.
                if (DateListResponse.getCode().equals("0")) {

                    List<MusicInfo> dataList = (List) DateListResponse.getData();
                    // Page 1 starts the list again, also after a failed refresh.
                    if (isRefresh || page == 1) {
                        searchListRclAdapter.clear();
                    }
                     // Example: an empty first page gives STATE_NO_DATA. After pages 1 and 2
                     // succeed (page is 3), an empty page 3 gives STATE_NO_MORE. Either way
                     // load-more is turned off.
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
                        // After page 1 succeeds this becomes 2, which the next onLoadMore
                        // requests.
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
     * Called at the start of both callbacks, so the refresh indicator stops and the next request
     * counts as a load-more unless onRefreshing runs again.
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

        // Posted to the refresh layout, so the reset and the fetch run on the main thread after
        // the current event; the pull gesture and the search button both come here.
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

        // Skipped when isMore is false; otherwise shows the loading footer and requests the
        // current page.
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
                // Stored for reuse by every following page request until the next search.
                search_text=et_search_content.getText().toString();
               // Blank input only shows a toast; no request is sent.
               if (StringUtil.isEmpty(search_text)){
                   ToastUtil.shortToast(this,"请输入要搜索的内容");
               }else{
                   onRefreshing();
               }

                break;

            case R.id.iv_delete_history:
                // The positive button empties the result list and redraws it; the negative one
                // just dismisses the dialog.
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
