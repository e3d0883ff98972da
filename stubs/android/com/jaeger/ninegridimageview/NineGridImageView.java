/*
 * Stand-in for com.jaeger.ninegridimageview.NineGridImageView: lays out up to maxSize images as square
 * cells of a three-column grid (two columns for exactly four images) with gap pixels between them.
 * The adapter makes and fills the ImageViews and gets taps/long presses; an ItemImageClickListener,
 * when set, gets taps too. An empty list hides the view.
 */
package com.jaeger.ninegridimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class NineGridImageView<T> extends ViewGroup {

    private static final int COLUMNS = 3;

    private int maxSize = 9;
    private int gap;
    private int spanType;
    private int cellSize;
    private int columnCount = COLUMNS;
    private List<T> imgDataList;
    private NineGridImageViewAdapter<T> adapter;
    private ItemImageClickListener<T> itemImageClickListener;
    private final List<ImageView> imageViewList = new ArrayList<>();

    public NineGridImageView(Context context) {
        super(context);
    }

    public NineGridImageView(Context context, AttributeSet attrs) {
        // XML attributes are not read in this stub, so gap and maxSize come only from setGap and
        // setMaxSize, unlike the library, which reads them from the layout's styled attributes.
        super(context, attrs);
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public void setAdapter(NineGridImageViewAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public void setItemImageClickListener(ItemImageClickListener<T> itemImageClickListener) {
        this.itemImageClickListener = itemImageClickListener;
    }

    public void setImagesData(List<T> lists) {
        setImagesData(lists, 0);
    }

    /** spanType 只记录（本替身所有格子同样大小） */
    public void setImagesData(List<T> lists, int spanType) {
        this.spanType = spanType;
        removeAllViews();
        if (lists == null || lists.isEmpty()) {
            imgDataList = lists;
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        imgDataList = lists;
        int count = Math.min(lists.size(), maxSize);
        columnCount = count == 4 ? 2 : COLUMNS;
        for (int i = 0; i < count; i++) {
            ImageView imageView = getImageView(i);
            addView(imageView, generateDefaultLayoutParams());
            adapter.onDisplayImage(getContext(), imageView, lists.get(i));
        }
        requestLayout();
    }

    /** 复用已生成的 ImageView，不够时由 adapter 生成 */
    private ImageView getImageView(final int position) {
        if (position < imageViewList.size()) {
            return imageViewList.get(position);
        }
        final ImageView imageView = adapter.generateImageView(getContext());
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.onItemImageClick(getContext(), imageView, position, imgDataList);
                if (itemImageClickListener != null) {
                    itemImageClickListener.onItemImageClick(getContext(), imageView, position, imgDataList);
                }
            }
        });
        imageView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return adapter.onItemImageLongClick(getContext(), imageView, position, imgDataList);
            }
        });
        imageViewList.add(imageView);
        return imageView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        int height = 0;
        if (count > 0) {
            int totalWidth = width - getPaddingLeft() - getPaddingRight();
            cellSize = Math.max(0, (totalWidth - gap * (COLUMNS - 1)) / COLUMNS);
            int rows = (count + columnCount - 1) / columnCount;
            height = cellSize * rows + gap * (rows - 1) + getPaddingTop() + getPaddingBottom();
            int cellSpec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
            for (int i = 0; i < count; i++) {
                getChildAt(i).measure(cellSpec, cellSpec);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            int row = i / columnCount;
            int column = i % columnCount;
            int left = getPaddingLeft() + (cellSize + gap) * column;
            int top = getPaddingTop() + (cellSize + gap) * row;
            getChildAt(i).layout(left, top, left + cellSize, top + cellSize);
        }
    }
}
