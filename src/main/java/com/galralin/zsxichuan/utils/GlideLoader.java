/*
 * Adapts the image picker's loader interface to Glide, so picked images are shown center-cropped,
 * with no placeholder or error image set.
 */
package com.galralin.zsxichuan.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yancy.imageselector.ImageLoader;

/**
 * 图片选择器（ImageSelector）的图片加载：用 Glide 加载本地图片缩略图
 */
public class GlideLoader implements ImageLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        Glide.with(context)
                .load(path)
                .centerCrop()
                .into(imageView);
    }
}
