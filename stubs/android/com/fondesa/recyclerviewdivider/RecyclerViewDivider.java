/*
 * Stand-in for com.fondesa.recyclerviewdivider.RecyclerViewDivider: a divider between the rows of a
 * vertical list, handed on to the support library's DividerItemDecoration. hideLastDivider() leaves out
 * the divider (and its space) below the last row.
 */
package com.fondesa.recyclerviewdivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewDivider extends DividerItemDecoration {

    private final boolean hideLastDivider;

    private RecyclerViewDivider(Builder builder) {
        // The orientation is always VERTICAL in this stub, unlike the library, which takes it from
        // the RecyclerView's LayoutManager and also draws dividers for horizontal lists and grids.
        super(builder.context, VERTICAL);
        if (builder.drawable != null) {
            setDrawable(builder.drawable);
        }
        this.hideLastDivider = builder.hideLastDivider;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public void addTo(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(this);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (hideLastDivider && isLast(view, parent, state)) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        super.getItemOffsets(outRect, view, parent, state);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        View lastChild = null;
        if (hideLastDivider) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (isLast(child, parent, state)) {
                    lastChild = child;
                }
            }
        }
        if (lastChild == null) {
            super.onDraw(c, parent, state);
            return;
        }
        // 最后一行下面的分割线画在它的底边之下，裁掉这一块
        c.save();
        c.clipRect(0, 0, parent.getWidth(), lastChild.getBottom() + Math.round(lastChild.getTranslationY()));
        super.onDraw(c, parent, state);
        c.restore();
    }

    private static boolean isLast(View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        return position != RecyclerView.NO_POSITION && position == state.getItemCount() - 1;
    }

    public static class Builder {
        private final Context context;
        private Drawable drawable;
        private boolean hideLastDivider;

        Builder(Context context) {
            this.context = context;
        }

        public Builder drawable(Drawable drawable) {
            this.drawable = drawable;
            return this;
        }

        public Builder hideLastDivider() {
            this.hideLastDivider = true;
            return this;
        }

        public RecyclerViewDivider build() {
            return new RecyclerViewDivider(this);
        }
    }
}
