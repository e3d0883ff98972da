/*
 * Hosts three pages, Page1Fragment, Page2Fragment and Page4Fragment, in a NoScrollViewPager, with
 * three tab labels whose indexes match the fragment list. selectTab moves the pager and recolors
 * the labels; the centre button opens MainCenterDialog, whose three choices start
 * PostPublishActivity with a "postType" extra. The back key goes first to the current page when it
 * implements FragmentBackPressed.
 */
package com.galralin.zsxichuan.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.base.BaseActivity;
import com.galralin.zsxichuan.dialog.MainCenterDialog;
import com.galralin.zsxichuan.fragment.Page1Fragment;
import com.galralin.zsxichuan.fragment.Page2Fragment;
import com.galralin.zsxichuan.fragment.Page4Fragment;
import com.galralin.zsxichuan.interf.FragmentBackPressed;
import com.galralin.zsxichuan.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页：首页、服务、我的 三个页面，中间按钮发布帖子
 */
public class MainActivity extends BaseActivity {

    /**
     * 与 Page1Fragment 自己的 vp_view 不同 id：Page1Fragment 用同一个 FragmentManager 装它的页面，
     * FragmentPagerAdapter 按 id + 位置给页面打标签
     */
    @BindView(R.id.vp_main)
    NoScrollViewPager vp_main;
    @BindView(R.id.tv_main_page1)
    TextView tv_main_page1;
    @BindView(R.id.tv_main_page2)
    TextView tv_main_page2;
    @BindView(R.id.tv_main_page4)
    TextView tv_main_page4;

    /**
     * Order matters: index 0, 1 and 2 hold page1, page2 and page4, and the adapter, selectTab and
     * onBackPressed all index into this list.
     */
    List<Fragment> fragments = new ArrayList<>();
    TextView[] tabs;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        super.initView();
        // tabs[i] must pair with fragments.get(i); selectTab colors labels by that same index.
        tabs = new TextView[]{tv_main_page1, tv_main_page2, tv_main_page4};
        fragments.add(new Page1Fragment());
        fragments.add(new Page2Fragment());
        fragments.add(new Page4Fragment());
        // 三个页面都保留，切换时不重建（FragmentPagerAdapter 切页时调用 setUserVisibleHint）
        vp_main.setOffscreenPageLimit(fragments.size() - 1);
        vp_main.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
        selectTab(0);
    }

    @Override
    public void initData() {
        super.initData();
    }

    private void selectTab(int index) {
        // false turns off the slide animation, so a tab tap jumps straight to the page.
        vp_main.setCurrentItem(index, false);
        for (int i = 0; i < tabs.length; i++) {
            // selectTab(1) colors tv_main_page2 with main_bar_color and the other two labels gray.
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.main_bar_color : R.color.gray));
        }
    }

    @OnClick({R.id.tv_main_page1, R.id.tv_main_page2, R.id.tv_main_page4, R.id.tv_main_center})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_main_page1:
                selectTab(0);
                break;
            case R.id.tv_main_page2:
                selectTab(1);
                break;
            case R.id.tv_main_page4:
                selectTab(2);
                break;
            case R.id.tv_main_center:
                showCenterDialog();
                break;
        }
    }

    private void showCenterDialog() {
        // A new dialog is built on each tap; each option maps to a fixed postType string passed
        // unchanged to the publish screen.
        MainCenterDialog mainCenterDialog = new MainCenterDialog(this, R.style.dialog);
        mainCenterDialog.setOnViewClickListener(new MainCenterDialog.OnViewClickListener() {
            @Override
            public void wenziViewClickListener() {
                startPostPublish("文字");
            }

            @Override
            public void tupianViewClickListener() {
                startPostPublish("图片");
            }

            @Override
            public void shipinViewClickListener() {
                startPostPublish("视频");
            }
        });
        mainCenterDialog.show();
    }

    private void startPostPublish(String postType) {
        Intent intent = new Intent(this, PostPublishActivity.class);
        intent.putExtra("postType", postType);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // 当前页面自己处理返回键（首页：再按一次退出）
        Fragment fragment = fragments.get(vp_main.getCurrentItem());
        // The pager's current index picks the fragment; pages that do not implement
        // FragmentBackPressed fall back to the superclass handling.
        if (fragment instanceof FragmentBackPressed) {
            ((FragmentBackPressed) fragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Serves fragments straight from the shared list; FragmentPagerAdapter calls getItem only when
     * it has no fragment stored for a position, so existing instances are reused.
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
