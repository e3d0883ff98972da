/*
 * Shows the replies received on the user's posts as a paged list inside a header pager.
 * onCreateView binds the views and builds the adapter, which also issues the first page request.
 * Each successful response appends to replyInfosAll, advances page and sets isMore, and the scroll
 * listener asks for the next page when the end of the list is reached. The footer state doubles as
 * a guard: Loading blocks duplicate requests, TheEnd stops paging, and NetWorkError shows a footer
 * whose click repeats the same request. Tapping a row or its post area opens the post that reply
 * belongs to.
 */
package com.galralin.zsxichuan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.activity.PostDetailsActivity;
import com.galralin.zsxichuan.adapter.MyPostCallbackRclAdapter;
import com.galralin.zsxichuan.base.HeaderViewPagerFragment;
import com.galralin.zsxichuan.bean.MainPostReplyInfo;
import com.galralin.zsxichuan.refresh.loadmorefresh.LoadingFooter;
import com.galralin.zsxichuan.refresh.loadmorefresh.RecyclerViewStateUtils;
import com.galralin.zsxichuan.retrofitclient.BaseSubscriber;
import com.galralin.zsxichuan.retrofitclient.ExceptionHandle;
import com.galralin.zsxichuan.retrofitclient.HttpResponse;
import com.galralin.zsxichuan.retrofitclient.RetrofitClient;
import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的帖子收到的回复
 */
public class MyPostCallbackFragment extends HeaderViewPagerFragment {

    private Unbinder unbinder;
    @BindView(R.id.rcl_view)
    RecyclerView rcl_view;
    MyPostCallbackRclAdapter adapter;
    /**
     * Every reply loaded so far, in page order; positions from the click callbacks index into this
     * list.
     */
    List<MainPostReplyInfo> replyInfosAll = new ArrayList<>();
    /**
     * Next page to request, starting at 1; it is incremented after each successful response,
     * including an empty one.
     */
    int page = 1;
    /**
     * Page size sent with each request and also passed to the footer helper.
     */
    int pageCount = 10;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;

    public MyPostCallbackFragment() {
        // Required empty public constructor
    }

    public static MyPostCallbackFragment newInstance() {
        return new MyPostCallbackFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_my_post_callback, null);
        // Binding must come before initView, because initAdapter uses rcl_view at once.
        unbinder = ButterKnife.bind(this, view);
        initView(view);
        return view;
    }

    @Override
    public void initView(View view) {
        initAdapter();
    }

    private void initAdapter() {
        rcl_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MyPostCallbackRclAdapter(getActivity(), replyInfosAll);
        // Both the row click and the post-area click lead to the same screen for the same
        // position.
        adapter.setOnItemClickListener(new MyPostCallbackRclAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                startPostDetails(position);
            }

            @Override
            public void onPostClick(View view, int position) {
                startPostDetails(position);
            }
        });
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        rcl_view.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        // The scroll listener is attached before the first request, so reaching the end of a short
        // first page can already trigger paging.
        rcl_view.addOnScrollListener(mOnScrollListener);
        dataListRequest();
    }

    /**
     * 打开原帖
     */
    private void startPostDetails(int position) {
        Intent intent = new Intent(getActivity(), PostDetailsActivity.class);
        Bundle bundle = new Bundle();
        // The id is turned into a String by appending "", so the detail screen gets it as a String
        // extra under "topic_id".
        bundle.putString("topic_id", replyInfosAll.get(position).getTopic_id() + "");
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    /**
     * True until a page comes back empty; once it is false, the scroll listener stops sending
     * requests.
     */
    boolean isMore = true;

    private void dataListRequest() {
        // The subscriber is given the fragment's subscriptions collection, which ties this request
        // to it.
        RetrofitClient.getInstance()
                .postMapMainPostReplyList(page, pageCount, new BaseSubscriber<HttpResponse<List<MainPostReplyInfo>>>(subscriptions) {

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                        refreshState(LoadingFooter.State.NetWorkError);
                        Toast.makeText(getActivity(), responeThrowable.message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(HttpResponse<List<MainPostReplyInfo>> get) {
                        // The footer returns to Normal on every response, before the code is
                        // checked, so Loading never sticks; a bad code then overrides it with
                        // NetWorkError.
                        RecyclerViewStateUtils.setFooterViewState(rcl_view, LoadingFooter.State.Normal);
                        Log.i("onNext", new Gson().toJson(get));
                        // Only the code "0" counts as success; any other code takes the error
                        // branch below.
                        if (get.getCode().equals("0")) {
                            List<MainPostReplyInfo> replyInfos = get.getData();
                            // On page 1 the old rows are dropped first, so loading from page 1
                            // replaces the list instead of duplicating it.
                            if (page == 1) {
                                replyInfosAll.clear();
                                mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
                            }
                            replyInfosAll.addAll(replyInfos);
                            adapter.notifyDataSetChanged();
                            // page advances even for an empty page: if page 3 returns [], page
                            // becomes 4 and isMore becomes false.
                            page++;
                            // Only an empty page ends paging; a short page such as 4 of 10 items
                            // leaves isMore true, so one more request is made and comes back
                            // empty.
                            if (replyInfos.size() <= 0) {
                                isMore = false;
                                refreshState(LoadingFooter.State.TheEnd);
                            } else {
                                isMore = true;
                            }
                        } else {   //非正常code
                            // A non-zero code is handled like a network failure, so the footer
                            // offers the same retry.
                            refreshState(LoadingFooter.State.NetWorkError);
                        }
                    }

                });
    }

    /**
     * Only NetWorkError gets a click listener, which reruns dataListRequest with the unchanged
     * page; other states get no listener.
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
            // The footer state serves as the in-flight flag: while it is Loading, further
            // end-of-list triggers are ignored.
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(rcl_view);

            if (state == LoadingFooter.State.Loading) {
                return;
            }

            if (isMore) {
                // Setting Loading before the request is what makes the guard above block the next
                // scroll trigger until onNext resets the footer.
                refreshState(LoadingFooter.State.Loading);
                dataListRequest();
            } else {
                // With isMore false, reaching the end only shows TheEnd again and sends no
                // request.
                refreshState(LoadingFooter.State.TheEnd);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding happens in onDestroy, so the bound views stay referenced until the fragment
        // itself is destroyed.
        unbinder.unbind();
    }

    @Override
    public View getScrollableView() {
        // Hands the list to the base class as the view that scrolls.
        return rcl_view;
    }
}
