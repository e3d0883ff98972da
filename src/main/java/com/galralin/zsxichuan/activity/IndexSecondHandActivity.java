/*
 * Shows the second-hand listings as four swipeable category pages under a tab strip. initPager
 * gives the ViewPager an adapter that builds one IndexSecondHandFragment per position. It also
 * links the pager and the TabLayout so that swiping and tapping keep each other in step, and the
 * tab labels come from titles.
 */
package com.galralin.zsxichuan.activity;

import android.support.annotation.Nullable;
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
import com.galralin.zsxichuan.fragment.IndexSecondHandFragment;

/**
 * 闲置二手模块
 */
public class IndexSecondHandActivity extends BaseActivity {

    @BindView(R.id.vp_view)
    ViewPager vp_view;

    @BindView(R.id.tab_view)
    TabLayout tab_view;
    @BindView(R.id.tv_common_title_name)
    TextView tv_common_title_name;
    /**
     * Order matters: index i is both the tab label and the position passed to the fragment for
     * page i, and the array length sets the page count.
     */
    String[] titles = {"衣服", "数码", "家具", "二手车"};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_index_second_hand;
    }

    @Override
    public void initView() {
        super.initView();
        tv_common_title_name.setText("闲置二手");
        tab_view.setBackgroundResource(R.color.white);
        initPager();
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    @OnClick(R.id.common_iv_back)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_iv_back:
                finish();
                break;
        }
    }

    /**
     * 初始化Pager
     */
    private void initPager() {
        MyViewPagerAdapter mAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
        vp_view.setAdapter(mAdapter);
        vp_view.setCurrentItem(0);
        // With four pages, a limit of 4 keeps every page alive, so switching categories does not
        // rebuild fragments.
        vp_view.setOffscreenPageLimit(4);
        vp_view.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab_view));
        tab_view.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(vp_view));
        // setupWithViewPager also fills the tabs from getPageTitle.
        tab_view.setupWithViewPager(vp_view);
    }

    private class MyViewPagerAdapter extends FragmentPagerAdapter {
        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment exists yet for the position; later
         * visits reuse the stored one.
         */
        @Override
        public Fragment getItem(int position) {
            //按位置创建对应分类的fragment
            return IndexSecondHandFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
