/*
 * Back-key callback; the video list lets its player handle presses first.
 */
package com.galralin.zsxichuan.interf;

public interface FragmentBackPressed {
    /**
     * activity或者fragment回退键
     */
    void onBackPressed();
}
