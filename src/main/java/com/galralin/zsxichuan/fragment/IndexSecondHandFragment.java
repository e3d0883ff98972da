/*
 * Shows one category tab of the second-hand post board as a paged list inside a header view pager,
 * and handles likes, shares, follows and opening posts from its rows. Creating the view binds the
 * widgets, registers for EventBus events and builds the adapter, which starts the first page
 * request. Later pages come from an end-of-scroll listener, and the first page comes again from
 * pull to refresh or a tap on the empty layout. Every list request goes through dataListRequest,
 * whose reply fills dataListAll, the list given to the adapter. The row last opened or shared is
 * kept in dataPosition, so a details screen's EventBus reply can patch that row.
 */
package com.galralin.zsxichuan.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import com.galralin.zsxichuan.activity.LoginActivity;
import com.galralin.zsxichuan.activity.MyInformationActivity;
import com.galralin.zsxichuan.activity.PostDetailsActivity;
import com.galralin.zsxichuan.adapter.PostRclAdapter;
import com.galralin.zsxichuan.base.HeaderViewPagerFragment;
import com.galralin.zsxichuan.bean.IndexPostInfo;
import com.galralin.zsxichuan.bean.MessageEvent;
import com.galralin.zsxichuan.bean.MessageEventObject;
import com.galralin.zsxichuan.refresh.loadmorefresh.LoadingFooter;
import com.galralin.zsxichuan.refresh.loadmorefresh.RecyclerViewStateUtils;
import com.galralin.zsxichuan.retrofitclient.BaseSubscriber;
import com.galralin.zsxichuan.retrofitclient.ExceptionHandle;
import com.galralin.zsxichuan.retrofitclient.HttpResponse;
import com.galralin.zsxichuan.retrofitclient.RetrofitClient;
import com.galralin.zsxichuan.utils.HttpUtils;
import com.galralin.zsxichuan.utils.PropertyUtil;
import com.galralin.zsxichuan.utils.ShareActionUtils;
import com.galralin.zsxichuan.utils.StringUtil;
import com.galralin.zsxichuan.utils.ToastUtil;
import com.galralin.zsxichuan.widget.empty.EmptyLayout;
import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.fondesa.recyclerviewdivider.RecyclerViewDivider;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 二手
 */
public class IndexSecondHandFragment extends HeaderViewPagerFragment {

    /**
     * Holds the ButterKnife binding made in onCreateView and released in onDestroy.
     */
    private Unbinder unbinder;

    @BindView(R.id.rcl_post)
    RecyclerView rcl_post;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;


    /**
     * Next page to request, starting at 1; it advances only after a reply that holds at least one
     * post, and a pull to refresh resets it to 1.
     */
    int page = 1;
    /**
     * Page size sent with every list request and also given to httpUtils and the footer helper.
     */
    int pageCount = 10;
    /**
     * Counts the list requests. Only the reply to the latest one is shown, so
     * a pull to refresh replaces a page that is still loading.
     */
    int listRequest = 0;
    HttpUtils<IndexPostInfo> httpUtils;//初始化接口请求工具

    /**
     * Wraps the post adapter with header and footer support; every change notice in this class
     * goes through this wrapper rather than the inner adapter.
     */
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;

    /**
     * Passed to PostRclAdapter at creation; each reply or row update changes it here and then
     * notifies the wrapper adapter.
     */
    List<IndexPostInfo> dataListAll = new ArrayList<>();
    ShareActionUtils shareActionUtils;

    /**
     * Category sent with the list request, derived in initView from the position argument.
     */
    int category_id = 1;
    /**
     * Index of the row last opened, commented on or shared, read back when a share succeeds or a
     * details event arrives.
     */
    int dataPosition = 0;
    /**
     * Turns false once a page comes back empty, which stops the scroll listener from asking for
     * more; any non-empty page sets it true again.
     */
    boolean isMore = true;
    /**
     * True while the current request came from pull to refresh; the scroll listener clears it
     * before asking for a further page.
     */
    boolean isRefresh = false;


    /**
     * Same as newInstance(0), so the category id becomes 1.
     */
    public static IndexSecondHandFragment newInstance() {
        return newInstance(0);
    }

