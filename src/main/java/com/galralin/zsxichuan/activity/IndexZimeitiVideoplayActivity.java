/*
 * Holds three video list pages, titled from TABTITLES, in a ViewPager linked to a TabLayout. Each
 * page is a VideoPlayListFragment built with its tab index. The back key goes to whichever page is
 * showing instead of closing the screen directly.
 */
package com.galralin.zsxichuan.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.base.BaseActivity;
import com.galralin.zsxichuan.fragment.VideoPlayListFragment;
import com.galralin.zsxichuan.interf.FragmentBackPressed;

import java.util.ArrayList;
import java.util.List;

/**
 * 自媒体列表
 */
public class IndexZimeitiVideoplayActivity extends BaseActivity {

    @BindView(R.id.vp_view)
    ViewPager vp_view;
    @BindView(R.id.tab_view)
    public TabLayout tab_view;

    /**
     * The array length sets the page count, and each title's position is the index given to its
     * fragment.
     */
    String[] TABTITLES = new String[]{"最新", "推荐", "最火"};
    List<Fragment> fragments = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_index_play;
    }

    @Override
    public void initView() {
        super.initView();
        initPager();

    }

    @Override
    public void initData() {
        super.initData();

    }


    //切换主页viewpager
    private void initPager() {
        // One fragment per title, in order, so that fragments.get(i) is the page for tab i.
        for (int i = 0; i < TABTITLES.length; i++) {
            VideoPlayListFragment fragment = VideoPlayListFragment.newInstance(i);
            fragments.add(fragment);
        }
        MyViewPagerAdapter mAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
        vp_view.setAdapter(mAdapter);
        vp_view.setCurrentItem(0);
        // With three pages and a limit of 2, every page stays alive once created, whichever tab is
        // selected.
        vp_view.setOffscreenPageLimit(2);
        vp_view.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab_view));
        tab_view.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(vp_view));
        // setupWithViewPager builds the tabs from the adapter's getPageTitle values.
        tab_view.setupWithViewPager(vp_view);
    }

    @OnClick({R.id.iv_back})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    private class MyViewPagerAdapter extends FragmentPagerAdapter {

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment with that position's tag
            // exists yet in the manager.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // fragments must hold at least this many items, or getItem fails for the last
            // positions.
            return TABTITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TABTITLES[position];
        }
    }


    @Override
    public void onBackPressed() {
        //判断 返回需要处理的分类播发
        int currentID = vp_view.getCurrentItem();
        // Every page must implement FragmentBackPressed or this cast throws. super.onBackPressed
        // is never called here, so the page decides whether to leave. The shown page is the one the
        // pager adapter tagged, which after a recreation is not the one in fragments.
        FragmentBackPressed fragment = (FragmentBackPressed) getSupportFragmentManager().findFragmentByTag("android:switcher:" + vp_view.getId() + ":" + currentID);
        fragment.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
