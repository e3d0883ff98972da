/*
 * Wraps Glide loads into ImageViews using flat colour placeholders. The variants differ only in
 * placeholder colour, scaling, and whether caching is bypassed. Each uses the same colour for
 * placeholder and error, so a failed load looks the same as one still in progress.
 */
package com.galralin.zsxichuan.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Glide 图片加载（占位图用纯色）
 */
public class GlideUtils {

    /**
     * Parsed once when the class loads. Each load wraps it in a new ColorDrawable, so views never
     * share one drawable instance.
     */
    private static final int COLOR_PLACEHOLDER = Color.parseColor("#FFEEEEEE");
    private static final int COLOR_USER = Color.parseColor("#FFDDDDDD");

    /**
     * 普通图片，居中裁剪
     */
    public static void loadImageView(Context context, String path, ImageView imageView) {
        Glide.with(context)
                .load(path)
                .placeholder(new ColorDrawable(COLOR_PLACEHOLDER))
                .error(new ColorDrawable(COLOR_PLACEHOLDER))
                .centerCrop()
                .into(imageView);
    }

    /**
     * 普通图片，按 ImageView 自己的 scaleType 显示（不做变换）
     */
    public static void loadImageView2(Context context, String path, ImageView imageView) {
        // dontTransform skips Glide's default fit based on the view's scaleType, leaving all
        // scaling to the ImageView itself.
        Glide.with(context)
                .load(path)
                .placeholder(new ColorDrawable(COLOR_PLACEHOLDER))
                .error(new ColorDrawable(COLOR_PLACEHOLDER))
                .dontTransform()
                .into(imageView);
    }

    /**
     * 视频封面，黑色占位
     */
    public static void loadImageViewBlack(Context context, String path, ImageView imageView) {
        // Same as loadImageView except that the placeholder and error colour is black.
        Glide.with(context)
                .load(path)
                .placeholder(new ColorDrawable(Color.BLACK))
                .error(new ColorDrawable(Color.BLACK))
                .centerCrop()
                .into(imageView);
    }

    /**
     * 用户头像
     */
    public static void loadImageViewUser(Context context, String path, ImageView imageView) {
        Glide.with(context)
                .load(path)
                .placeholder(new ColorDrawable(COLOR_USER))
                .error(new ColorDrawable(COLOR_USER))
                .centerCrop()
                .into(imageView);
    }

    /**
     * 当前用户自己的头像：换头像后地址可能不变，所以不走缓存
     */
    public static void loadImageViewUserUser(Context context, String path, ImageView imageView) {
        // Both the memory cache and the disk cache are bypassed, so every call reloads from the
        // source. Use it only where the same path may point to new content.
        Glide.with(context)
                .load(path)
                .placeholder(new ColorDrawable(COLOR_USER))
                .error(new ColorDrawable(COLOR_USER))
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .centerCrop()
                .into(imageView);
    }
}