    /**
     * Stores the tab position in the arguments, where initView reads it back; a fragment rebuilt
     * by the system keeps its arguments bundle.
     */
    public static IndexSecondHandFragment newInstance(int postition) {
        IndexSecondHandFragment newFragment = new IndexSecondHandFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", postition);
        newFragment.setArguments(bundle);
        return newFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, so no layout parameters from the container are applied to
        // the root.
        View view = inflater.inflate(R.layout.fragment_post, null);
        unbinder = ButterKnife.bind(this, view);
        // EventBus rejects a second registration of the same subscriber, so the check matters if
        // the view is created again while the fragment is still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initView also builds the adapter and sends the first list request, so the views must be
        // bound before it runs.
        initView(view);
        initData();
        return view;
    }

    @Override
    public void initView(View view) {
        // Position 0 gives category 1, 1 gives 2 and 2 gives 3; position 3 would give 4, which is
        // replaced by 184.
        category_id = getArguments().getInt("position") + 1;
        if (category_id == 4) {
            category_id = 184;
        }

        // Loading more is left to the RecyclerView scroll listener and its footer, so the refresh
        // layout only handles pull to refresh.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableFooterTranslationContent(false);
        refreshLayout.setEnableLoadmoreWhenContentNotFull(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting page to 1 makes the reply clear dataListAll before adding the new
                // posts and scroll back to the top.
                isRefresh = true;
                page = 1;
                dataListRequest();
            }
        });
        // Runs before initRclAdapter, which hands emptyLayout to httpUtils and sets its click
        // listener.
        emptyLayoutAdd(view);
        initRclAdapter();
    }


    @Override
    public void initData() {
        super.initData();

    }

    private void initRclAdapter() {
        // httpUtils gets the list, page size, empty layout and refresh layout; dataListRequest
        // drives it through loding, hideLoding and error.
        httpUtils = new HttpUtils<>(getActivity(), rcl_post, pageCount, emptyLayout, refreshLayout);

        rcl_post.setLayoutManager(new LinearLayoutManager(getActivity()));

        final PostRclAdapter postRecycleViewAdapter = new PostRclAdapter(getActivity(), dataListAll);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(postRecycleViewAdapter);
        rcl_post.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        rcl_post.addOnScrollListener(mOnScrollListener);

        RecyclerViewDivider.with(getActivity())
                .drawable(getResources().getDrawable(R.drawable.shap_recycleview_divider))
                .hideLastDivider()
                .build().addTo(rcl_post);

        // Nested scrolling is turned off for the list that getScrollableView hands to the header
        // view pager base class.
        rcl_post.setNestedScrollingEnabled(false);

        //item点击事件
        postRecycleViewAdapter.setOnItemClickListener(new PostRclAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Remembered so a details screen's EventBus reply can update this row.
                dataPosition = position;
                Intent intent = new Intent(getActivity(), PostDetailsActivity.class);
                Bundle bundle = new Bundle();
                // The post goes along both as its id string and as the whole serialized object.
                bundle.putString("topic_id", dataListAll.get(position).getId() + "");
                bundle.putSerializable("postDetailsInfo", dataListAll.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onZanClick(View view, int position, int isZan) {//isZan==1 已点赞
                // Without a stored token the user is sent to log in and no like request is made.
                if (StringUtil.isEmpty(PropertyUtil.getPropertyUtil().getUserInfo().getToken())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    // isZan is the row's current state and goes to raiseRequest unchanged; a value
                    // other than 0 or 1 sends nothing.
                    if (isZan == 0) {
                        raiseRequest(dataListAll.get(position).getId(), isZan, (TextView) view, position);
                    } else if (isZan == 1) {
                        raiseRequest(dataListAll.get(position).getId(), isZan, (TextView) view, position);
                    }

                }

            }

            @Override
            public void onCommentClick(View view, int position) {
                dataPosition = position;
                Intent intent = new Intent(getActivity(), PostDetailsActivity.class);
                Bundle bundle = new Bundle();
                // Same as a row click, plus isComment set to true for the details screen.
                bundle.putBoolean("isComment", true);
                bundle.putString("topic_id", dataListAll.get(position).getId() + "");
                bundle.putSerializable("postDetailsInfo", dataListAll.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onShareClick(View view, int position) {//分享
                dataPosition = position;
                if (StringUtil.isEmpty(PropertyUtil.getPropertyUtil().getUserInfo().getToken())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    // A new ShareActionUtils is made for each share tap, replacing the field.
                    shareActionUtils = new ShareActionUtils(getActivity());
                    shareActionUtils.UMShareCustomDialog();
                    shareActionUtils.setOnShareSuccessListener(new ShareActionUtils.OnShareSuccessListener() {
                        @Override
                        public void onShareSuccessListener() {
                            // Counts the share locally by adding 1 to the row at dataPosition, so
                            // no list reload is needed.
                            dataListAll.get(dataPosition).setShare_count(dataListAll.get(dataPosition).getShare_count() + 1);
                            mHeaderAndFooterRecyclerViewAdapter.notifyItemChanged(dataPosition);
                        }
                    });
                }

            }

            @Override
            public void onUserImageClick(View view, int position) {
                Intent intent = new Intent(getActivity(), MyInformationActivity.class);
                intent.putExtra("other_user_id", dataListAll.get(position).getUser_id() + "");
                startActivity(intent);
            }

            @Override
            public void onGuanzhuClick(View view, int position) {
                if (StringUtil.isEmpty(PropertyUtil.getPropertyUtil().getUserInfo().getToken())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    // Passes 0 as is_yes; the success reply marks the row as followed.
                    addfollowRequest(dataListAll.get(position).getUser_id() + "", 0, position);
                }

            }
        });

        // Tapping the empty layout requests the current page again with the current flags.
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataListRequest();
            }
        });

        // First request, sent as soon as the adapter is ready.
        dataListRequest();
    }


    /**
     * 获取帖子列表
     */
    private void dataListRequest() {
        // Numbers this request; the success callback drops its reply if a newer request was
        // started since.
        final int request = ++listRequest;
        httpUtils.loding(page, isRefresh, isMore);
        RetrofitClient.getInstance().postMapSecondHandList(5, category_id, page, pageCount, new BaseSubscriber<HttpResponse<List<IndexPostInfo>>>(subscriptions) {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                httpUtils.error(page, isRefresh);
            }

            @Override
            public void onNext(HttpResponse httpResponse) {
                if (request != listRequest) {
                    return;
                }
                httpUtils.hideLoding(page, isRefresh);
                Log.i("onNext", new Gson().toJson(httpResponse));

                // Code "0" marks success; any other code goes to the same error handling as a
                // failed call.
                if (httpResponse.getCode().equals("0")) {
                    List<IndexPostInfo> dataList = (List<IndexPostInfo>) httpResponse.getData();

                    // The first page replaces the list; later pages are appended to it.
                    if (page == 1) {
                        dataListAll.clear();
                    }
                    dataListAll.addAll(dataList);
                    mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();


                    if (page == 1) {
                        rcl_post.scrollToPosition(0);
                    }
                    // Example with pageCount 10: page 1 returns 10 posts, so page becomes 2 and
                    // isMore stays true; if page 2 then returns none, page stays 2, isMore turns
                    // false and the footer shows TheEnd. A short but non-empty page still advances
                    // and keeps isMore true.
                    if (dataList.size() > 0) {
                        page++;
                        isMore = true;
                    } else {
                        isMore = false;
                        // An empty first page on a normal load shows the empty layout; on a pull
                        // to refresh or a later page only the footer changes.
                        if (page == 1 && !isRefresh) {
                            emptyLayout.setErrorType(EmptyLayout.NODATA);
                        } else {
                            refreshState(LoadingFooter.State.TheEnd);
                        }
                    }
                } else {
                    httpUtils.error(page, isRefresh);
                }

            }
        });
    }


    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            // A footer already in the Loading state means a page request is under way, so this
            // scroll event is dropped.
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(rcl_post);
            if (state == LoadingFooter.State.Loading) {
                Log.d("@Cundong", "the state is Loading, just wait..");
                return;
            }
            isRefresh = false;
            // After an empty page isMore is false, so reaching the end does nothing until a
            // refresh brings posts back.
            if (isMore) {
                // loading more
                refreshState(LoadingFooter.State.Loading);
                dataListRequest();
            }
        }
    };

    /**
     * 设置列表底部加载状态，网络错误时点击重新加载
     */
    public void refreshState(LoadingFooter.State state) {
        // Only the network error state gets a click listener, which requests the same page again;
        // other states pass null.
        if (state == LoadingFooter.State.NetWorkError) {
            RecyclerViewStateUtils.setFooterViewState(getActivity(), rcl_post, pageCount, state, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dataListRequest();
                }
            });
        } else {
            RecyclerViewStateUtils.setFooterViewState(getActivity(), rcl_post, pageCount, state, null);
        }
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
        // Releases the ButterKnife binding and the EventBus registration made in onCreateView.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View getScrollableView() {
        return rcl_post;
    }

    /**
     * 点赞/取消点赞
     */
    private void raiseRequest(int topic_id, final int is_zan, TextView textView, final int position) {
        // is_zan is the current state: 0 asks to like, 1 asks to unlike; the row changes only
        // after a success reply.
        RetrofitClient.getInstance().postPraise(topic_id + "", is_zan, new BaseSubscriber<HttpResponse>(subscriptions) {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                Toast.makeText(getActivity(), responeThrowable.message, Toast.LENGTH_SHORT).show();
                hideLoadingDialog();
            }

            @Override
            public void onNext(HttpResponse httpResponse) {
                hideLoadingDialog();

                Log.i("onNext", new Gson().toJson(httpResponse));

                Drawable drawable = ContextCompat.getDrawable(getActivity(), R.mipmap.post_zan_zan);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

                if (httpResponse.getCode().equals("0")) {
                    if (is_zan == 0) {//点赞
                        // Example: a row with 5 likes and is_praise 0 becomes 6 and 1; unliking it
                        // then gives back 5 and 0.
                        dataListAll.get(position).setPraise_count(dataListAll.get(position).getPraise_count() + 1);
                        dataListAll.get(position).setIs_praise(1);
                    } else if (is_zan == 1) {//取消点赞
                        dataListAll.get(position).setPraise_count(dataListAll.get(position).getPraise_count() - 1);
                        dataListAll.get(position).setIs_praise(0);
                    }
                    mHeaderAndFooterRecyclerViewAdapter.notifyItemChanged(position);
                } else {
                    Toast.makeText(getActivity(), httpResponse.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }
        });
        // The loading dialog is shown after the request is started and hidden in both the success
        // and the error callback.
        showLoadingDialog();
    }


    /**
     * Runs on the main thread, since it changes the list and notifies the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessageDetails(MessageEventObject<String, Object> event) {
        // Messages with any other text are ignored.
        if (event.getMessage().equals("postDetailsInfo")) {
            IndexPostInfo indexPostInfo = (IndexPostInfo) event.getMessage2();
            // Every tab of the board hears the event: only the one holding the opened post takes it.
            if (dataPosition >= dataListAll.size() || dataListAll.get(dataPosition).getId() != indexPostInfo.getId()) {
                return;
            }

            // Only the like state and the like and comment counts are copied back; the share count
            // and follow state stay as they were.
            dataListAll.get(dataPosition).setIs_praise(indexPostInfo.getIs_praise());
            dataListAll.get(dataPosition).setPraise_count(indexPostInfo.getPraise_count());
            dataListAll.get(dataPosition).setComment_count(indexPostInfo.getComment_count());
            mHeaderAndFooterRecyclerViewAdapter.notifyItemChanged(dataPosition);
        }
    }


    /**
     * 添加关注
     */
    private void addfollowRequest(String follow_user_id, int is_yes, final int position) {
        // Same pattern as raiseRequest: the row changes only on a code "0" reply, and errors show
        // a toast.
        RetrofitClient.getInstance().postAddfollow(follow_user_id, is_yes, new BaseSubscriber<HttpResponse>(subscriptions) {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                Toast.makeText(getActivity(), responeThrowable.message, Toast.LENGTH_SHORT).show();
                hideLoadingDialog();
            }

            @Override
            public void onNext(HttpResponse httpResponse) {
                hideLoadingDialog();

                Log.i("onNext", new Gson().toJson(httpResponse));

                if (httpResponse.getCode().equals("0")) {
                    ToastUtil.shortToast(getActivity(), "已关注");
                    dataListAll.get(position).setIs_attention(1);
                    mHeaderAndFooterRecyclerViewAdapter.notifyItemChanged(position);

                    // Tells other subscribers to refresh the user's information after a new
                    // follow.
                    EventBus.getDefault().post(new MessageEvent<String>("myInformationRefresh"));
                } else {
                    Toast.makeText(getActivity(), httpResponse.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }
        });
        showLoadingDialog();
    }
}
