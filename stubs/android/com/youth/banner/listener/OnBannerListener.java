/*
 * Stand-in for com.youth.banner 1.x: the click callback of a Banner page.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    /** position 为被点击的图片在 setImages 列表中的下标 */
    void OnBannerClick(int position);
}
