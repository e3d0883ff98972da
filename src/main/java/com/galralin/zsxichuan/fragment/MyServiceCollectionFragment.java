/*
 * Shows the services the user has collected in a paged list with pull to refresh and scroll
 * loading, and lets each entry be opened or removed from the collection. initView turns off the
 * refresh layout's own load-more, so new pages come only from the scroll listener, while a pull
 * resets page to 1 and sets isRefresh. dataListRequest passes loading, error and hide calls to an
 * HttpUtils helper built over the list, the empty layout and the refresh layout. It drops any
 * successful reply that is not from the latest request. An empty first page on a non-refresh load
 * shows the no-data layout, and clicking that layout requests again.
 */
package com.galralin.zsxichuan.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.activity.ServiceDetalisActivity;
import com.galralin.zsxichuan.adapter.MyServiceCollectionRclAdapter;
import com.galralin.zsxichuan.base.HeaderViewPagerFragment;
import com.galralin.zsxichuan.bean.ServiceListInfo;
import com.galralin.zsxichuan.dialog.BottomDialog;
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

/**
 * 我收藏的服务fragment
 */
public class MyServiceCollectionFragment extends HeaderViewPagerFragment {

    private Unbinder unbinder;
    @BindView(R.id.rcl_view)
    RecyclerView rcl_view;
    /**
     * The pull-to-refresh container. HttpUtils also receives it, together with the list and the
     * empty layout.
     */
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    MyServiceCollectionRclAdapter adapter;
    /**
     * Every collected service loaded so far, in page order. Item clicks and removals look up
     * entries here by position.
     */
    List<ServiceListInfo> dataListAll = new ArrayList<>();
    /**
     * Next page to request. Unlike the count of requests, it goes up only after a page that has
     * items.
     */
    int page =1;
    int pageCount = 10;
    /**
     * Counts the list requests. Only the reply to the latest one is shown, so
     * a pull to refresh replaces a page that is still loading.
     */
    int listRequest = 0;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    /**
     * Created in initPostAdapter before the first request. It turns page and isRefresh into
     * loading, hide and error display.
     */
    HttpUtils<ServiceListInfo> httpUtils;

    public MyServiceCollectionFragment() {
        // Required empty public constructor
    }

    public static MyServiceCollectionFragment newInstance() {
        return new MyServiceCollectionFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view =inflater.inflate(R.layout.fragment_my_post_main, null);
        unbinder = ButterKnife.bind(this, view);
        initView(view);
        return view;
    }

