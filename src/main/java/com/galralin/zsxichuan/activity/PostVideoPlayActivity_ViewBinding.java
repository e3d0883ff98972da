/*
 * Fills PostVideoPlayActivity's video view and play icon fields from views found by id in a source
 * view, and passes back-button (picture_left_back) taps to the activity's onClick. With only the
 * activity given, the window's decor view is searched. unbind nulls those fields and the listener,
 * and throws if called a second time.
 */
package com.galralin.zsxichuan.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galralin.zsxichuan.R;

public class PostVideoPlayActivity_ViewBinding implements Unbinder {
    private PostVideoPlayActivity target;

    /**
     * Saved so unbind can detach the listener from the back-button view that the constructor
     * wired.
     */
    private View pictureLeftBackView;

    @UiThread
    public PostVideoPlayActivity_ViewBinding(PostVideoPlayActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PostVideoPlayActivity_ViewBinding(final PostVideoPlayActivity target, View source) {
        this.target = target;

        target.video_view = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'video_view'", VideoView.class);
        target.iv_play = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'iv_play'", ImageView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.picture_left_back, "method 'onClick'");
        pictureLeftBackView = view;
        // Repeat taps in quick succession are filtered by the debouncing wrapper before onClick
        // runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PostVideoPlayActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes any later unbind call hit the check above and throw.
        this.target = null;

        target.video_view = null;
        target.iv_play = null;

        pictureLeftBackView.setOnClickListener(null);
        pictureLeftBackView = null;
    }
}
