/*
 * Shows a paged list of services filtered by a category group and one of its subcategories, with
 * the filter picked from two drop-down popups. On start it fetches all categories, selects the
 * group given in the "groupIndex" extra and that group's first subcategory, then loads page 1.
 * Changing either filter, pulling to refresh or scrolling to the end all call dataListRequest,
 * which reads the shared page, isRefresh, isMore, parent_id and category_id fields. Each
 * successful reply fills dataListAll, which the recycler shows through a header/footer wrapper,
 * and page advances only when the reply is non-empty. initRclAdapter must run before any list
 * request, since it creates httpUtils and the wrapper adapter that the replies use.
 */
package com.galralin.zsxichuan.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.adapter.ServiceListRecycleViewAdapter;
import com.galralin.zsxichuan.adapter.ServicePopupListAdapter;
import com.galralin.zsxichuan.base.BaseActivity;
import com.galralin.zsxichuan.bean.ServiceListInfo;
import com.galralin.zsxichuan.bean.ServiceTypeLocalInfo;
import com.galralin.zsxichuan.dialog.CommonPopupwindow;
import com.galralin.zsxichuan.refresh.loadmorefresh.LoadingFooter;
import com.galralin.zsxichuan.refresh.loadmorefresh.RecyclerViewStateUtils;
import com.galralin.zsxichuan.retrofitclient.BaseSubscriber;
import com.galralin.zsxichuan.retrofitclient.ExceptionHandle;
import com.galralin.zsxichuan.retrofitclient.HttpResponse;
import com.galralin.zsxichuan.retrofitclient.RetrofitClient;
import com.galralin.zsxichuan.utils.HttpUtils;
import com.galralin.zsxichuan.utils.PropertyUtil;
import com.galralin.zsxichuan.utils.StringUtil;
import com.galralin.zsxichuan.utils.ToastUtil;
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
 * 服务列表
 */

