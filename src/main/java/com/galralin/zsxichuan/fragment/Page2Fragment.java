/*
 * Shows a service home page with a banner carousel, a vertical marquee of paired headlines, a
 * fixed grid of ten category icons and two server-filled service icon grids, and opens a detail or
 * list activity when one is tapped. onCreateView binds the views, fills the category grid and
 * requests the top and bottom icon lists. The banner and headline requests wait until the page
 * first becomes visible, guarded by isFirst. Each network callback treats code "0" as success and
 * builds its widget from the response data. Each click handler uses that same list, so a tapped
 * position maps back to its item.
 */
package com.galralin.zsxichuan.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.activity.IndexToutiaoDetailsActivity;
import com.galralin.zsxichuan.activity.LoginActivity;
import com.galralin.zsxichuan.activity.PostDetailsActivity;
import com.galralin.zsxichuan.activity.SearchServiceActivity;
import com.galralin.zsxichuan.activity.ServiceDetalisActivity;
import com.galralin.zsxichuan.activity.ServiceListActivity;
import com.galralin.zsxichuan.activity.ServiceLocalActivity;
import com.galralin.zsxichuan.activity.ServicePublishActivity;
import com.galralin.zsxichuan.activity.ServiceToutiaoListActivity;
import com.galralin.zsxichuan.adapter.MainIconAdapter;
import com.galralin.zsxichuan.adapter.ServiceIcon1Adapter;
import com.galralin.zsxichuan.adapter.ServiceIcon2Adapter;
import com.galralin.zsxichuan.base.BaseFragment;
import com.galralin.zsxichuan.bean.IndexBandInfo;
import com.galralin.zsxichuan.bean.IndexToutiao;
import com.galralin.zsxichuan.bean.ServiceAdverInfo;
import com.galralin.zsxichuan.retrofitclient.BaseSubscriber;
import com.galralin.zsxichuan.retrofitclient.ExceptionHandle;
import com.galralin.zsxichuan.retrofitclient.HttpResponse;
import com.galralin.zsxichuan.retrofitclient.RetrofitClient;
import com.galralin.zsxichuan.utils.PropertyUtil;
import com.galralin.zsxichuan.utils.StringUtil;
import com.galralin.zsxichuan.widget.MyGridView;
import com.galralin.zsxichuan.widget.VerticalMarqueeLayout;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Views are injected by ButterKnife in onCreateView, so none of these fields may be used before
 * that bind call.
 */
