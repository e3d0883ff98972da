/*
 * Full-screen image viewer. The constructor stores the URL list and start index, then builds a
 * ViewPager whose adapter creates one ImageView per page on demand and loads the image with Glide.
 * Pages are added and removed as the pager scrolls, a click on any page closes the dialog, and
 * show() stretches the window to fill the screen.
 */
package com.galralin.zsxichuan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 全屏看大图：左右滑动翻看 images，从第 index 张开始，点图片关闭
 */
public class PreviewPhotoDialog extends Dialog {

    private ArrayList<String> images;
    private int index;

    /**
     * images must not be null, because initView reads images.size() straight away.
     */
    public PreviewPhotoDialog(Context context, int style, ArrayList<String> images, int index) {
        super(context, style);
        this.images = images;
        this.index = index;
        initView(context);
    }

    private void initView(Context context) {
        ViewPager viewPager = new ViewPager(context);
        viewPager.setBackgroundColor(Color.BLACK);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // An empty list gives zero pages, leaving only the black background.
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so view and key
                // are compared by identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A fresh ImageView is built for each page the pager asks for; destroyItem removes
                // it again when the page leaves the pager's kept range, so only pages near the
                // current one stay attached.
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                // The page is added to the container before loading starts, so Glide draws into a
                // view that is already attached.
                container.addView(imageView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                Glide.with(getContext()).load(images.get(position)).fitCenter().into(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The start page is set only for an index inside 0..size-1; for example, index 5 with 3
        // images is ignored and the pager opens at page 0.
        if (index >= 0 && index < images.size()) {
            viewPager.setCurrentItem(index);
        }
        setContentView(viewPager);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            // setLayout runs after super.show() so the dialog fills the screen in both directions.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
