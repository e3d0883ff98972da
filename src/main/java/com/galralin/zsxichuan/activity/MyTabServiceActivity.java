/*
 * Shows a screen titled "我的服务" with a view pager of two fragments, publish first and collection
 * second, kept in step with a tab layout in both directions. initView sets the title and then
 * builds the pager, so the bound fields must already be filled when it runs. The fragments list is
 * shared with the inner adapter, which serves pages straight from it. The back button closes the
 * activity.
 */
package com.galralin.zsxichuan.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.base.BaseActivity;
import com.galralin.zsxichuan.base.HeaderViewPagerFragment;
import com.galralin.zsxichuan.fragment.MyServiceCollectionFragment;
import com.galralin.zsxichuan.fragment.MyServicePublishFragment;

import java.util.ArrayList;
import java.util.List;

public class MyTabServiceActivity extends BaseActivity {
    @BindView(R.id.tv_common_title_name)
    TextView tv_common_title_name;
    @BindView(R.id.vp_view)
    ViewPager vp_view;
    @BindView(R.id.tab_view)
    TabLayout tab_view;
    /**
     * List position is page and tab position: index 0 is the publish fragment, index 1 the
     * collection fragment.
     */
    List<HeaderViewPagerFragment> fragments;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_service;
    }

    @Override
    public void initView() {
        super.initView();
        tv_common_title_name.setText("我的服务");
        initPager();
    }

    @Override
    public void initData() {
        super.initData();
    }

    private void initPager() {
        // The list has to be filled before setAdapter, because the adapter reads its size and
        // items from this field.
        fragments = new ArrayList<>();
        fragments.add(MyServicePublishFragment.newInstance());
        fragments.add(MyServiceCollectionFragment.newInstance());
        MyViewPagerAdapter mAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
        vp_view.setAdapter(mAdapter);
        vp_view.setCurrentItem(0);
        // Pager to tab: a swipe selects the tab at the new page index.
        vp_view.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab_view));//设置联动
        // Tab to pager: tapping a tab moves the pager, so the two listeners keep both widgets on
        // the same index whichever one the user touches.
        tab_view.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(vp_view));//设置联动
    }

    @OnClick(R.id.common_iv_back)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class MyViewPagerAdapter extends FragmentPagerAdapter {
        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
