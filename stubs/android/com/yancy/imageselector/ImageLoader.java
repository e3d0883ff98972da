/*
 * Stand-in for com.yancy.imageselector (image picker): how the picker shows a thumbnail; the app's
 * GlideLoader implements it.
 */
package com.yancy.imageselector;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
