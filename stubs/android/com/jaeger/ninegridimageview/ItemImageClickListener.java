/*
 * Stand-in for com.jaeger.ninegridimageview: the tap callback of one image in a NineGridImageView.
 */
package com.jaeger.ninegridimageview;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

public interface ItemImageClickListener<T> {
    /** index 为被点的图片在 list 中的下标，list 为 setImagesData 给的数据 */
    void onItemImageClick(Context context, ImageView imageView, int index, List<T> list);
}