public class Page2Fragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.vmLayout)
    VerticalMarqueeLayout<IndexToutiao> vmLayout;
    @BindView(R.id.gv_main)
    MyGridView gv_main;
    @BindView(R.id.gv_service1)
    MyGridView gv_service1;
    @BindView(R.id.gv_service2)
    MyGridView gv_service2;

    /**
     * Marquee pages, each a group of one or two headlines. dataListRequest appends to it and
     * initVertical reads it, so a page index in the marquee is an index into this list.
     */
    List<List<IndexToutiao>> listListAll = new ArrayList<>();
    /**
     * Flat headline list from the last successful response, before it is split into pairs.
     */
    List<IndexToutiao> serviceVerticalBeans;
    private Unbinder unbinder;
    /**
     * Set to false after the first visible call, so the banner and headline requests run at most
     * once per fragment instance.
     */
    boolean isFirst = true;

    /**
     * This defers the two slower requests until the user actually sees the page, which matters
     * when it is preloaded by a pager. The first call that has isVisibleToUser true fires them.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isFirst) {
                indexBannerRequest();
                dataListRequest();
                isFirst = false;
            }
        }
    }

    /**
     * The layout is inflated without a parent, so its root layout params come from the inflated
     * XML alone.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_page2, null);
        // Binding must come before initView, because initAdapter writes to gv_main straight away.
        unbinder = ButterKnife.bind(this, view);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        initAdapter();
        // The two icon requests run on every view creation, unlike the banner and headline
        // requests, which are gated by isFirst.
        dataListRequestServioces("top");
        dataListRequestServioces("bottom");
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * Failures are ignored here with no toast, so the banner simply stays empty. A non-"0" code is
     * ignored too.
     */
    private void indexBannerRequest() {
        RetrofitClient.getInstance().postServiceBannerList(new BaseSubscriber<HttpResponse<List<IndexBandInfo>>>(subscriptions) {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {

            }

            @Override
            public void onNext(HttpResponse httpResponse) {
                Log.i("onNext", new Gson().toJson(httpResponse));
                if (httpResponse.getCode().equals("0")) {
                    List<IndexBandInfo> indexBandInfoList = (List<IndexBandInfo>) httpResponse.getData();
                    initBanner(indexBandInfoList);
                }
            }

        });
    }

    /**
     * Image URLs are collected in list order, so banner position i shows the image of
     * indexBandInfoList.get(i). This lets the click listener index the same list.
     */
    private void initBanner(List<IndexBandInfo> indexBandInfoList) {
        List<String> stringList = new ArrayList<>();
        for (int i = 0; i < indexBandInfoList.size(); i++)
            stringList.add(indexBandInfoList.get(i).getImg_url());

        //设置banner样式
        banner.setBannerStyle(1);
        //设置图片集合
        banner.setImages(stringList);
        //设置图片加载器
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                Glide.with(context).load(String.valueOf(path)).into(imageView);
            }
        });
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(1500);
        //设置指示器位置
        banner.setIndicatorGravity(6);
        // Type 1 opens a post and passes link_id as a string. Types 2 and 3 parse link_id as an
        // int, so a non-numeric id throws there. Any other type does nothing.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                IndexBandInfo indexBandInfo = indexBandInfoList.get(position);
                int type = indexBandInfo.getType();
                switch (type) {
                    case 1:
                        Intent intent = new Intent(getActivity(), PostDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("topic_id", indexBandInfo.getLink_id());
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case 2:
                        Intent intentService = new Intent(getActivity(), ServiceDetalisActivity.class);
                        // The "type" extra is the literal label 服务, which means "service".
                        intentService.putExtra("service_id", Integer.parseInt(indexBandInfo.getLink_id()));
                        intentService.putExtra("type", "服务");
                        startActivity(intentService);
                        break;
                    case 3:
                        Intent intentArticle = new Intent(getActivity(), IndexToutiaoDetailsActivity.class);
                        intentArticle.putExtra("article_id", Integer.parseInt(indexBandInfo.getLink_id()));
                        String url = "http://www.localnews.example/index/article/detail/id/" + indexBandInfo.getLink_id() + "/";
                        intentArticle.putExtra("url", url);
                        intentArticle.putExtra("title", "头条");
                        intentArticle.putExtra("content", "");
                        startActivity(intentArticle);
                        break;
                }
            }
        });
        //开始轮播
        banner.start();
    }

    /**
     * The titles and images arrays are parallel: the adapter pairs titles[i] with images[i], so
     * both need the same length and order.
     */
    private String[] titles = new String[]{"全职招聘", "兼职", "个人简介", "房屋租售", "家政服务", "汽车服务", "商务服务", "装修设计", "教育培训", "本地服务"};
    private int[] images = new int[]{R.mipmap.serve1, R.mipmap.serve2, R.mipmap.serve4, R.mipmap.serve3, R.mipmap.serve5, R.mipmap.serve6, R.mipmap.serve7, R.mipmap.serve8, R.mipmap.serve9, R.mipmap.serve10};

    private void initAdapter() {
        MainIconAdapter iconAdapter = new MainIconAdapter(getActivity(), titles, images);
        gv_main.setAdapter(iconAdapter);
        gv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The last icon, index 9, opens the local services screen. Positions 0 to 8 open
                // the generic list with groupIndex set to the tapped position, so reordering
                // titles changes what each list receives.
                switch (position) {
                    case 9:
                        startActivity(new Intent(getActivity(), ServiceLocalActivity.class));
                        break;
                    default:
                        Intent intent = new Intent(getActivity(), ServiceListActivity.class);
                        intent.putExtra("groupIndex", position);
                        startActivity(intent);
                }
            }
        });
    }

    /**
     * The click handler reads adverInfoList by grid position, so the adapter must show items in
     * list order. service_id must parse as an int, or the tap throws NumberFormatException.
     */
    private void initService1Adapter(List<ServiceAdverInfo> adverInfoList) {
        ServiceIcon1Adapter iconAdapter = new ServiceIcon1Adapter(getActivity(), adverInfoList);
        gv_service1.setAdapter(iconAdapter);
        gv_service1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(getActivity(), ServiceDetalisActivity.class);
                intent.putExtra("service_id", Integer.parseInt(adverInfoList.get(position).getService_id()));
                startActivity(intent);
            }
        });
    }

    /**
     * This is the same wiring as the top grid, but it drives gv_service2 with the "bottom" data
     * set.
     */
    private void initService2Adapter(List<ServiceAdverInfo> adverInfoList) {
        ServiceIcon2Adapter iconAdapter = new ServiceIcon2Adapter(getActivity(), adverInfoList);
        gv_service2.setAdapter(iconAdapter);
        gv_service2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(getActivity(), ServiceDetalisActivity.class);
                intent.putExtra("service_id", Integer.parseInt(adverInfoList.get(position).getService_id()));
                startActivity(intent);
            }
        });
    }

    /**
     * ButterKnife routes clicks on both views here, so the explicit listener interface needs no
     * manual setOnClickListener calls.
     */
    @OnClick({R.id.tv_service_publish, R.id.tv_search})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_service_publish:
                // A null or empty stored token counts as logged out and sends the user to log in
                // before publishing.
                if (StringUtil.isEmpty(PropertyUtil.getPropertyUtil().getUserInfo().getToken()))
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                else
                    startActivity(new Intent(getActivity(), ServicePublishActivity.class));
                break;
            case R.id.tv_search:
                startActivity(new Intent(getActivity(), SearchServiceActivity.class));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reached only from a successful headline response, after listListAll has been filled. The
     * builder chain must end with commit before startScroll.
     */
    public void initVertical() {
        vmLayout.datas(listListAll, R.layout.item_lamp_layout).builder(vmLayout.new OnItemBuilder() {

            @Override
            public void assemble(View contentView, List<IndexToutiao> toutiaoList) {
                TextView tv_info = (TextView) contentView.findViewById(R.id.tv_info);
                // Each group has at least one item, because empty responses add no group, so
                // get(0) is reached only for non-empty groups.
                tv_info.setText(toutiaoList.get(0).getTitle());
                // A one-item group hides the second row instead of leaving it blank.
                if (toutiaoList.size() <= 1)
                    contentView.findViewById(R.id.rl_item2).setVisibility(View.GONE);
                else {
                    TextView tv_info2 = (TextView) contentView.findViewById(R.id.tv_info2);
                    tv_info2.setText(toutiaoList.get(1).getTitle());
                }
            }
        }).listener(new VerticalMarqueeLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), ServiceToutiaoListActivity.class);
                // This local shadows the field and sends only the tapped pair, not the whole
                // response.
                List<IndexToutiao> serviceVerticalBeans = listListAll.get(position);
                // Category 12 matches the category requested in dataListRequest.
                intent.putExtra("category_id", 12);
                // The cast works because paired groups are built as ArrayList. A single-item group
                // is the response list itself, so it must also be an ArrayList for this cast to
                // hold.
                intent.putParcelableArrayListExtra("serviceVerticalBeans", (ArrayList<? extends Parcelable>) serviceVerticalBeans);
                startActivity(intent);
            }
        }).commit();
        vmLayout.startScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This releases the ButterKnife view references once the fragment is destroyed.
        unbinder.unbind();
    }

    /**
     * Requests headlines for category 12 with arguments 1 and 6. The result is split into pairs
     * for the two-row marquee.
     */
    private void dataListRequest() {
        RetrofitClient.getInstance().postIndexToutaioList(12, 1, 6, new BaseSubscriber<HttpResponse<List<IndexToutiao>>>(subscriptions) {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                Toast.makeText(getActivity(), responeThrowable.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(HttpResponse httpResponse) {
                Log.i("onNext", new Gson().toJson(httpResponse));
                if (httpResponse.getCode().equals("0")) {
                    serviceVerticalBeans = (List<IndexToutiao>) httpResponse.getData();
                    // A single item is added as a group of its own without pairing. An empty
                    // response makes no group, so the marquee stays empty.
                    if (serviceVerticalBeans.size() == 1) {
                        listListAll.add(serviceVerticalBeans);
                    } else {
                        int size = serviceVerticalBeans.size();
                        // An odd count drops the last item. For example, size 5 gives groupSize 2,
                        // so only indexes 0 to 3 are used and index 4 is discarded.
                        int groupSize = size / 2;
                        List<IndexToutiao> indexToutiaos = new ArrayList<>();
                        // Copies just the even-length prefix, which is the first groupSize * 2
                        // items.
                        for (int i = 0; i < groupSize * 2; i++) {
                            indexToutiaos.add(serviceVerticalBeans.get(i));
                        }
                        // Group i, counting from 1, takes flat indexes i*2-2 and i*2-1. For
                        // groupSize 2 this gives [0,1] and [2,3].
                        for (int i = 1; i <= groupSize; i++) {
                            List<IndexToutiao> group = new ArrayList<>();
                            // Counting j down from 2 to 1 adds the earlier item first, which keeps
                            // the pair in response order.
                            for (int j = 2; j >= 1; j--) {
                                IndexToutiao indexToutiao = indexToutiaos.get(i * 2 - j);
                                // Each item records its index in the flat list, so a receiver can
                                // tell where it sat in the original response.
                                indexToutiao.setPosition(i * 2 - j);
                                group.add(indexToutiao);
                            }
                            listListAll.add(group);
                        }
                    }
                    // initVertical is called even when no groups were added, which leaves the
                    // marquee with an empty list.
                    initVertical();
                } else {
                    Toast.makeText(getActivity(), httpResponse.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    /**
     * The same subscriber class serves both grids. The captured type string chooses which grid the
     * data fills.
     */
    private void dataListRequestServioces(String type) {
        RetrofitClient.getInstance().postServiceIconsList(type, new BaseSubscriber<HttpResponse<List<ServiceAdverInfo>>>(subscriptions) {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                Toast.makeText(getActivity(), responeThrowable.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(HttpResponse httpResponse) {
                Log.i("onNext", new Gson().toJson(httpResponse));
                if (httpResponse.getCode().equals("0")) {
                    // Only "top" and "bottom" are handled. Any other type string gets a successful
                    // response that is silently dropped.
                    if (type.equals("top")) {
                        List<ServiceAdverInfo> adverInfoList = (List<ServiceAdverInfo>) httpResponse.getData();
                        initService1Adapter(adverInfoList);
                    } else if (type.equals("bottom")) {
                        List<ServiceAdverInfo> adverInfoList = (List<ServiceAdverInfo>) httpResponse.getData();
                        initService2Adapter(adverInfoList);
                    }
                } else {
                    Toast.makeText(getActivity(), httpResponse.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

        });
    }
}
