/*
 * Shows one tab's paged list of posts, loaded from the server with pull-to-refresh at the top and
 * endless scrolling at the bottom, and lets the user like, follow, share and open posts. Every
 * list load goes through dataListRequest, which is called from the refresh listener, the scroll
 * listener, the footer retry click, the empty-layout click and an event-bus message. Its reply
 * replaces dataListAll (page 1) or appends to it, and the adapter reads that same list. Like,
 * follow and share replies change one entry in place and refresh that row; dataPosition remembers
 * the row last opened or shared, so edits reported back from the details screen can be written
 * into it.
 */
package com.galralin.zsxichuan.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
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

public class PostListFragment extends HeaderViewPagerFragment {
    private Unbinder unbinder;
    /**
     * page is the next page to ask for, starting at 1; pageCount is the page size, sent both to
     * the server and to the footer helper.
     */
    int page = 1, pageCount = 10;
    /**
     * Created in initRclAdapter before its first dataListRequest call; dataListRequest uses it for
     * loading, hide and error states, so it must exist before any request is made.
     */
    HttpUtils<IndexPostInfo> httpUtils;
    @BindView(R.id.rcl_post)
    RecyclerView rcl_post;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * Wraps PostRclAdapter to add footer support; all change notifications go through this
     * wrapper, not the inner adapter.
     */
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;

    /**
     * The same list instance is handed to PostRclAdapter, so rows are updated by mutating this
     * list and notifying the adapter; reassigning the field would cut the adapter off from later
     * data.
     */
    List<IndexPostInfo> dataListAll = new ArrayList<>();
    /**
     * Set false when a page comes back empty; the scroll listener then stops asking for further
     * pages until a non-empty page sets it true again.
     */
    boolean isMore = true;
    /**
     * True for a pull-to-refresh and cleared by the scroll listener; on an empty first page it
     * chooses the TheEnd footer over the empty layout.
     */
    boolean isRefresh = false;

    public static PostListFragment newInstance() {
        return newInstance(0);
    }

    /**
     * The tab index is stored under the key "postition", which initView reads back and turns into
     * the list type.
     */
    public static PostListFragment newInstance(int postition) {
        PostListFragment fragment = new PostListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("postition", postition);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * For example, tab index 0 gives type 1 and tab index 2 gives type 3.
     */
    int type = 1;//列表类型，由页签位置加1得到

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before initView runs because initView configures refreshLayout and
        // builds the adapter on rcl_post.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_post, null);
        unbinder = ButterKnife.bind(this, view);
        // The guard stops a second onCreateView on the same instance from registering this
        // subscriber again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView(view);
        initData();
        return view;
    }

