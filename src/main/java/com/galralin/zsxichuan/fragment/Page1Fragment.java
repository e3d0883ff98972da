/*
 * Builds the home screen: a pull-to-refresh page with a server-loaded image banner, a ten-icon
 * grid that opens feature screens, and a three-tab pager of post lists below a collapsing header.
 * onCreateView binds the views, then initView sets up refresh, requests the banner, and fills the
 * grid and pager. It also attaches the app bar offset listener. That listener and backCancle share
 * isHideHeaderLayout to switch between an expanded state (header and top search shown, tabs
 * hidden) and a collapsed state (tabs shown), posting a MessageEvent on EventBus at each switch.
 * When already expanded, two back presses within two seconds call finishAllActivity and exit the
 * process.
 */
package com.galralin.zsxichuan.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.galralin.zsxichuan.AppApplication;
import com.galralin.zsxichuan.AppManager;
import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.activity.BrowserActivity;
import com.galralin.zsxichuan.activity.IndexJianzhiListActivity;
import com.galralin.zsxichuan.activity.IndexJiaoyouListActivity;
import com.galralin.zsxichuan.activity.IndexKuaiShiPinActivity;
import com.galralin.zsxichuan.activity.IndexLuckPanPlayActivity;
import com.galralin.zsxichuan.activity.IndexMessageListActivity;
import com.galralin.zsxichuan.activity.IndexMusicListActivity;
import com.galralin.zsxichuan.activity.IndexSecondHandActivity;
import com.galralin.zsxichuan.activity.IndexToutiaoDetailsActivity;
import com.galralin.zsxichuan.activity.IndexToutiaoListActivity;
import com.galralin.zsxichuan.activity.IndexZimeitiVideoplayActivity;
import com.galralin.zsxichuan.activity.LoginActivity;
import com.galralin.zsxichuan.activity.PostDetailsActivity;
import com.galralin.zsxichuan.activity.SearchActivity;
import com.galralin.zsxichuan.activity.ServiceDetalisActivity;
import com.galralin.zsxichuan.adapter.MainIconAdapter;
import com.galralin.zsxichuan.base.BaseFragment;
import com.galralin.zsxichuan.bean.IndexBandInfo;
import com.galralin.zsxichuan.bean.MessageEvent;
import com.galralin.zsxichuan.interf.FragmentBackPressed;
import com.galralin.zsxichuan.retrofitclient.BaseSubscriber;
import com.galralin.zsxichuan.retrofitclient.ExceptionHandle;
import com.galralin.zsxichuan.retrofitclient.HttpResponse;
import com.galralin.zsxichuan.retrofitclient.RetrofitClient;
import com.galralin.zsxichuan.utils.PropertyUtil;
import com.galralin.zsxichuan.utils.StringUtil;
import com.galralin.zsxichuan.widget.MyGridView;
import com.galralin.zsxichuan.widget.NoScrollViewPager;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * page 1
 */
public class Page1Fragment extends BaseFragment implements FragmentBackPressed {

