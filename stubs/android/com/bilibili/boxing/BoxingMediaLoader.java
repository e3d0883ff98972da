/*
 * Stand-in for com.bilibili.boxing.BoxingMediaLoader: shows a media file's thumbnail (for a video, a frame
 * of it) in an ImageView, through Glide 3.7.
 */
package com.bilibili.boxing;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

public class BoxingMediaLoader {

    private static final BoxingMediaLoader INSTANCE = new BoxingMediaLoader();

    public static BoxingMediaLoader getInstance() {
        return INSTANCE;
    }

    /** width/height 为缩略图像素大小 */
    public void displayThumbnail(ImageView img, String absPath, int width, int height) {
        Glide.with(img.getContext()).load(new File(absPath)).asBitmap().override(width, height).centerCrop().into(img);
    }
}
