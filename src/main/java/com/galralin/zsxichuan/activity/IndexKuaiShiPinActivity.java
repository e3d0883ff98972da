/*
 * Short-video screen with three tabs, 最新, 推荐 and 最火, each a VideoListFragment created for its
 * position. The ViewPager starts on page 0 and is linked to the TabLayout in both directions. Only
 * iv_back is wired to onClick, and it finishes the activity.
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
import com.galralin.zsxichuan.fragment.VideoListFragment;

/**
 * 快视频
 */
public class IndexKuaiShiPinActivity extends BaseActivity {


    @BindView(R.id.tab_post)
    public TabLayout tab_post;
    @BindView(R.id.vp_video)
    ViewPager vp_video;

    /**
     * Titles give both the tab labels and the page count. Their order sets the index that
     * VideoListFragment.newInstance receives, with 0 for 最新 through 2 for 最火.
     */
    String[] TABTITLES = new String[]{"最新", "推荐", "最火"};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_index_kuaishipin;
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
        IndexKuaiShiPinActivity.MyViewPagerAdapter mAdapter = new IndexKuaiShiPinActivity.MyViewPagerAdapter(getSupportFragmentManager());
        vp_video.setAdapter(mAdapter);
        // The pager opens on the first tab, 最新.
        vp_video.setCurrentItem(0);
        // From page 0 a limit of 2 reaches page 2, so once created all three fragments stay alive
        // whichever tab is shown.
        vp_video.setOffscreenPageLimit(2);
        vp_video.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab_post));
        tab_post.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(vp_video));
        // setupWithViewPager builds the tab strip from getPageTitle, so its three tabs match
        // TABTITLES.
        tab_post.setupWithViewPager(vp_video);
    }

    private class MyViewPagerAdapter extends FragmentPagerAdapter {
        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for a fragment only when none exists for that position, so
            // each index is created once while the adapter keeps it.
            return VideoListFragment.newInstance(position);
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

    @OnClick({R.id.iv_back})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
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
