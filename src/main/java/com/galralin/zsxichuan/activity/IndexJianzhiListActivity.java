/*
 * Part-time job screen that hosts a single IndexJianzhiFragment page in a ViewPager linked to a
 * TabLayout. It reuses the jiaoyou layout, hides the tab strip and the alternate back icon, and
 * sets the common title text instead. Only the common back view is wired to onClick, and it
 * finishes the activity.
 */
package com.galralin.zsxichuan.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.base.BaseActivity;
import com.galralin.zsxichuan.fragment.IndexJianzhiFragment;

/**
 * 兼职中心
 */
public class IndexJianzhiListActivity extends BaseActivity {

    @BindView(R.id.tv_common_title_name)
    TextView tv_common_title_name;
    @BindView(R.id.vp_view)
    ViewPager vp_view;
    @BindView(R.id.iv_back_back)
    ImageView iv_back_back;
    @BindView(R.id.tab_view)
    public TabLayout tab_view;

    /**
     * The length of TABTITLES sets the page count, and its entries are the tab labels. Adding a
     * title adds a page, whose index is passed to IndexJianzhiFragment.newInstance.
     */
    String[] TABTITLES = new String[]{"兼职中心"};


    @Override
    protected int getLayoutId() {
        return R.layout.activity_index_jiaoyou;
    }

    @Override
    public void initView() {
        super.initView();
        tab_view.setVisibility(View.GONE);
        iv_back_back.setVisibility(View.GONE);
        tv_common_title_name.setText("兼职中心");
        initPager();
    }

    @Override
    public void initData() {
        super.initData();
    }

    private void initPager() {
        IndexJianzhiListActivity.MyViewPagerAdapter mAdapter = new IndexJianzhiListActivity.MyViewPagerAdapter(getSupportFragmentManager());
        vp_view.setAdapter(mAdapter);
        // With only one page, this offscreen limit has nothing extra to keep alive.
        vp_view.setOffscreenPageLimit(2);
        // The two listeners link the pager and the tabs in both directions, and setupWithViewPager
        // then builds the tabs from getPageTitle.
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
            // FragmentPagerAdapter calls getItem only when no fragment exists yet for that
            // position, so newInstance runs once per page while the adapter keeps it.
            return IndexJianzhiFragment.newInstance(position);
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

    @OnClick({R.id.common_iv_back})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_iv_back:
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
