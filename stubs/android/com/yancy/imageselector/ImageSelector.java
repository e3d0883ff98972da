/*
 * Stand-in for com.yancy.imageselector.ImageSelector: opens the stand-in picker ImageSelectorActivity for
 * a result (request code from the ImageConfig); the chosen paths come back under
 * ImageSelectorActivity.EXTRA_RESULT ("select_result").
 */
package com.yancy.imageselector;

import android.app.Activity;
import android.content.Intent;

public class ImageSelector {

    private static ImageConfig mImageConfig;

    public static void open(Activity activity, ImageConfig config) {
        mImageConfig = config;
        activity.startActivityForResult(new Intent(activity, ImageSelectorActivity.class), config.getRequestCode());
    }

    public static ImageConfig getImageConfig() {
        return mImageConfig;
    }
}