    @Override
    public void initView(View view) {
        // getArguments is non-null only when the fragment was built through newInstance.
        type = getArguments().getInt("postition") + 1;

        // Paging at the bottom is handled by the RecyclerView scroll listener and its footer, not
        // by the refresh layout.
        refreshLayout.setEnableLoadmore(false);                 //关闭上拉加载
        refreshLayout.setEnableFooterTranslationContent(false); //脚部拉出时内容不跟随平移
        refreshLayout.setEnableLoadmoreWhenContentNotFull(false); //内容不满一页时不启用加载
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull restarts from page 1 and marks the load as a refresh, so an empty result
                // shows the end footer rather than the empty layout.
                page = 1;
                isRefresh = true;
                dataListRequest();
            }
        });

        // Must run before initRclAdapter, which passes emptyLayout to HttpUtils and attaches its
        // retry click listener.
        emptyLayoutAdd(view);
        initRclAdapter();
    }

    @Override
    public void initData() {
        super.initData();

    }

    /**
     * Index of the row last opened through an item or comment click, or last shared; like and
     * follow do not update it.
     */
    int dataPosition = 0;

    /**
     * 点赞请求
     *
     * @param topic_id
     * @param is_zan
     */
    private void raiseRequest(int topic_id, final int is_zan, final TextView tv_zan_num, final int position) {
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

                Drawable aDrawable = ContextCompat.getDrawable(getActivity(), R.mipmap.post_zan_zan);
                aDrawable.setBounds(0, 0, aDrawable.getMinimumWidth(), aDrawable.getMinimumHeight());

                // A code of "0" means success; any other code only shows the server message and
                // leaves the row unchanged.
                if (httpResponse.getCode().equals("0")) {
                    if (is_zan == 0) {
                        dataListAll.get(position).setPraise_count(dataListAll.get(position).getPraise_count() + 1);
                        dataListAll.get(position).setIs_praise(1);
                    } else if (is_zan == 1) {
                        dataListAll.get(position).setPraise_count(dataListAll.get(position).getPraise_count() - 1);
                        dataListAll.get(position).setIs_praise(0);
                    }

                    mHeaderAndFooterRecyclerViewAdapter.notifyItemChanged(position);
                } else {
                    Toast.makeText(getActivity(), httpResponse.getMsg(), Toast.LENGTH_SHORT).show();
                }


            }
        });
        // The dialog is shown after the request is issued; both onNext and onError hide it.
        showLoadingDialog();
    }


    private void dataListRequest() {
        // Passes the current page and flags to HttpUtils before the request, so it can pick which
        // loading state to show.
        httpUtils.loding(page, isRefresh, isMore);
        RetrofitClient.getInstance().postMapIndexPostList(type, page, pageCount, new BaseSubscriber<HttpResponse<List<IndexPostInfo>>>(subscriptions) {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                httpUtils.error(page, isRefresh);
            }

            @Override
            public void onNext(HttpResponse httpResponse) {
                httpUtils.hideLoding(page, isRefresh);
                // The footer is reset to Normal on every reply before the empty check below may
                // switch it to TheEnd.
                refreshState(LoadingFooter.State.Normal);
                Log.i("onNext", new Gson().toJson(httpResponse));

                if (httpResponse.getCode().equals("0")) {
                    List<IndexPostInfo> dataList = (List<IndexPostInfo>) httpResponse.getData();

                    // The old rows are cleared only when page 1 actually arrives, so they stay
                    // visible while it loads.
                    if (page == 1) {
                        dataListAll.clear();
                    }

                    dataListAll.addAll(dataList);
                    // A full refresh is needed because the list may have been both cleared and
                    // extended.
                    mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();

                    if (page == 1) {
                        rcl_post.scrollToPosition(0);
                    }

                    // An empty page ends paging. For example, after three full pages page is 4; an
                    // empty reply sets isMore false, leaves page at 4 and shows TheEnd. An empty
                    // first load that is not a refresh shows the no-data layout.
                    if (dataList.size() <= 0) {
                        isMore = false;
                        if (page == 1 && !isRefresh) {
                            emptyLayout.setErrorType(EmptyLayout.NODATA);
                        } else {
                            refreshState(LoadingFooter.State.TheEnd);
                        }
                    } else {
                        // page advances only after a non-empty page, so an error or a non-zero
                        // code leaves it unchanged and a retry asks for the same page again.
                        page++;
                        isMore = true;
                    }

                } else {
                    // A non-zero code is handled the same way as a failed request.
                    httpUtils.error(page, isRefresh);
                }
            }
        });
    }


    /**
     * 设置RecycleView脚部点击文本
     *
     * @param state
     */
    public void refreshState(LoadingFooter.State state) {
        // Only the network-error footer gets a click listener, which retries dataListRequest with
        // the unchanged page.
        if (state == LoadingFooter.State.NetWorkError) {
            RecyclerViewStateUtils.setFooterViewState(getActivity(), rcl_post, pageCount, state, new View.OnClickListener() {
                @Override
                public void onClick(View v) {//错误时手动刷新
                    dataListRequest();
                }
            });
        } else {//非错误时传值为null，显示加载或加载到尽头
            RecyclerViewStateUtils.setFooterViewState(getActivity(), rcl_post, pageCount, state, null);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)//订阅处理，在主线程执行
    public void onEventMessage(MessageEvent<String> event) {
        String message = event.getMessage();
        // "close" turns off nested scrolling after a 50 ms delay; the Handler uses the main looper
        // because this subscriber runs on the main thread.
        if (message.equals("close")) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    rcl_post.setNestedScrollingEnabled(false);
                }
            }, 50);
        } else if (message.equals("open")) {
            // "open" jumps to the top without animation and turns nested scrolling back on.
            scrollToFirst(false);
            rcl_post.setNestedScrollingEnabled(true);
        } else if (message.equals("Page1FragmentRefresh")) {//从第一页重新加载列表
            // Resets only page and leaves isRefresh at its last value, so an empty reply shows
            // either the no-data layout or the end footer depending on how the previous load
            // started.
            page = 1;
            dataListRequest();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//订阅处理，在主线程执行
    public void onEventMessageDetails(MessageEventObject<String, Object> event) {
        if (event.getMessage().equals("postDetailsInfo")) {
            IndexPostInfo indexPostInfo = (IndexPostInfo) event.getMessage2();
            // Every tab of the board hears the event: only the one holding the opened post takes it.
            if (dataPosition >= dataListAll.size() || dataListAll.get(dataPosition).getId() != indexPostInfo.getId()) {
                return;
            }

            // Only the counters and the praise and follow flags are copied from the details
            // screen; the rest of the cached post stays as it is.
            dataListAll.get(dataPosition).setIs_praise(indexPostInfo.getIs_praise());
            dataListAll.get(dataPosition).setPraise_count(indexPostInfo.getPraise_count());
            dataListAll.get(dataPosition).setComment_count(indexPostInfo.getComment_count());
            dataListAll.get(dataPosition).setShare_count(indexPostInfo.getShare_count());
            dataListAll.get(dataPosition).setIs_attention(indexPostInfo.getIs_attention());
            mHeaderAndFooterRecyclerViewAdapter.notifyItemChanged(dataPosition);
        }
    }


    ShareActionUtils shareActionUtils;

    private void initRclAdapter() {
        // HttpUtils receives the list, page size, empty layout and refresh layout it uses to show
        // load states.
        httpUtils = new HttpUtils<>(getActivity(), rcl_post, pageCount, emptyLayout, refreshLayout);

        rcl_post.setLayoutManager(new LinearLayoutManager(getActivity()));
        PostRclAdapter postRecycleViewAdapter = new PostRclAdapter(getActivity(), dataListAll);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(postRecycleViewAdapter);
        rcl_post.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        // The endless-scroll listener calls onLoadNextPage when the list nears its end.
        rcl_post.addOnScrollListener(mOnScrollListener);
        rcl_post.setNestedScrollingEnabled(true);

        RecyclerViewDivider.with(getActivity())
                .drawable(getResources().getDrawable(R.drawable.shap_recycleview_divider))
                .hideLastDivider()
                .build().addTo(rcl_post);

        postRecycleViewAdapter.setOnItemClickListener(new PostRclAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Recorded before opening the details screen so the event sent back from it can be
                // matched to this row.
                dataPosition = position;
                Intent intent = new Intent(getActivity(), PostDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("topic_id", dataListAll.get(position).getId() + "");
                bundle.putSerializable("postDetailsInfo", dataListAll.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onZanClick(View view, int position, int isZan) {
                // With no stored token the user is sent to log in, and no like request is made.
                if (StringUtil.isEmpty(PropertyUtil.getPropertyUtil().getUserInfo().getToken())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    // Both branches send the same request; an isZan other than 0 or 1 sends
                    // nothing.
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
                bundle.putBoolean("isComment", true);
                bundle.putString("topic_id", dataListAll.get(position).getId() + "");
                bundle.putSerializable("postDetailsInfo", dataListAll.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onShareClick(View view, final int position) {
                // The success callback reads dataPosition when the share completes rather than
                // capturing position, so the row it updates is whichever was last recorded at that
                // time.
                dataPosition = position;
                if (StringUtil.isEmpty(PropertyUtil.getPropertyUtil().getUserInfo().getToken())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    shareActionUtils = new ShareActionUtils(getActivity());
                    shareActionUtils.UMShareCustomDialog();
                    shareActionUtils.setOnShareSuccessListener(new ShareActionUtils.OnShareSuccessListener() {
                        @Override
                        public void onShareSuccessListener() {
                            //分享成功
                            shareQuestRequest(dataListAll.get(dataPosition).getId() + "", dataPosition);
                        }
                    });
                }

            }

            @Override
            public void onUserImageClick(View view, int position) {
                Intent intent = new Intent(getActivity(), MyInformationActivity.class);
                intent.putExtra("other_user_id", dataListAll.get(position).getUser_id() + "");
                intent.putExtra("isGuanzhu", dataListAll.get(position).getIs_attention());
                startActivity(intent);
            }

            @Override
            public void onGuanzhuClick(View view, int position) {
                if (StringUtil.isEmpty(PropertyUtil.getPropertyUtil().getUserInfo().getToken())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    // Sends is_yes as 0; on success the row is marked as followed and a
                    // "myInformationRefresh" event is posted.
                    addfollowRequest(dataListAll.get(position).getUser_id() + "", 0, position);
                }
            }
        });

        // Tapping the empty layout retries the current page with the current flags.
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dataListRequest();
            }
        });

        // The first load starts here once the adapter and HttpUtils exist; initData does not start
        // one.
        dataListRequest();
    }

    /**
     * 分享成功请求
     */
    private void shareQuestRequest(String topic_id, final int position) {
        RetrofitClient.getInstance().shareQuestRequest(topic_id, new BaseSubscriber<HttpResponse>(subscriptions) {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                hideLoadingDialog();
            }

            @Override
            public void onNext(HttpResponse httpResponse) {
                hideLoadingDialog();
                Log.i("onNext", new Gson().toJson(httpResponse));

                if (httpResponse.getCode().equals("0")) {
                    // The share count goes up by one only when the server returns "0"; a failure
                    // just hides the dialog.
                    dataListAll.get(position).setShare_count(dataListAll.get(position).getShare_count() + 1);
                    mHeaderAndFooterRecyclerViewAdapter.notifyItemChanged(position);
                }
            }
        });
        showLoadingDialog();
    }

    /**
     * 关注请求
     *
     * @param follow_user_id
     * @param is_yes
     */
    private void addfollowRequest(String follow_user_id, final int is_yes, final int position) {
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

                    EventBus.getDefault().post(new MessageEvent<>("myInformationRefresh"));//刷新我的个人信息
                } else {
                    Toast.makeText(getActivity(), httpResponse.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        showLoadingDialog();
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
        // Unbinding and unregistering happen in onDestroy, so the subscriber stays registered
        // while the fragment's view is gone but the fragment is still alive.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);//解除订阅
    }


    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {//recycleView分页滚动监听器
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            // While the footer shows Loading, a request is already in flight, and returning here
            // avoids asking for the same page twice.
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(rcl_post);

            if (state == LoadingFooter.State.Loading) {
                Log.d("@Cundong", "the state is Loading, just wait..");
                return;
            }

            // Scroll loading always clears isRefresh, so a flag left over from an earlier pull
            // does not carry into this load.
            isRefresh = false;
            if (isMore) {
                // loading more
                refreshState(LoadingFooter.State.Loading);
                dataListRequest();
            }
        }
    };

    public void scrollToFirst(final boolean isSmooth) {//滑动回顶部
        // The null check covers calls made before the view is bound, for example from an "open"
        // event.
        if (rcl_post != null) {
            if (isSmooth) {
                rcl_post.smoothScrollToPosition(0);
            } else {
                rcl_post.scrollToPosition(0);
            }
        }
    }

    public RecyclerView getRvList() {
        return rcl_post;
    }

    /**
     * Exposes the list to the header view pager base class as the view whose scrolling it follows.
     */
    @Override
    public View getScrollableView() {
        return rcl_post;
    }
}
