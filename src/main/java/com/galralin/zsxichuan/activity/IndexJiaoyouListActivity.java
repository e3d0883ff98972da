/*
 * 交友 screen with two pages, 男生 and 女生, each an IndexJiaoyouFragment created with its page
 * position. It hides the common title bar and switches pages through a TabLayout linked to the
 * ViewPager. Clicking iv_back_back finishes the activity.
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
import com.galralin.zsxichuan.fragment.IndexJiaoyouFragment;

/**
 * 交友
 */
public class IndexJiaoyouListActivity extends BaseActivity {

    @BindView(R.id.rl_common_title)
    View rl_common_title;
    @BindView(R.id.vp_view)
    ViewPager vp_view;
    @BindView(R.id.tab_view)
    public TabLayout tab_view;

    /**
     * Position 0 is 男生 and position 1 is 女生. newInstance receives that index, so reordering the
     * titles changes which label each fragment position appears under.
     */
    String[] TABTITLES = new String[]{"男生", "女生"};


    @Override
    protected int getLayoutId() {
        return R.layout.activity_index_jiaoyou;
    }

    @Override
    public void initView() {
        super.initView();
        rl_common_title.setVisibility(View.GONE);
        initPager();
    }

    @Override
    public void initData() {
        super.initData();
    }

    private void initPager() {
        IndexJiaoyouListActivity.MyViewPagerAdapter mAdapter = new IndexJiaoyouListActivity.MyViewPagerAdapter(getSupportFragmentManager());
        vp_view.setAdapter(mAdapter);
        // With two pages, a limit of 2 keeps both fragments alive while the user switches between
        // them.
        vp_view.setOffscreenPageLimit(2);
        // The two listeners link the pager and the tabs in both directions, and setupWithViewPager
        // then creates one tab for each getPageTitle entry.
        vp_view.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab_view));
        tab_view.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(vp_view));
        tab_view.setupWithViewPager(vp_view);
    }

    private class MyViewPagerAdapter extends FragmentPagerAdapter {
        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a new fragment for the given index; FragmentPagerAdapter reuses the
            // fragment it already holds for that position.
            return IndexJiaoyouFragment.newInstance(position);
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

    @OnClick({R.id.iv_back_back})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_back:
                finish();
                break;

            default:
                break;
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