public class ServiceListActivity extends BaseActivity {
    @BindView(R.id.rcl_service_list)
    RecyclerView rcl_service_list;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_group)
    TextView tv_group;
    @BindView(R.id.tv_child)
    TextView tv_child;
    @BindView(R.id.ll_popup)
    View ll_popup;
    @BindView(R.id.ll_popup_left)
    View ll_popup_left;
    @BindView(R.id.ll_popup_right)
    View ll_popup_right;

    /**
     * A new popup is built on each filter tap and kept here so the item click listener can dismiss
     * it.
     */
    CommonPopupwindow commonPopupwindow;
    /**
     * Switches the list between its loading, error and hidden-loading states, given the page and
     * the refresh flag; created in initRclAdapter.
     */
    HttpUtils<ServiceListInfo> httpUtils;

    /**
     * Category tree from the server. It stays null until a category reply with code "0" arrives,
     * and both popup taps do nothing while it is null.
     */
    List<ServiceTypeLocalInfo> typeLocalInfoList;
    /**
     * Index of the selected group in typeLocalInfoList; it must be below that list's size when the
     * categories arrive.
     */
    int groupIndex = 0;//点到哪个分类
    /**
     * Next page to request, starting at 1. It is reset to 1 on refresh or on a new filter, and
     * raised after each non-empty page.
     */
    int page = 1;
    /**
     * Page size, sent with each request and passed to httpUtils and the footer helper.
     */
    int pageCount = 10;
    /**
     * Counts the list requests. Only the reply to the latest one is shown, so a new category or a
     * pull to refresh replaces a page that is still loading.
     */
    int listRequest = 0;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    /**
     * Backing list shared with ServiceListRecycleViewAdapter. It is cleared and refilled in place
     * so the adapter keeps seeing the same list.
     */
    List<ServiceListInfo> dataListAll = new ArrayList<>();
    /**
     * Set false when a page comes back empty; scrolling to the end then starts no request until a
     * later non-empty page sets it true again.
     */
    boolean isMore = true;
    /**
     * True after a pull to refresh and false after a scroll to the end; it decides whether an
     * empty page shows the no-data layout or the end footer.
     */
    boolean isRefresh = false;
    /**
     * Default ids, used only until the category reply replaces them with the selected group and
     * subcategory.
     */
    int    parent_id = 17;
    int    category_id = 18;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_list;
    }

    @Override
    public void initView() {
        super.initView();
        // Falls back to the first group when the caller sent no index.
        groupIndex = getIntent().getIntExtra("groupIndex", 0);
        refreshLayout.setEnableLoadmore(false);//是否启用上拉加载功能
        refreshLayout.setEnableFooterTranslationContent(false);//是否统一加载内容布局
        refreshLayout.setEnableLoadmoreWhenContentNotFull(false);//是否在列表不满一页时候开启上拉加载功能
        // Pull to refresh restarts at page 1; the old rows stay on screen until the page 1 reply
        // clears them.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                isRefresh = true;
                dataListRequest();//请求数据
            }
        });

        // Must come before serviceTypeLocalList, whose reply calls dataListRequest, and that uses
        // httpUtils and the wrapper adapter.
        initRclAdapter();//初始化adapter
        serviceTypeLocalList();

    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    @OnClick({R.id.common_iv_back,R.id.ll_popup_left,R.id.ll_popup_right,R.id.tv_search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_iv_back:
                finish();
                break;
            case R.id.tv_search:
                startActivity(new Intent(this,SearchServiceActivity.class));
                break;
            case R.id.ll_popup_left://点左边
                // Categories have not arrived yet, so there is nothing to list.
                if (typeLocalInfoList == null) {
                    break;
                }
                List<String> typeGroupList = new ArrayList<>();
                for (int i = 0; i < typeLocalInfoList.size(); i++) {
                    typeGroupList.add(typeLocalInfoList.get(i).getParent_title());
                }

                popupWindowShow(typeGroupList,0);//list数据，0点左边1点右边
                break;
            case R.id.ll_popup_right://点右边
                if (typeLocalInfoList == null) {
                    break;
                }
                List<String> typeChildList = new ArrayList<>();

                // Lists only the subcategories of the group selected now.
                for (int i = 0; i < typeLocalInfoList.get(groupIndex).getSubset().size(); i++) {
                    typeChildList.add(typeLocalInfoList.get(groupIndex).getSubset().get(i).getCategory_title());
                }
                popupWindowShow(typeChildList,1);//list数据，0点左边1点右边
                break;
        }
    }

    /**
     * 请求所有服务分类
     */
    private void serviceTypeLocalList() {
        // On code "0", selects group groupIndex and its first subcategory, shows their titles,
        // then loads page 1. Every group must have at least one subset entry, or get(0) throws.
        // On a failure the empty layout offers a retry, which asks for the categories again.
        RetrofitClient.getInstance().postServiceTypeAllLocalList(new BaseSubscriber<HttpResponse<List<ServiceTypeLocalInfo>>>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                hideLoadingDialog();
                emptyLayoutNetworkError();
                Toast.makeText(ServiceListActivity.this, responeThrowable.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(HttpResponse httpResponse) {
                hideLoadingDialog();
                Log.i("onNext", new Gson().toJson(httpResponse));
                // With any other code, the dialog is hidden and no list request is made.
                if (httpResponse.getCode().equals("0")) {
                    typeLocalInfoList = (List<ServiceTypeLocalInfo>) httpResponse.getData();

                    ServiceTypeLocalInfo serviceTypeLocalInfo = typeLocalInfoList.get(groupIndex);
                    parent_id = serviceTypeLocalInfo.getParent_id();
                    category_id = serviceTypeLocalInfo.getSubset().get(0).getCategory_id();

                    tv_group.setText(serviceTypeLocalInfo.getParent_title());
                    tv_child.setText(serviceTypeLocalInfo.getSubset().get(0).getCategory_title());

                    dataListRequest();
                }
            }
        });

        // Shown after the request is started; both reply paths hide it again.
        showLoadingDialog();
    }

    /**
     * Builds a new drop-down under ll_popup listing the given titles. Type 0 means the titles are
     * groups: a pick switches the group and resets to its first subcategory. Any other type means
     * subcategories of the current group. Either pick clears the shown rows, restarts at page 1
     * and requests the list.
     */
    public void popupWindowShow(List<String> list, final int type) {
        commonPopupwindow = new CommonPopupwindow(this );

        View viewPopup = LayoutInflater.from(this ).inflate(R.layout.item_common_single_list_maxh, null);
        commonPopupwindow.setContentView(viewPopup);
        ListView lv_service_popup = (ListView) viewPopup.findViewById(R.id.lv_service_popup);
        ServicePopupListAdapter adapter = new ServicePopupListAdapter(this ,list);
        lv_service_popup.setAdapter(adapter);

        // Drops the popup just below the filter bar, offset 2 pixels down.
        commonPopupwindow.showAsDropDown(ll_popup, 0, 2);

        lv_service_popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                page = 1;
                // Empties the rows at once so the old category's items are not shown while the new
                // page loads.
                dataListAll.clear();
                mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
                // Example: picking the third group sets groupIndex to 2 and category_id to the id
                // of that group's first subcategory.
                if (type==0){
                    groupIndex = position;
                    ServiceTypeLocalInfo serviceTypeLocalInfo = typeLocalInfoList.get(groupIndex);
                    parent_id = serviceTypeLocalInfo.getParent_id();

                    tv_group.setText(serviceTypeLocalInfo.getParent_title());
                    tv_child.setText(serviceTypeLocalInfo.getSubset().get(0).getCategory_title());
                    category_id = serviceTypeLocalInfo.getSubset().get(0).getCategory_id();

                    dataListRequest();
                }else {
                    ServiceTypeLocalInfo serviceTypeLocalInfo = typeLocalInfoList.get(groupIndex);

                    tv_child.setText(serviceTypeLocalInfo.getSubset().get(position).getCategory_title());
                    category_id = serviceTypeLocalInfo.getSubset().get(position).getCategory_id();
                    dataListRequest();
                }
                // Dismissed after the request starts, whichever type was picked.
                commonPopupwindow.dismiss();
            }
        });

    }

    /**
     * 初始化recycleview的adapter
     */
    private void initRclAdapter() {
        emptyLayoutAdd();
        httpUtils = new HttpUtils<>(this,rcl_service_list,pageCount,emptyLayout,refreshLayout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rcl_service_list.setLayoutManager(layoutManager);
        /** 设置adapter */
        ServiceListRecycleViewAdapter adapter = new ServiceListRecycleViewAdapter(this, dataListAll);
        // Wraps the list adapter so a loading footer can be attached; data changes are announced
        // through this wrapper.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        rcl_service_list.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        // Reaching the end of the list calls onLoadNextPage in mOnScrollListener.
        rcl_service_list.addOnScrollListener(mOnScrollListener);
        adapter.setOnItemClickListener(new ServiceListRecycleViewAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {//点击

                Intent intent = new Intent(ServiceListActivity.this, ServiceDetalisActivity.class);
                // The detail screen receives the tapped service's id under "service_id".
                intent.putExtra("service_id", dataListAll.get(position).getId());
                startActivity(intent);
            }
            @Override
            public void onCallClick(View view, int position) {//拨打电话的
                // A user with no login token is sent to the login screen instead of the dialer.
                if (StringUtil.isEmpty(PropertyUtil.getPropertyUtil().getUserInfo().getToken())) {
                    startActivity(new Intent(ServiceListActivity.this, LoginActivity.class));
                }else {
                    String phone = dataListAll.get(position).getMobile();
                    if (StringUtil.isEmpty(phone)){
                        ToastUtil.shortToast(ServiceListActivity.this, "手机号异常");
                    }else {
                        // ACTION_DIAL opens the dialer with the number filled in; the user still
                        // places the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }

            }
        });
        // Retrying from the error view repeats the list request with the current page and filters.
        httpUtils.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataListRequest();
            }
        });
        // A tap on the empty layout retries whichever step failed: the categories if they never
        // arrived, otherwise the list.
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayoutLoding();
                if (typeLocalInfoList == null) {
                    serviceTypeLocalList();
                } else {
                    dataListRequest();
                }
            }
        });
    }

    /**
     * 请求网络及列表数据
     */
    private void dataListRequest() {
        // Tags this request for onNext. Example: if requests 4 and 5 are both in flight, the reply
        // to 4 sees listRequest 5 and is dropped.
        final int request = ++listRequest;
        // Shows the loading state that fits a first page, a refresh or a further page.
        httpUtils.loding(page,isRefresh,isMore);
        RetrofitClient.getInstance().postServiceList(parent_id,category_id,page,pageCount,new BaseSubscriber<HttpResponse<List<ServiceListInfo>>>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                httpUtils.error(page,isRefresh);
                Toast.makeText(ServiceListActivity.this, responeThrowable.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(HttpResponse httpResponse) {
                if (request != listRequest) {
                    return;
                }
                httpUtils.hideLoding(page,isRefresh);
                Log.i("onNext", new Gson().toJson(httpResponse));
                if (httpResponse.getCode().equals("0")) {
                    List<ServiceListInfo> dataList = (List<ServiceListInfo>) httpResponse.getData();
                    // Page 1 replaces the rows; later pages are appended.
                    if(page==1){
                        dataListAll.clear();
                    }
                    dataListAll.addAll(dataList);
                    mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
                    // An empty page ends paging: page stays the same and isMore turns false.
                    if (dataList.size()<=0){
                        isMore = false;
                        // Only an empty first load, not started by a refresh, shows the no-data
                        // layout; an empty refresh or later page shows the end footer instead.
                        if(page==1&&!isRefresh){
                            emptyLayout.setErrorType(EmptyLayout.NODATA);
                        }else {
                            refreshState(LoadingFooter.State.TheEnd);
                        }
                    }else {
                        // Example: once page 1 arrives, page becomes 2, which the next scroll to
                        // the end requests.
                        page++;
                        isMore = true;
                    }
                }else {

                    // A code other than "0" is shown the same way as a network error.
                    httpUtils.error(page,isRefresh);
                }
            }
        });
    }

    /**
     * Sets the list footer to the given state. Only the network-error footer gets a click handler,
     * and that handler repeats the list request.
     */
    public void refreshState(LoadingFooter.State state) {
        if (state == LoadingFooter.State.NetWorkError) {
            RecyclerViewStateUtils.setFooterViewState(this, rcl_service_list,pageCount, state, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dataListRequest();
                }
            });
        } else {
            RecyclerViewStateUtils.setFooterViewState(this, rcl_service_list,pageCount, state, null);
        }
    }



    /**
     * Loads the next page when the list is scrolled to its end, unless the footer is already
     * loading or the last page came back empty.
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(rcl_service_list);
            if (state == LoadingFooter.State.Loading) {
                Log.d("@Cundong", "the state is Loading, just wait..");
                return;
            }else {
                // Clears the refresh flag so the reply is handled as a paging load.
                isRefresh = false;
                if(isMore){
                    refreshState(LoadingFooter.State.Loading);
                    dataListRequest();
                    return;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
