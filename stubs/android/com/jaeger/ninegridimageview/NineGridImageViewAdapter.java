/*
 * Stand-in for com.jaeger.ninegridimageview.NineGridImageViewAdapter: tells a NineGridImageView how to
 * make and fill each ImageView and what a tap or long press on one does.
 */
package com.jaeger.ninegridimageview;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

public abstract class NineGridImageViewAdapter<T> {

    /** 把数据 t 显示到 imageView */
    protected abstract void onDisplayImage(Context context, ImageView imageView, T t);

    /** 生成一个格子的 ImageView */
    protected ImageView generateImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    protected void onItemImageClick(Context context, ImageView imageView, int index, List<T> list) {
    }

    /** 返回 true 表示消费了长按 */
    protected boolean onItemImageLongClick(Context context, ImageView imageView, int index, List<T> list) {
        return false;
    }
}
