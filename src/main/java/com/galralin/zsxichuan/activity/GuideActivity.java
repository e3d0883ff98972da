/*
 * Shows the first-run guide. Four image resources become full-size ImageViews paged by a
 * ViewPager, and each page is paired with a dot in a row below. Page changes move the highlighted
 * dot and show the enter button only on the last page. Tapping enter stores isFirst=false in the
 * isFirstGuide preferences, starts MainActivity and finishes this screen. onDestroy also passes
 * the activity to AppManager.finishActivity.
 */
package com.galralin.zsxichuan.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.galralin.zsxichuan.AppManager;
import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.base.BaseActivity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @BindView(R.id.guide_viewpager)
    ViewPager vp;
    @BindView(R.id.guide_ll)
    LinearLayout linear_LL;
    @BindView(R.id.tv_enter)
    TextView tv_enter;

    /**
     * imageViews and imageViews_Indicator are filled in the same loop, so index i in each refers
     * to the same guide page.
     */
    List<ImageView> imageViews = new ArrayList<>();

    ImageView imageViews_Indicator[];//指示器集合

    int imageViews_yindao[] = {R.mipmap.splash1, R.mipmap.splash2, R.mipmap.splash3,R.mipmap.splash4};
    /**
     * prove is the index of the dot currently highlighted; it starts at the first page.
     */
    int prove = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void initView() {
        super.initView();
        // One dot slot is made for each guide image, so the dot array and the page list always
        // have the same length.
        imageViews_Indicator = new ImageView[imageViews_yindao.length];
        vp.setOnPageChangeListener(this);
        tv_enter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferences spf = getSharedPreferences("isFirstGuide", MODE_PRIVATE);
                // commit() writes synchronously, so the flag is saved before MainActivity starts
                // and this activity finishes.
                spf.edit().putBoolean("isFirst", false).commit();
                Intent intent = new Intent(GuideActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        for (int i = 0; i < imageViews_yindao.length; i++) {
            ImageView im = new ImageView(this);
            im.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(GuideActivity.this).load(imageViews_yindao[i]).into(im); //使用glide加载图片资源
            imageViews.add(im);

            //添加点点导航
            ImageView indicator = new ImageView(this);
                indicator.setImageResource(R.mipmap.indicator);
            // The 10-pixel left padding spaces the dots apart in the row.
            indicator.setPadding(10, 0, 0, 0);
            linear_LL.addView(indicator);
            imageViews_Indicator[i] = indicator;
        }

        MyAdpater adpater = new MyAdpater();
        vp.setAdapter(adpater);
    }

    class MyAdpater extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The prebuilt view is both added to the container and returned as the page key, which
            // isViewFromObject then matches by identity.
            container.addView(imageViews.get(position));
            return imageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView(imageViews.get(position));
        }

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While prove is 0, which is the case at start and after returning to the first page, any
        // scroll marks the first dot as selected.
        if (prove == 0) {
            imageViews_Indicator[0].setImageResource(R.mipmap.selectindicator);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Example: moving from page 1 to page 2 highlights dot 2, resets dot 1 to the plain image
        // and sets prove to 2. Selecting the page that is already current only re-marks its own
        // dot.
        if (prove == position) { //判断index
            imageViews_Indicator[position].setImageResource(R.mipmap.selectindicator);
        } else {
            imageViews_Indicator[position].setImageResource(R.mipmap.selectindicator);
            imageViews_Indicator[prove].setImageResource(R.mipmap.indicator);
            prove = position;
        }

        // With four images, the enter button appears only at position 3.
        if (position == imageViews_yindao.length - 1) {
            tv_enter.setVisibility(View.VISIBLE);
        } else {
            tv_enter.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
