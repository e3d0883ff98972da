/*
 * Shows another user's posts in a list that loads more pages as the user scrolls, and lets each
 * post be opened or deleted. onCreate reads the user id from the arguments that
 * newInstance(String) sets. onCreateView binds the RecyclerView, and initView then builds the
 * adapter chain and requests the first page. Each successful reply adds items to postInfosAll, the
 * list given to the adapter, and then advances page. The scroll listener asks for another page
 * only while isMore holds and the footer is not already loading, and any failure puts the footer
 * into a NetWorkError state whose click retries the same page.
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
 * 其他用户的帖子列表
 */
public class MyPostOtherMainFragment extends HeaderViewPagerFragment {

    /**
     * Holds the ButterKnife binding made in onCreateView. onDestroy releases it, and after that
     * rcl_view is null.
     */
    private Unbinder unbinder;
    @BindView(R.id.rcl_view)
    RecyclerView rcl_view;
    MyPostMainRclAdapter adapter;
    /**
     * Every post loaded so far, in page order. Item clicks and deletes look up entries here by
     * adapter position.
     */
    List<MainPost> postInfosAll = new ArrayList<>();
    String other_user_id;
    /**
     * Next page number to request, starting at 1. Page 1 also marks the reply that clears the list
     * before adding its items.
     */
    int page =1;
    /**
     * Page size sent with each list request, and also passed to the footer helper.
     */
    int pageCount = 10;
    /**
     * Wraps adapter so that a footer under the list can show the loading, end and error states.
     */
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;

    public MyPostOtherMainFragment() {
        // Required empty public constructor
    }


    /**
     * Creates the fragment with no arguments bundle. newInstance(String) is the form that supplies
     * other_user_id.
     */
    public static MyPostOtherMainFragment newInstance() {
        return new MyPostOtherMainFragment();
    }


    /**
     * Stores the user id under "other_user_id", the same key onCreate reads back. Because it is
     * kept in the fragment arguments, it is still there when Android re-creates the fragment.
     */
    public static MyPostOtherMainFragment newInstance(String other_user_id) {
        MyPostOtherMainFragment newFragment = new MyPostOtherMainFragment();
        Bundle bundle = new Bundle();
        bundle.putString("other_user_id",other_user_id);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user whose posts are listed. Every list request sends this id.
        other_user_id=getArguments().getString("other_user_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view =inflater.inflate(R.layout.fragment_my_post_main, null);
        // Binding has to happen before initView, because initPostAdapter uses rcl_view straight
        // away.
        unbinder = ButterKnife.bind(this, view);
        initView(view);
        return view;
    }
    @Override
    public void initView(View view) {
        initPostAdapter();
    }

    /**
     * Wires the list in this order: layout manager, wrapped adapter, scroll listener and click
     * handlers, then the first request, which runs while page is still 1.
     */
    private void initPostAdapter() {
        rcl_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MyPostMainRclAdapter(getActivity(),postInfosAll,"other");
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        rcl_view.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        rcl_view.addOnScrollListener(mOnScrollListener);
        adapter.setOnItemClickListener(new MyPostMainRclAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Type 3 posts open the video details screen, and every other type opens the post
                // details screen. The same id is sent as an int extra to the first screen and as a
                // string extra to the second.
                if (postInfosAll.get(position).getType() == 3){  //视频帖子
                    Intent intent = new Intent(getActivity(),IndexKuaishipinVideoDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("topic_id", postInfosAll.get(position).getId());
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                }else {
                    Intent intent = new Intent(getActivity(), PostDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("topic_id", postInfosAll.get(position).getId() + "");
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                }
            }

            @Override
            public void onMoreClick(View v, int position) {
                BottomDialog bottomDialog = new BottomDialog(getActivity(), R.style.dialog);
                View diog_view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_main_post_delete,null);
                bottomDialog.setContentView(diog_view);
                bottomDialog.show();

                TextView tv_delete =(TextView)diog_view.findViewById(R.id.tv_delete);
                TextView tv_cancle =(TextView)diog_view.findViewById(R.id.tv_cancle);
                tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Deleting needs a second confirmation. Only the confirm button sends the
                        // request, and both buttons close the bottom sheet.
                        DialogHelp.getConfirmDialog(getActivity(), "","确认删除整个帖子", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deletePostRequest(postInfosAll.get(position).getId());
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
        dataListRequest();
    }


    /**
     * Asks the server to delete the post with this id and shows a loading dialog that both
     * callbacks hide. A code of "0" shows a success toast and removes the item through the
     * adapter; any other code shows a failure toast.
     */
    private void deletePostRequest(int topic_id) {
        RetrofitClient.getInstance()
                .deletePostRequest(topic_id, new BaseSubscriber<HttpResponse>(subscriptions) {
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
                            Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                            adapter.removeItem(topic_id);
                        } else {
                            Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                });
        showLoadingDialog();
    }


    /**
     * Set from the size of the last page. Once it is false, the scroll listener shows TheEnd
     * instead of sending another request.
     */
    boolean isMore = true;
    /**
     * Fetches page number page for other_user_id. On code "0", page 1 clears the list first and
     * later pages append, and then page goes up even if the reply was empty. Example: after pages
     * 1 and 2 each return 10 items, page is 3. An empty third reply sets isMore to false, shows
     * TheEnd and leaves page at 4.
     */
    private void dataListRequest() {
        RetrofitClient.getInstance()
                .postMapOtherMainPostList(other_user_id,page,pageCount,new BaseSubscriber<HttpResponse<List<MainPost>>>(subscriptions) {


                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                        // Error replies leave page unchanged, so the retry in the footer asks for
                        // the same page again.
                        refreshState(LoadingFooter.State.NetWorkError);
                        Toast.makeText(getActivity(), responeThrowable.message, Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onNext(HttpResponse<List<MainPost>> get) {
                        // Puts the footer back to Normal before reading the reply, which ends the
                        // Loading state that the scroll listener set.
                        RecyclerViewStateUtils.setFooterViewState(rcl_view, LoadingFooter.State.Normal);
                        Log.i("onNext", new Gson().toJson(get));
                        if (get.getCode().equals("0")) {
                            List<MainPost> postInfos = get.getData();
                            if (page == 1) {
                                postInfosAll.clear();
                                mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
                            }
                            isMore = true;
                            postInfosAll.addAll(postInfos);
                            adapter.notifyDataSetChanged();
                            page++;
                            if (postInfos.size() <= 0) {
                                isMore = false;
                                refreshState(LoadingFooter.State.TheEnd);
                            } else {
                                isMore = true;
                            }
                        } else {   //非正常code
                            refreshState(LoadingFooter.State.NetWorkError);
                        }
                    }

                });
    }

    /**
     * Sets the footer to the given state. Only NetWorkError gets a click handler, and it calls
     * dataListRequest again.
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
            // The footer still being Loading means a request is in flight. In that case the
            // listener returns, so that a page is not requested twice.
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(rcl_view);

            if (state == LoadingFooter.State.Loading) {
                Log.d("@Cundong", "the state is Loading, just wait..");
                return;
            }

            if (isMore) {
                refreshState(LoadingFooter.State.Loading);
                dataListRequest();
            } else {
                refreshState(LoadingFooter.State.TheEnd);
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
        // Releases the view bindings, after which rcl_view is null.
        unbinder.unbind();
    }

    @Override
    public View getScrollableView() {
        // Gives HeaderViewPagerFragment the list as this page's scrollable view.
        return rcl_view;
    }
}
