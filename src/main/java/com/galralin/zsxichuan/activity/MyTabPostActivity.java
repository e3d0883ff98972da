/*
 * Hosts two fragment pages in a ViewPager tied to a TabLayout, with MyPostMainFragment first and
 * MyPostCallbackFragment second, under a fixed title. initPager fills the fragments list before
 * the adapter is set, and the adapter reads its pages and count from that list. The pager and tabs
 * are linked in both directions through listeners. The back button closes the screen.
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
import com.galralin.zsxichuan.fragment.MyPostCallbackFragment;
import com.galralin.zsxichuan.fragment.MyPostMainFragment;

import java.util.ArrayList;
import java.util.List;

public class MyTabPostActivity extends BaseActivity {
    @BindView(R.id.tv_common_title_name)
    TextView tv_common_title_name;
    @BindView(R.id.tab_view)
    TabLayout tab_view;
    @BindView(R.id.vp_view)
    ViewPager vp_view;

    List<HeaderViewPagerFragment> fragments;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_tab_post;
    }

    @Override
    public void initView() {
        super.initView();
        tv_common_title_name.setText("我的帖子");
        initPager();
    }

    @Override
    public void initData() {
        super.initData();

    }
    private void initPager(){
        // The order in which pages are added here sets the page order, and setCurrentItem(0) shows
        // the first one.
        fragments = new ArrayList<>();
        fragments.add(MyPostMainFragment.newInstance());
        fragments.add(MyPostCallbackFragment.newInstance());
        //viewPager加载adapter
        MyViewPagerAdapter mAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
        vp_view.setAdapter(mAdapter);
        vp_view.setCurrentItem(0);
        // The two listeners link both ways: swiping updates the selected tab, and picking a tab
        // moves the pager.
        vp_view.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab_view));
        tab_view.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(vp_view));
    }

    @OnClick({R.id.common_iv_back})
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

    /**
     * Serves pages straight from the fragments list, so its count and order follow that list. A
     * position outside the list would make get throw IndexOutOfBoundsException.
     */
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