    @BindView(R.id.tab_post)
    TabLayout tab_post;
    @BindView(R.id.vp_view)
    NoScrollViewPager vp_view;
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.gv_main)
    MyGridView gv_main;//图标gridview
    @BindView(R.id.iv_back)
    ImageView iv_back;
    /**
     * Tab strip shown only in the collapsed state and hidden again by backCancle.
     */
    @BindView(R.id.ll_tab)//滚动tab
            View ll_tab;

    @BindView(R.id.ll_top_search_height)
    View ll_top_search_height;
    @BindView(R.id.headerLayout)
    View headerLayout;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.mAppBarLayout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout coordinatorLayout;

    /**
     * True while the header is collapsed; backCancle uses it to choose between re-expanding and
     * the double-press exit logic.
     */
    private boolean isHideHeaderLayout=false;
    MyViewPagerAdapter mAdapter;
    /**
     * Collapse threshold in pixels, filled by initAppBarLayout before the offset listener is
     * attached.
     */
    int headerHeight = 0;
    int antionBarSize = 0;
    /**
     * Holds the last position for which the pager adapter created a new page.
     */
    int postition = 0;

    /**
     * Reused by the three grid entries that open the list screen, each time with a new Intent.
     */
    Intent intentToutiao;
    /**
     * Order matters: grid position i shows titles[i] and images[i], and the switch in initAdapter
     * dispatches on the same positions.
     */
    private String[] titles = {"淅川头条", "快视频", "自媒体", "交友", "听会吧", "商家活动", "兼职中心", "闲置二手", "搞笑漫画", "积分抽奖"};
    private int[] images = {R.mipmap.main_toutiao, R.mipmap.main_kuaishipin, R.mipmap.main_zimeiti, R.mipmap.main_jiaoyou,
            R.mipmap.main_tinghuier, R.mipmap.main_shangjia, R.mipmap.main_jianzhi, R.mipmap.main_ershou,
            R.mipmap.main_manhua, R.mipmap.main_jifen};
    /**
     * Defines both the pager's page count (3) and the tab labels read by setupWithViewPager.
     */
    String[] TABTITLES = new String[]{"最新", "推荐", "最火"};

    Unbinder unbinder;
    //--------------------------------------------------onCreate------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_page1, container, false);
        // Binding must happen before initView, because every init step below dereferences the
        // bound views.
        unbinder = ButterKnife.bind(this, rootView);
        initView(rootView);
        initData();
        return rootView;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Only pull-down refresh is used; load-more and its footer are switched off.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableFooterTranslationContent(false);
        refreshLayout.setEnableLoadmoreWhenContentNotFull(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull reloads the banner; the refresh spinner ends only when the request
                // callback calls finishRefresh.
                indexBannerRequest();
                // Also broadcasts a named event so that any subscriber listening for this string
                // can reload its own content in the same gesture.
                EventBus.getDefault().post(new MessageEvent("Page1FragmentRefresh"));
            }
        });
        // Initial banner load; the grid, pager and app bar are set up right after, without waiting
        // for the response.
        indexBannerRequest();
        initAdapter();
        initPager();
        initAppBarLayout();
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * 获取Banner
     */
    private void indexBannerRequest() {
        // The subscriber is registered with the fragment's subscriptions collection.
        RetrofitClient.getInstance().postIndexBannerList(
                new BaseSubscriber<HttpResponse<List<IndexBandInfo>>>(subscriptions) {
                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                        // Network or parse failure ends the refresh as failed and leaves any
                        // existing banner in place.
                        refreshLayout.finishRefresh(false);
                    }

                    @Override
                    public void onNext(HttpResponse httpResponse) {
                        Log.i("onNext", new Gson().toJson(httpResponse));
                        // Only the code "0" counts as success; any other code ends the refresh as
                        // failed without touching the banner.
                        if (httpResponse.getCode().equals("0")) {
                            refreshLayout.finishRefresh(true);
                            // onNext receives a raw HttpResponse, so the data is cast back to the
                            // banner list type here.
                            List<IndexBandInfo> indexBandInfoList = (List<IndexBandInfo>) httpResponse.getData();
                            initBanner(indexBandInfoList);
                        } else {
                            refreshLayout.finishRefresh(false);
                        }
                    }
                });
    }

    /**
     * 初始化Banner
     *
     * @param indexBandInfoList
     */
    private void initBanner(List<IndexBandInfo> indexBandInfoList) {
        // URLs are copied in list order, so banner index i matches indexBandInfoList.get(i), which
        // the click handler relies on.
        List<String> stringList = new ArrayList<>();
        for (int i = 0; i < indexBandInfoList.size(); i++) {
            stringList.add(indexBandInfoList.get(i).getImg_url());
        }
        banner.setBannerStyle(1);
        banner.setImages(stringList);
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // Each path is one of the image URL strings collected above, loaded into the slide
                // with Glide.
                Glide.with(context).load(String.valueOf(path)).into(imageView);
            }
        });
        banner.isAutoPlay(true);
        // Slides advance automatically every 1500 ms.
        banner.setDelayTime(1500);
        banner.setIndicatorGravity(6);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                IndexBandInfo indexBandInfo = indexBandInfoList.get(position);
                // Only types 1, 2 and 3 open a screen; a slide of any other type does nothing when
                // tapped.
                switch (indexBandInfo.getType()) {
                    case 1:
                        Intent intent = new Intent(getActivity(), PostDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("topic_id", indexBandInfo.getLink_id());
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case 2:
                        Intent intentService = new Intent(getActivity(), ServiceDetalisActivity.class);
                        // For types 2 and 3 link_id must parse as a decimal integer (for example
                        // "42" becomes 42); type 1 passes it on as a string.
                        intentService.putExtra("service_id", Integer.parseInt(indexBandInfo.getLink_id()));
                        startActivity(intentService);
                        break;
                    case 3:
                        Intent intentArticle = new Intent(getActivity(), IndexToutiaoDetailsActivity.class);
                        intentArticle.putExtra("article_id", Integer.parseInt(indexBandInfo.getLink_id()));
                        // The detail URL is built by inserting link_id into a fixed path, so
                        // link_id "42" gives a URL ending in /id/42/.
                        String url = "http://www.portal.example/index/article/detail/id/" + indexBandInfo.getLink_id() + "/";
                        intentArticle.putExtra("url", url);
                        intentArticle.putExtra("title", "头条");
                        intentArticle.putExtra("content", "");
                        startActivity(intentArticle);
                        break;
                }
            }
        });
        // start runs last, after images, loader, timing and listener are all set.
        banner.start();
    }

    /**
     * 初始化Adapter
     */
    private void initAdapter() {
        MainIconAdapter iconAdapter = new MainIconAdapter(getActivity(), titles, images);
        gv_main.setAdapter(iconAdapter);
        gv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions 0, 5 and 8 open the same list screen with category_id 8, 9 and 11 and
                // titles[position] as the title; for example, tapping position 5 sends category_id
                // 9 with titles[5].
                switch (position) {
                    case 0:
                        intentToutiao = new Intent(getActivity(), IndexToutiaoListActivity.class);
                        intentToutiao.putExtra("category_id", 8);
                        intentToutiao.putExtra("title", titles[position]);
                        startActivity(intentToutiao);
                        break;
                    case 1:
                        startActivity(new Intent(getActivity(), IndexKuaiShiPinActivity.class));
                        break;
                    case 2:
                        startActivity(new Intent(getActivity(), IndexZimeitiVideoplayActivity.class));
                        break;
                    case 3:
                        startActivity(new Intent(getActivity(), IndexJiaoyouListActivity.class));
                        break;
                    case 4:
                        startActivity(new Intent(getActivity(), IndexMusicListActivity.class));
                        break;
                    case 5:
                        intentToutiao = new Intent(getActivity(), IndexToutiaoListActivity.class);
                        intentToutiao.putExtra("category_id", 9);
                        intentToutiao.putExtra("title", titles[position]);
                        startActivity(intentToutiao);
                        break;
                    case 6:
                        startActivity(new Intent(getActivity(), IndexJianzhiListActivity.class));
                        break;
                    case 7:
                        startActivity(new Intent(getActivity(), IndexSecondHandActivity.class));
                        break;
                    case 8:
                        intentToutiao = new Intent(getActivity(), IndexToutiaoListActivity.class);
                        intentToutiao.putExtra("category_id", 11);
                        intentToutiao.putExtra("title", titles[position]);
                        startActivity(intentToutiao);
                        break;
                    case 9:
                        startActivity(new Intent(getActivity(), IndexLuckPanPlayActivity.class));
                        break;
                }
            }
        });
    }

    /**
     * Opens the in-app browser with the given URL and a fixed title.
     */
    void toBrowserActivity(String url) {
        Intent intent = new Intent(getActivity(), BrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "详情");
        startActivity(intent);
    }

    /**
     * 初始化ViewPager
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initPager() {
        // The pages are this fragment's own, so they go and come back with its view.
        mAdapter = new MyViewPagerAdapter(getChildFragmentManager());
        vp_view.setAdapter(mAdapter);
        // With three pages and a limit of 2, once created all three pages stay alive whichever tab
        // is selected.
        vp_view.setOffscreenPageLimit(2);
        vp_view.setCurrentItem(0);
        // Page swipes move the tab indicator, and tab taps move the pager.
        vp_view.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab_post));
        tab_post.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(vp_view));
        // Also builds the tabs from the adapter, using getPageTitle for their labels.
        tab_post.setupWithViewPager(vp_view);
    }

    @Override
    @OnClick({R.id.iv_back, R.id.tv_search, R.id.ll__message})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                backCancle();
                break;
            case R.id.tv_search:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("type", "post");
                startActivity(intent);
                break;
            case R.id.ll__message:
                // An empty stored token means no logged-in user, so the message entry sends the
                // user to login instead.
                if (StringUtil.isEmpty(PropertyUtil.getPropertyUtil().getUserInfo().getToken())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), IndexMessageListActivity.class));
                }
                break;
        }
    }


    AppBarLayout.OnOffsetChangedListener onOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // The header collapses once the scroll reaches its full measured height; for a 600 px
            // header, offsets from 0 to -599 do nothing and -600 or beyond switches to the
            // collapsed state. If headerHeight were 0, the first offset callback, even at 0, would
            // trigger this branch.
            if (Math.abs(verticalOffset) >= headerHeight) {
                vp_view.setNoScroll(false);
                isHideHeaderLayout = true;
                EventBus.getDefault().post(new MessageEvent("close"));
                ll_tab.setVisibility(View.VISIBLE);//下滑出tab
                ll_top_search_height.setVisibility(View.GONE);//隐藏top
                // Detaching is deferred by 50 ms; until then, further offsets at or past the
                // threshold repeat these same steps.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAppBarLayout.removeOnOffsetChangedListener(onOffsetChangedListener);
                    }
                }, 50);
                // Snaps the bar fully collapsed with no animation.
                mAppBarLayout.setExpanded(false, false);
            }
        }
    };

    private void initAppBarLayout() {
        // UNSPECIFIED specs let the header report its full desired height, so headerHeight is
        // known without waiting for a layout pass.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        headerLayout.measure(w, h);
        int height = headerLayout.getMeasuredHeight();
        headerLayout.getMeasuredWidth();
        headerHeight = height;
        // Posted so the read runs after the view has been laid out and has a measured height.
        ll_top_search_height.post(new Runnable() {
            @Override
            public void run() {
                antionBarSize = ll_top_search_height.getMeasuredHeight();
            }
        });
        // Attached last, after headerHeight is set, because the listener compares against it.
        mAppBarLayout.addOnOffsetChangedListener(onOffsetChangedListener);
    }

    /**
     * Handles both the back icon and the hardware back key: in the collapsed state it re-expands
     * the header, otherwise it runs the double-press exit check.
     */
    public void backCancle() {
        if (isHideHeaderLayout) {
            // Reverses each step of the collapse branch in onOffsetChanged: the NoScroll flag is
            // set again, "open" is posted, the tabs are hidden and the top search is shown.
            vp_view.setNoScroll(true);
            isHideHeaderLayout = false;
            EventBus.getDefault().post(new MessageEvent("open"));
            ll_tab.setVisibility(View.GONE);//隐藏tab
            ll_top_search_height.setVisibility(View.VISIBLE);//展开top
            mAppBarLayout.setExpanded(true, true);
            // Re-attaching after 50 ms means offsets reported during the first 50 ms of the
            // animated expansion are not seen. After that, scrolling back past the threshold
            // collapses again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAppBarLayout.addOnOffsetChangedListener(onOffsetChangedListener);
                }
            }, 50);
        } else {
            // First press at t=10000 ms with firstTimeTime 0: the difference is 10000, more than
            // 2000, so a toast shows and 10000 is stored. A second press at 11500 gives 1500, so
            // all activities are finished and the process exits. A difference of exactly 2000 also
            // exits.
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTimeTime > 2000) {
                Toast.makeText(AppApplication.getInstance(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                firstTimeTime = secondTime;
            } else {
                AppManager.getAppManager().finishAllActivity();
                System.exit(0);
            }
        }
    }

    /**
     * Starting at 0 makes the first press's difference far larger than 2000, so it always shows
     * the toast rather than exiting.
     */
    private long firstTimeTime = 0;//双击退出

    @Override
    public void onBackPressed() {
        // The hardware back key behaves exactly like the back icon.
        backCancle();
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
        // Releases the ButterKnife view bindings made in onCreateView.
        unbinder.unbind();
    }

    /**
     * Supplies one PostListFragment per entry in TABTITLES, using the child fragment manager
     * passed in by initPager.
     */
    private class MyViewPagerAdapter extends FragmentPagerAdapter {

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when the manager holds no fragment for that
            // position yet, so this records the last newly created page.
            postition = position;
            return PostListFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // Three pages, one per tab title.
            return TABTITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TABTITLES[position];
        }
    }

}