    @Override
    public void initView(View view) {
        refreshLayout.setEnableLoadmore(false);//禁用上拉加载
        refreshLayout.setEnableFooterTranslationContent(false);//加载时内容不随底部上移
        refreshLayout.setEnableLoadmoreWhenContentNotFull(false);//内容不满一页时不加载更多

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull starts again from page 1, so its reply replaces the list instead of being
                // added to it.
                page = 1;
                isRefresh = true;
                dataListRequest();
            }
        });
        // Called before initPostAdapter, which reads emptyLayout both for HttpUtils and for the
        // retry click.
        emptyLayoutAdd(view);
        initPostAdapter();
    }

    private void initPostAdapter() {
        // Has to exist before the dataListRequest call at the end of this method, which uses it
        // immediately.
        httpUtils = new HttpUtils<>(getActivity(), rcl_view, pageCount, emptyLayout,refreshLayout);
        rcl_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MyServiceCollectionRclAdapter(getActivity(),dataListAll);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        rcl_view.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        rcl_view.addOnScrollListener(mOnScrollListener);
        adapter.setOnItemClickListener(new MyServiceCollectionRclAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), ServiceDetalisActivity.class);
                intent.putExtra("service_id",dataListAll.get(position).getService_id());
                startActivity(intent);
            }

            @Override
            public void onMoreClick(View v, int position) {
                BottomDialog bottomDialog = new BottomDialog(getActivity(), R.style.dialog);
                View diog_view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_collection_delete,null);
                bottomDialog.setContentView(diog_view);
                bottomDialog.show();

                TextView tv_delete =(TextView)diog_view.findViewById(R.id.tv_delete);
                TextView tv_cancle =(TextView)diog_view.findViewById(R.id.tv_cancle);
                tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        DialogHelp.getConfirmDialog(getActivity(), "","确认取消收藏", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Sends is_yes as 1 along with the row position, so that a
                                // successful reply can remove that row.
                                collectionRequest(dataListAll.get(position).getService_id(),1,position);
                                bottomDialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                bottomDialog.dismiss();
                            }
                        }).show();
                    }
                });
                tv_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomDialog.dismiss();
                    }
                });
            }
        });

        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataListRequest();
            }
        });
        dataListRequest();
    }

    /**
     * Sends the collect request for service_id with is_yes, behind a loading dialog that both
     * callbacks hide. A code of "0" removes the row at position; any other code shows the server's
     * message.
     */
    private void collectionRequest(int service_id, int is_yes, int position) {
        RetrofitClient.getInstance()
                .postServiceAddCollect(service_id,is_yes , new BaseSubscriber<HttpResponse>(subscriptions) {
                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                        Toast.makeText(getActivity(), responeThrowable.message, Toast.LENGTH_SHORT).show();
                        hideLoadingDialog();
                    }

                    @Override
                    public void onNext(HttpResponse get) {
                        hideLoadingDialog();
                        Log.i("onNext", new Gson().toJson(get));
                        if (get.getCode().equals("0")) {
                            adapter.removeItem(position);
                        } else {
                            Toast.makeText(getActivity(), get.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                });
        showLoadingDialog();
    }


    /**
     * Set to false by an empty page. Scroll loads then stop until a later non-empty reply sets it
     * back to true.
     */
    boolean isMore =true;
    /**
     * True while a pull refresh is running. The scroll listener sets it back to false before each
     * scroll load.
     */
    boolean isRefresh =false;
    /**
     * Example: pages 1 and 2 each return 10 items, which leaves page at 3. An empty reply for page
     * 3 sets isMore to false, shows TheEnd and keeps page at 3. Later, a pull refresh sets page to
     * 1 and isRefresh to true, so its reply replaces all 20 rows and scrolls back to the top.
     */
    private void dataListRequest() {
        final int request = ++listRequest;
        httpUtils.loding(page, isRefresh, isMore);
        RetrofitClient.getInstance()
                .postMapMyServiceCollectionList(page,pageCount,new BaseSubscriber<HttpResponse<List<ServiceListInfo>>>(subscriptions) {


                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                        httpUtils.error(page,isRefresh);
                        Toast.makeText(getActivity(), responeThrowable.message, Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onNext(HttpResponse<List<ServiceListInfo>> get) {
                // A newer request has raised listRequest since this one was sent. For example,
                // reply 5 arriving after request 6 returns here without touching the list or the
                // loading display.
                if (request != listRequest) {
                    return;
                }
                        httpUtils.hideLoding(page, isRefresh);
                        Log.i("onNext", new Gson().toJson(get));
                        if (get.getCode().equals("0")) {
                            List<ServiceListInfo> dataList = get.getData();
                            if(page ==1) {
                                dataListAll.clear();
                            }
                            dataListAll.addAll(dataList);
                            mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
                            // A first page scrolls the list back to its top, so refreshed content
                            // starts at its first row.
                            if (page == 1){
                                rcl_view.scrollToPosition(0);
                            }
                            if (dataList.size() <= 0) {
                                isMore =false;
                                // An empty first page on a normal or retry load shows the no-data
                                // layout. An empty pull refresh or an empty later page shows
                                // TheEnd in the footer instead.
                                if (page == 1 && !isRefresh){
                                    //显示暂无数据
                                    emptyLayout.setErrorType(EmptyLayout.NODATA);
                                }else {
                                    refreshState(LoadingFooter.State.TheEnd);
                                }
                            } else {
                                page++;
                                isMore =true;

                            }
                        } else {
                            // A code other than "0" goes through the same error display as a
                            // failed request.
                            httpUtils.error(page,isRefresh);

                        }
                    }

                });
    }

    /**
     * Sets the footer to the given state. Only NetWorkError attaches a retry, and the retry asks
     * for the current page, because page did not advance.
     */
    public void refreshState(LoadingFooter.State state) {
        if (state == LoadingFooter.State.NetWorkError) {
            RecyclerViewStateUtils.setFooterViewState(getActivity(), rcl_view, pageCount, state, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dataListRequest();
                }
            });
        } else {
            RecyclerViewStateUtils.setFooterViewState(getActivity(), rcl_view, pageCount, state, null);
        }
    }


    /**
     * 加载更多
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(rcl_view);

            if (state == LoadingFooter.State.Loading) {
                Log.d("@Cundong", "the state is Loading, just wait..");
                return;
            }
            // A scroll load is never a refresh, so isRefresh is cleared before dataListRequest
            // passes it to HttpUtils.
            isRefresh = false;
            // When isMore is false nothing is sent, and the footer keeps the state that the last
            // reply gave it.
            if (isMore) {
                refreshState(LoadingFooter.State.Loading);
                dataListRequest();
            }

        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the view bindings, after which rcl_view and refreshLayout are null.
        unbinder.unbind();
    }

    @Override
    public View getScrollableView() {
        // Gives HeaderViewPagerFragment the list as this page's scrollable view.
        return rcl_view;
    }
}
