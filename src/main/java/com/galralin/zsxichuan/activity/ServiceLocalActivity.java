/*
 * Shows local services in two panes: category groups in a list on the left, and on the right an
 * expandable list of the chosen group's subsets with their services as children. One request
 * fetches the category tree; its reply fills the left list and shows the first group on the right.
 * Picking a group rebuilds the right-hand adapter. The shared subset field tracks the group on
 * show, so a child tap can look up the service id and open the detail screen.
 */
package com.galralin.zsxichuan.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.adapter.ServiceLocalExpandListAdapter;
import com.galralin.zsxichuan.adapter.ServiceLocalTypeAdapter;
import com.galralin.zsxichuan.base.BaseActivity;
import com.galralin.zsxichuan.bean.ServiceTypeLocalInfo;
import com.galralin.zsxichuan.retrofitclient.BaseSubscriber;
import com.galralin.zsxichuan.retrofitclient.ExceptionHandle;
import com.galralin.zsxichuan.retrofitclient.HttpResponse;
import com.galralin.zsxichuan.retrofitclient.RetrofitClient;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有分类的本地服务
 */

public class ServiceLocalActivity extends BaseActivity {

    @BindView(R.id.tv_common_title_name)
    TextView tv_common_title_name;
    @BindView(R.id.lv_service_type)
    ListView lv_service_type;
    @BindView(R.id.expanded_list)
    ExpandableListView expanded_list;

    /**
     * Stays null until a reply with code "0" arrives.
     */
    List<ServiceTypeLocalInfo> typeLocalInfoList;
    /**
     * Subsets shown on the right. The child click listener reads this field, so it must be set
     * before initexpandedList is called.
     */
    private List<ServiceTypeLocalInfo.SubsetBean> subset;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_local;
    }

    @Override
    public void initView() {
        super.initView();
        tv_common_title_name.setText("本地服务");
        serviceTypeLocalList();
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    @OnClick({R.id.common_iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_iv_back:
                finish();
                break;
        }
    }

    /**
     * 本地服务分类
     */
    private void serviceTypeLocalList() {
        // On code "0", fills the left list and shows the first category's subsets on the right.
        // An empty list leaves both sides empty.
        RetrofitClient.getInstance().postServiceTypeLocalList(new BaseSubscriber<HttpResponse<List<ServiceTypeLocalInfo>>>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                // A failure only hides the dialog; both lists stay empty and no retry is offered.
                hideLoadingDialog();
            }

            @Override
            public void onNext(HttpResponse httpResponse) {
                hideLoadingDialog();
                Log.i("onNext", new Gson().toJson(httpResponse));
                if (httpResponse.getCode().equals("0")) {
                    typeLocalInfoList = (List<ServiceTypeLocalInfo>) httpResponse.getData();
                    initTypeList();//显示左边list
                    if (!typeLocalInfoList.isEmpty()) {
                        subset = typeLocalInfoList.get(0).getSubset();
                        initexpandedList(subset);
                    }

                }
            }
        });

        showLoadingDialog();
    }
    /**
     * 显示左边list
     * */
    public void initTypeList(){
        List<String> typeList = new ArrayList<>();
        for (int i = 0; i < typeLocalInfoList.size(); i++) {
            typeList.add(typeLocalInfoList.get(i).getParent_title());
        }
        final ServiceLocalTypeAdapter adapter = new ServiceLocalTypeAdapter(this, typeList);
        lv_service_type.setAdapter(adapter);
        // Highlights the first group, which matches the subsets shown on the right at start.
        adapter.setIndex(0);
        lv_service_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setIndex(position);
                adapter.notifyDataSetChanged();
                //显示右边内容
                subset = typeLocalInfoList.get(position).getSubset();
                initexpandedList(subset);
            }
        });
    }
    /**
     * 显示右边List
     * */
    public void initexpandedList(List<ServiceTypeLocalInfo.SubsetBean> subsetBeanList){
        // A new adapter each time replaces the previous group's content.
        ServiceLocalExpandListAdapter expandListAdapter = new ServiceLocalExpandListAdapter(this, subsetBeanList);
        expanded_list.setAdapter(expandListAdapter);
        // Every subset is expanded so all services show without a tap. Because the group click
        // listener returns true, none of them can be collapsed.
        for (int i = 0; i < subsetBeanList.size(); i++) {
            expanded_list.expandGroup(i);
        }
        //屏蔽父节点点击
        expanded_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        //子节点点击进入服务详情
        expanded_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // groupPosition picks the subset and childPosition the service within it; for
                // example, group 1, child 0 opens the first service of the second subset.
                int  service_id = subset.get(groupPosition).getServices().get(childPosition).getId();
                Intent  intent = new Intent(ServiceLocalActivity.this,ServiceDetalisActivity.class);
                intent.putExtra("service_id",service_id);
                startActivity(intent);
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
