/*
 * Pages through the user's own posts in a header pager and lets each post be deleted.
 * initPostAdapter wires the adapter, the footer wrapper and the scroll listener and then requests
 * page 1. Each response appends to postInfosAll, advances page and sets isMore, and reaching the
 * end asks for the next page unless the footer already shows Loading. A row tap opens a video or a
 * regular post screen depending on type. The more button opens a bottom sheet, then a confirm
 * dialog, and a confirmed delete calls the server and on success removes the row at that position.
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
import com.galralin.zsxichuan.activity.IndexKuaishipinVideoDetailsActivity;
import com.galralin.zsxichuan.activity.PostDetailsActivity;
import com.galralin.zsxichuan.adapter.MyPostMainRclAdapter;
import com.galralin.zsxichuan.base.HeaderViewPagerFragment;
import com.galralin.zsxichuan.bean.MainPost;
import com.galralin.zsxichuan.dialog.BottomDialog;
import com.galralin.zsxichuan.refresh.loadmorefresh.LoadingFooter;
import com.galralin.zsxichuan.refresh.loadmorefresh.RecyclerViewStateUtils;
import com.galralin.zsxichuan.retrofitclient.BaseSubscriber;
import com.galralin.zsxichuan.retrofitclient.ExceptionHandle;
import com.galralin.zsxichuan.retrofitclient.HttpResponse;
import com.galralin.zsxichuan.retrofitclient.RetrofitClient;
import com.galralin.zsxichuan.utils.DialogHelp;
import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的帖子列表（自己的主页、我的帖子）：可删除自己的帖子
 */
public class MyPostMainFragment extends HeaderViewPagerFragment {

    private Unbinder unbinder;
    @BindView(R.id.rcl_view)
    RecyclerView rcl_view;
    MyPostMainRclAdapter adapter;
    /**
     * Posts loaded so far, in page order; click positions and the delete path both index into this
     * list.
     */
    List<MainPost> postInfosAll = new ArrayList<>();
    /**
     * Next page to fetch, starting at 1 and advanced after every successful response, whether or
     * not it held any rows.
     */
    int page = 1;
    /**
     * Page size sent with each request and also passed to the footer helper.
     */
    int pageCount = 10;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;

    public MyPostMainFragment() {
        // Required empty public constructor
    }

