/*
 * Shows four tabbed pages of audio lists, one TinghuibaListFragment per title in TABTITLES, plus a
 * back button and a search button that opens SearchMusicActivity. initPager links the ViewPager
 * and the TabLayout in both directions, and setupWithViewPager takes the tab labels from the
 * adapter's page titles.
 */
package com.galralin.zsxichuan.activity;

import android.content.Intent;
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
import com.galralin.zsxichuan.fragment.TinghuibaListFragment;

//. 听会吧列表
public class IndexMusicListActivity extends BaseActivity {

    @BindView(R.id.tab_view)
    public TabLayout tab_view;
    @BindView(R.id.vp_view)
    ViewPager vp_view;
    /**
     * The array's length sets the page count and its entries the tab labels, and page i is
     * labelled TABTITLES[i].
     */
    String[] TABTITLES=  {"夜听","励志","历史","童话"};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_index_tinghuiba;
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

    private void initPager() {
        MyViewPagerAdapter mAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
        vp_view.setAdapter(mAdapter);
        // A limit of 3 with four pages keeps every created page alive, so switching tabs does not
        // rebuild them.
        vp_view.setOffscreenPageLimit(3);
        // Page swipes update the selected tab and tab taps move the pager, keeping the two in
        // step.
        vp_view.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab_view));
        tab_view.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(vp_view));
        tab_view.setupWithViewPager(vp_view);
    }

    /**
     * Builds each page by passing its index, 0 to 3, to TinghuibaListFragment.newInstance.
     */
    private class MyViewPagerAdapter extends FragmentPagerAdapter {
        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            return TinghuibaListFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return TABTITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TABTITLES[position];
        }
    }

    @Override
    @OnClick({R.id.iv_back, R.id.iv_search})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_search:
                startActivity(new Intent(this, SearchMusicActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
