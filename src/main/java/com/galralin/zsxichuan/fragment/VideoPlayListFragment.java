/*
 * Shows one tab of short videos as a paged RecyclerView list, with pull-to-refresh and load-more
 * on scroll. The tab index from the arguments, plus one, becomes the type sent with each list
 * request, and page and pageCount pick the slice. Every load path calls dataListRequest, whose
 * success callback rewrites dataListAll and moves page, isMore and the footer state. These paths
 * are the first view, a pull-down, reaching the list end and tapping the empty layout or the error
 * footer. Tapping an item opens its details screen and remembers its index, so a later reply event
 * can raise that item's comment count.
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.activity.IndexZimeitiVideoDetailsActivity;
import com.galralin.zsxichuan.adapter.VideoAutopalyRclAdapter;
import com.galralin.zsxichuan.base.BaseFragment;
import com.galralin.zsxichuan.bean.MessageEventObject;
import com.galralin.zsxichuan.bean.ZimeitiVideoInfo;
import com.galralin.zsxichuan.interf.FragmentBackPressed;
import com.galralin.zsxichuan.refresh.loadmorefresh.LoadingFooter;
import com.galralin.zsxichuan.refresh.loadmorefresh.RecyclerViewStateUtils;
import com.galralin.zsxichuan.retrofitclient.BaseSubscriber;
import com.galralin.zsxichuan.retrofitclient.ExceptionHandle;
import com.galralin.zsxichuan.retrofitclient.HttpResponse;
import com.galralin.zsxichuan.retrofitclient.RetrofitClient;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoPlayListFragment extends BaseFragment implements FragmentBackPressed {
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * Next page to request, starting at 1; it moves forward only after a non-empty page arrives,
     * and a pull-down resets it to 1.
     */
    int page = 1;
    /**
     * Page size sent to the server, also handed to HttpUtils and to the footer helper.
     */
    int pageCount = 10;
    @BindView(R.id.videoList)
    RecyclerView videoList;
    VideoAutopalyRclAdapter autopalyrRclAdapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * Wraps the video adapter so the loading footer can be shown; this wrapper is the adapter set
     * on the list, so whole-list change notifications go through it.
     */
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    /**
     * Backing list shared with the video adapter; it is cleared on page 1 and appended to on later
     * pages, so it holds every page loaded so far.
     */
    List<ZimeitiVideoInfo> dataListAll = new ArrayList<>();
    /**
     * Category sent with each list request; initView sets it to the tab position plus one, e.g.
     * position 0 gives type 1.
     */
    int type = 1;
    /**
     * Index of the last tapped item, read back when a reply event arrives.
     */
    int dataPosition = 0;
    private Unbinder unbinder;
    /**
     * Turns false once a page comes back empty; the scroll listener then stops asking for more.
     */
    boolean isMore = true;
    /**
     * Set by a pull-down and cleared only when the scroll listener loads the next page; HttpUtils
     * and the empty-result branch use it to tell which kind of load is running.
     */
    boolean isRefresh = false;

    /**
     * Stores the tab position under the key postition; initView reads it with the same spelling,
     * so both must change together.
     */
    public static VideoPlayListFragment newInstance(int postition) {
        VideoPlayListFragment newFragment = new VideoPlayListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("postition", postition);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_autoplay_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        // EventBus throws if one subscriber registers twice, so registration is skipped when
        // already present; onDestroyView removes it again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initView needs the views bound just above, so it must run after ButterKnife.bind.
        initView(view);
        return view;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Needs the arguments set by newInstance; a fragment created without them fails here.
        type = getArguments().getInt("postition") + 1;
        // Load-more is driven by the RecyclerView scroll listener and its footer, so the refresh
        // layout only handles pull-down.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableFooterTranslationContent(false);
        refreshLayout.setEnableLoadmoreWhenContentNotFull(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Restarting at page 1 makes the success path clear the old list before adding.
                page = 1;
                isRefresh = true;
                dataListRequest();
            }
        });
        emptyLayoutAdd(view);
        initRclAdapter();
    }

    HttpUtils<ZimeitiVideoInfo> httpUtils;

    private void initRclAdapter() {
        // Built after emptyLayoutAdd has created emptyLayout; dataListRequest uses it to show and
        // hide every load state.
        httpUtils = new HttpUtils<>(getActivity(), videoList, pageCount, emptyLayout, refreshLayout);
        autopalyrRclAdapter = new VideoAutopalyRclAdapter(getActivity(), dataListAll);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        videoList.setLayoutManager(linearLayoutManager);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(autopalyrRclAdapter);
        videoList.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        videoList.addOnScrollListener(mOnScrollListener);
        autopalyrRclAdapter.setOnItemClickListener(new VideoAutopalyRclAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position comes from the inner adapter and indexes dataListAll directly.
                dataPosition = position;
                Intent intent = new Intent(getActivity(), IndexZimeitiVideoDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("media_id", dataListAll.get(position).getId());
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });
        // Tapping the empty or error layout retries with the current page and flags.
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataListRequest();
            }
        });
        // First load runs with page 1, isRefresh false and isMore true.
        dataListRequest();
    }

    @Override
    public void initData() {
        super.initData();
    }

    private void dataListRequest() {
        // Shows the loading state that fits this request before it is sent.
        httpUtils.loding(page, isRefresh, isMore);
        // The subscriber joins subscriptions, which onDestroyView clears, so callbacks stop with
        // the view.
        RetrofitClient.getInstance().postZimeitiList(type, page, pageCount, new BaseSubscriber<HttpResponse<List<ZimeitiVideoInfo>>>(subscriptions) {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                // A failed request leaves page unchanged, so a retry asks for the same page.
                httpUtils.error(page, isRefresh);
            }

            @Override
            public void onNext(HttpResponse httpResponse) {
                httpUtils.hideLoding(page, isRefresh);
                Log.i("onNext", new Gson().toJson(httpResponse));
                // Code "0" means success; any other code is reported through the same error path
                // as a failed request.
                if (httpResponse.getCode().equals("0")) {
                    List<ZimeitiVideoInfo> dataList = (List<ZimeitiVideoInfo>) httpResponse.getData();
                    // Page 1 replaces the list instead of appending; e.g. after a pull-down with
                    // 30 items shown, the list shrinks to the new page's items.
                    if (page == 1) {
                        dataListAll.clear();
                    }
                    dataListAll.addAll(dataList);
                    mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
                    if (page == 1) {
                        // After a replacement the view jumps back to the top.
                        videoList.scrollToPosition(0);
                    }
                    mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
                    // An empty page means no more data. On a first load this shows the no-data
                    // layout; after a pull-down or on a later page the footer shows the end
                    // instead.
                    if (dataList.size() <= 0) {
                        isMore = false;
                        if (page == 1 && !isRefresh) {
                            emptyLayout.setErrorType(EmptyLayout.NODATA);
                        } else {
                            refreshState(LoadingFooter.State.TheEnd);
                        }
                    } else {
                        // Only a non-empty page advances the counter; e.g. pages 1 and 2 with
                        // items leave page at 3, which the next scroll asks for.
                        page++;
                        isMore = true;
                    }
                } else {
                    httpUtils.error(page, isRefresh);
                }
            }
        });
    }

    /**
     * 上拉加载时状态刷新
     */
    public void refreshState(LoadingFooter.State state) {
        // A network-error footer gets a click listener that retries the current page; every other
        // state gets none.
        if (state == LoadingFooter.State.NetWorkError) {
            RecyclerViewStateUtils.setFooterViewState(getActivity(), videoList, pageCount, state, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dataListRequest();
                }
            });
        } else {
            RecyclerViewStateUtils.setFooterViewState(getActivity(), videoList, pageCount, state, null);
        }
    }


    /*
     *加载更多监听
     * */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        // Called when the list is scrolled to its end.
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(videoList);
            // A request is already in flight, so no second one for the same page is sent.
            if (state == LoadingFooter.State.Loading) {
                Log.d("@Cundong", "the state is Loading, just wait..");
                return;
            } else {
                // A load-more is never a refresh, so this also ends any refresh flag left by a
                // pull-down.
                isRefresh = false;
                if (isMore) {
                    // The footer turns to Loading before the request, and the check above sees
                    // that state on the next scroll.
                    refreshState(LoadingFooter.State.Loading);
                    dataListRequest();
                }
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Stops any video still playing once the fragment leaves the foreground.
        JZVideoPlayerStandard.releaseAllVideos();
    }


    /**
     * Adds one to the remembered item's comment count and redraws that row; the size check keeps a
     * list that shrank after a refresh from throwing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessageDetails(MessageEventObject<String, Object> event) {
        // Only the tab whose opened video was commented on counts it.
        if (event.getMessage().equals("zimeitiReplySuccess") && dataPosition < dataListAll.size()
                && event.getMessage2().equals(dataListAll.get(dataPosition).getId())) {
            dataListAll.get(dataPosition).setComment_count(dataListAll.get(dataPosition).getComment_count() + 1);
            autopalyrRclAdapter.notifyItemChanged(dataPosition);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view's requests end with it; a new view asks again.
        subscriptions.clear();
        // Releases the view bindings made in onCreateView.
        unbinder.unbind();
        // Pairs with the registration in onCreateView, so a rebuilt view can register again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // backPress returns true when the player handles the press itself; only otherwise is the
        // host activity finished.
        if (!JZVideoPlayer.backPress()) {
            getActivity().finish();
        }
    }
}