    public static MyPostMainFragment newInstance() {
        return new MyPostMainFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_my_post_main, null);
        // Views are bound before initView because initPostAdapter touches rcl_view at once.
        unbinder = ButterKnife.bind(this, view);
        initView(view);
        return view;
    }

    @Override
    public void initView(View view) {
        initPostAdapter();
    }

    private void initPostAdapter() {
        rcl_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MyPostMainRclAdapter(getActivity(), postInfosAll, "main");
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        rcl_view.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        // The scroll listener is attached before the first request, so end-of-list events can fire
        // as soon as rows appear.
        rcl_view.addOnScrollListener(mOnScrollListener);
        adapter.setOnItemClickListener(new MyPostMainRclAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Type 3 opens the video screen with the id as an int extra; every other type
                // opens the post screen with the id as a String extra, so the two screens read the
                // same key with different types.
                if (postInfosAll.get(position).getType() == 3) {  //视频帖子
                    Intent intent = new Intent(getActivity(), IndexKuaishipinVideoDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("topic_id", postInfosAll.get(position).getId());
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), PostDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("topic_id", postInfosAll.get(position).getId() + "");
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                }
            }

            @Override
            public void onMoreClick(View v, final int position) {
                // A new bottom sheet is built on each tap; its buttons are wired after show(),
                // which works because findViewById only needs the inflated view.
                final BottomDialog bottomDialog = new BottomDialog(getActivity(), R.style.dialog);
                View diog_view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_main_post_delete, null);
                bottomDialog.setContentView(diog_view);
                bottomDialog.show();

                TextView tv_delete = (TextView) diog_view.findViewById(R.id.tv_delete);
                TextView tv_cancle = (TextView) diog_view.findViewById(R.id.tv_cancle);
                tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A confirm dialog opens over the sheet; both of its buttons close the
                        // sheet, and only the positive one starts the delete.
                        DialogHelp.getConfirmDialog(getActivity(), "", "确认删除整个帖子", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Uses the position captured when the sheet opened, both to look
                                // up the post id now and to remove the row once the server
                                // confirms.
                                deletePostRequest(postInfosAll.get(position).getId(), position);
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
        // First page load, issued only after the adapter and listeners are in place.
        dataListRequest();
    }

    /**
     * 删除帖子，成功后按列表位置移除
     */
    private void deletePostRequest(int topic_id, final int position) {
        RetrofitClient.getInstance()
                .deletePostRequest(topic_id, new BaseSubscriber<HttpResponse>(subscriptions) {
                    // On failure the row stays, the error message is shown and the loading dialog
                    // is closed.
                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                        Toast.makeText(getActivity(), responeThrowable.message, Toast.LENGTH_SHORT).show();
                        hideLoadingDialog();
                    }

                    @Override
                    public void onNext(HttpResponse get) {
                        hideLoadingDialog();
                        Log.i("onNext", new Gson().toJson(get));
                        // Only code "0" removes the row; any other code leaves the list unchanged
                        // and shows a failure message.
                        if (get.getCode().equals("0")) {
                            Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                            // Removal is by position: deleting the third row removes index 2 and
                            // moves later rows up by one. page is left as it was, so the next
                            // fetch asks for the same page number as before the delete.
                            adapter.removeItem(position);
                        } else {
                            Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                });
        // The loading dialog is shown after the request is started, and hideLoadingDialog in
        // either callback closes it.
        showLoadingDialog();
    }

    boolean isMore = true;

    private void dataListRequest() {
        RetrofitClient.getInstance()
                .postMapMainPostList(page, pageCount, new BaseSubscriber<HttpResponse<List<MainPost>>>(subscriptions) {

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                        // A transport failure leaves page unchanged, so the retry footer asks for
                        // the same page again.
                        refreshState(LoadingFooter.State.NetWorkError);
                        Toast.makeText(getActivity(), responeThrowable.message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(HttpResponse<List<MainPost>> get) {
                        // The footer returns to Normal before the code check, which releases the
                        // Loading guard in the scroll listener for any response.
                        RecyclerViewStateUtils.setFooterViewState(rcl_view, LoadingFooter.State.Normal);
                        Log.i("onNext", new Gson().toJson(get));
                        if (get.getCode().equals("0")) {
                            List<MainPost> postInfos = get.getData();
                            // A reload from page 1 clears the old rows first, so they are replaced
                            // rather than doubled.
                            if (page == 1) {
                                postInfosAll.clear();
                                mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
                            }
                            // isMore is set true here and then set again below; the empty-page
                            // check alone decides its final value.
                            isMore = true;
                            postInfosAll.addAll(postInfos);
                            adapter.notifyDataSetChanged();
                            // page advances even for an empty page: page 2 returning [] leaves
                            // page at 3 and isMore false.
                            page++;
                            // Only an empty page ends paging; a short page such as 7 of 10 rows
                            // leaves isMore true, so one more request follows and comes back
                            // empty.
                            if (postInfos.size() <= 0) {
                                isMore = false;
                                refreshState(LoadingFooter.State.TheEnd);
                            } else {
                                isMore = true;
                            }
                        } else {   //非正常code
                            // A non-zero code is shown as a network error, so the user gets the
                            // same retry footer.
                            refreshState(LoadingFooter.State.NetWorkError);
                        }
                    }

                });
    }

    public void refreshState(LoadingFooter.State state) {
        // NetWorkError gets a click listener that repeats dataListRequest with the unchanged page;
        // every other state passes null.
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
            // The footer state is the in-flight flag: while it is Loading, any further end-of-list
            // event is dropped.
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(rcl_view);

            if (state == LoadingFooter.State.Loading) {
                // Logging only; the running request resets the footer when it answers.
                Log.d("@Cundong", "the state is Loading, just wait..");
                return;
            }

            if (isMore) {
                // Loading is set before the request so the guard above blocks the next trigger
                // until onNext runs.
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
