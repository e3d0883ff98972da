/*
 * Shows the current user's published services as a paged list with pull to refresh, load on scroll
 * to the end, and deletion through a bottom sheet. onCreateView binds the views, and initView sets
 * up the refresh header. initPostAdapter then wires the adapter and listeners and makes the first
 * request. Every load goes through dataListRequest, which fetches the page held in page, adds the
 * items to dataListAll and moves page forward. The fragment and its callbacks share the fields
 * page, isMore, isRefresh and listRequest, and dataListAll is the same list the adapter displays.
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
 * Page fragment for a header view pager; getScrollableView hands the RecyclerView to the base
 * class as its scrolling content.
 */
public class MyServicePublishFragment extends HeaderViewPagerFragment {
    private Unbinder unbinder;
    @BindView(R.id.rcl_view)
    RecyclerView rcl_view;

    MyServiceCollectionRclAdapter adapter;

    /**
     * The same instance is given to the adapter in initPostAdapter, so clearing or adding here
     * changes what the list shows once the wrapper is notified.
     */
    List<ServiceListInfo> dataListAll = new ArrayList<>();
    HttpUtils<ServiceListInfo> httpUtils;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * Stays true until a page comes back empty, and the scroll listener only requests when it is
     * true.
     */
    boolean isMore = true;
    /**
     * Next page number to ask for. It starts at 1 and goes up only after a non-empty page arrives,
     * so a failed or empty request leaves it unchanged.
     */
    int page = 1;
    int pageCount = 10;
    /**
     * Counts the list requests. Only the reply to the latest one is shown, so
     * a pull to refresh replaces a page that is still loading.
     */
    int listRequest = 0;
    /**
     * True only for requests started by pull to refresh. onNext and httpUtils use it to tell a
     * refresh apart from paging.
     */
    boolean isRefresh = false;
    /**
     * Loads the next page when the list is scrolled to its end. A request already in flight leaves
     * the footer in Loading (or the refresh header showing), so further scroll events are ignored
     * until it finishes, which prevents duplicate page requests. Paging stops once isMore is false.
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(rcl_view);
            // A pull to refresh that is still loading page 1 is waited for too.
            if (state == LoadingFooter.State.Loading || refreshLayout.isRefreshing()) {
                Log.d("@Cundong", "the state is Loading, just wait..");
                return;
            }
            // Marks the coming request as paging, so its reply is handled through the footer, not
            // the refresh header.
            isRefresh = false;
            if (isMore) {
                refreshState(LoadingFooter.State.Loading);
                dataListRequest();
            }
        }
    };

    public MyServicePublishFragment() {
    }

    public static MyServicePublishFragment newInstance() {
        return new MyServicePublishFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_my_post_main, null);
        unbinder = ButterKnife.bind(this, view);
        initView(view);

        return view;
    }

    @Override
    public void initView(View view) {
        // The layout's own load more is turned off because paging is driven by mOnScrollListener
        // and the list footer.
        refreshLayout.setEnableLoadmore(false);//禁止加载更多
        refreshLayout.setEnableFooterTranslationContent(false);
        refreshLayout.setEnableLoadmoreWhenContentNotFull(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh restarts at page 1, so its reply clears dataListAll before adding.
                page = 1;
                isRefresh = true;
                dataListRequest();
            }
        });
        emptyLayoutAdd(view);
        initPostAdapter();
    }


    private void initPostAdapter() {
        // Called from initView after emptyLayoutAdd(view), and passes emptyLayout and
        // refreshLayout so the same helper can switch loading states for every request.
        httpUtils = new HttpUtils<>(getActivity(), rcl_view, pageCount, emptyLayout, refreshLayout);
        rcl_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MyServiceCollectionRclAdapter(getActivity(), dataListAll);
        // Wraps the adapter so a loading footer can be attached below the rows, which is why data
        // changes are reported to the wrapper, not to adapter.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        rcl_view.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        rcl_view.addOnScrollListener(mOnScrollListener);
        adapter.setOnItemClickListener(new MyServiceCollectionRclAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                Intent intent = new Intent(getActivity(), ServiceDetalisActivity.class);
                intent.putExtra("service_id", dataListAll.get(position).getId());
                startActivity(intent);
            }

            @Override
            public void onMoreClick(View view, final int position) {
                // Bottom sheet offering delete or cancel for the row at position.
                final BottomDialog bottomDialog = new BottomDialog(getActivity(), R.style.dialog);
                View view_dialog = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_main_post_delete, null);
                bottomDialog.setContentView(view_dialog);
                bottomDialog.show();
                TextView tv_delete = (TextView) view_dialog.findViewById(R.id.tv_delete);
                TextView tv_cancle = (TextView) view_dialog.findViewById(R.id.tv_cancle);
                tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A second confirmation is asked for. The positive button sends the delete
                        // for that row's id and closes the sheet, while the negative one only
                        // closes the sheet.
                        DialogHelp.getConfirmDialog(getActivity(), "", "确认删除此服务", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deletServiceRequest(dataListAll.get(position).getId(), position);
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

        // Tapping the empty or error layout retries with the current page and isRefresh values.
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataListRequest();
            }
        });
        dataListRequest();
    }

    private void deletServiceRequest(int service_id, final int position) {

        // Both callbacks hide the loading dialog shown right after the call. On code "0" the row
        // is removed from the adapter locally, and the list is not fetched again.
        RetrofitClient.getInstance().deleteServiceRequest(service_id, new BaseSubscriber<HttpResponse>(subscriptions) {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                Toast.makeText(getActivity(), e.message, Toast.LENGTH_SHORT).show();
                hideLoadingDialog();
            }

            @Override
            public void onNext(HttpResponse response) {
                hideLoadingDialog();
                Log.i("onNext", new Gson().toJson(response));
                if (response.getCode().equals("0")) {
                    Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                    adapter.removeItem(position);
                } else {
                    Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();

                }

            }
        });
        showLoadingDialog();


    }

    /**
     * 获取该用户发布的服务列表
     */
    private void dataListRequest() {
        // Takes a fresh token for this request. Example: a scroll load takes token 5, then a pull
        // to refresh takes 6; when reply 5 arrives, 5 != 6 and it is dropped.
        final int request = ++listRequest;
        // Gives httpUtils the page, refresh flag and isMore before the request goes out.
        httpUtils.loding(page, isRefresh, isMore);
        RetrofitClient.getInstance().postMapMyServicePublishList(page, pageCount, new BaseSubscriber<HttpResponse<List<ServiceListInfo>>>(subscriptions) {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                // Errors are passed on with the current page and refresh flag whatever the token.
                httpUtils.error(page, isRefresh);
            }

            @Override
            public void onNext(HttpResponse<List<ServiceListInfo>> response) {
                if (request != listRequest) {
                    return;
                }
                httpUtils.hideLoding(page, isRefresh);
                Log.i("onNext", new Gson().toJson(response));
                if (response.getCode().equals("0")) {
                    List<ServiceListInfo> dataList = response.getData();
                    // Page 1 replaces the list, and later pages append to it.
                    if (page == 1)
                        dataListAll.clear();
                    dataListAll.addAll(dataList);
                    mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
                    // After a first page or a refresh the view goes back to the top so the new
                    // data is in sight.
                    if (page == 1)
                        rcl_view.scrollToPosition(0);
                    // An empty page ends paging. On a first load of page 1 the empty layout shows
                    // NODATA. On a pull to refresh or a later page the footer shows TheEnd
                    // instead.
                    if (dataList.size() <= 0) {
                        isMore = false;
                        if (page == 1 && isRefresh == false)
                            emptyLayout.setErrorType(EmptyLayout.NODATA);
                        else
                            refreshState(LoadingFooter.State.TheEnd);
                    } else {
                        // Only a non-empty page moves page forward. Example: page 2 brings 10
                        // items, page becomes 3, and the next scroll asks for 3.
                        page = page + 1;
                        isMore = true;
                    }
                } else {
                    // A reply whose code is not "0" is handled the same way as a failed request.
                    httpUtils.error(page, isRefresh);
                }

            }
        });
    }

    /**
     * Sets the footer state. Only NetWorkError gets a click listener, which asks again for the
     * same page, because page was not advanced.
     */
    public void refreshState(LoadingFooter.State state) {
        if (state == LoadingFooter.State.NetWorkError) {
            RecyclerViewStateUtils.setFooterViewState(getActivity(), rcl_view, pageCount, state, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dataListRequest();
                }
            });
        } else
            RecyclerViewStateUtils.setFooterViewState(getActivity(), rcl_view, pageCount, state, null);
    }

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
        // Releases the ButterKnife bindings made in onCreateView.
        unbinder.unbind();
    }

    @Override
    public View getScrollableView() {
        return rcl_view;
    }
}
