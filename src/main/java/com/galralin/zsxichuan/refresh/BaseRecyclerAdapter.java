/*
 * Holds a list of items plus, in ONLY_FOOTER mode, one extra row after them. Subclasses create and
 * bind the data rows, while the adapter builds the footer itself and binds it from mState.
 * Positions 0..size-1 map to mItems, and position size is the footer. addAll and clear notify the
 * RecyclerView. setState stores the footer state and can refresh that row. Item clicks are hooked
 * once per holder and read the position at click time.
 */
package com.galralin.zsxichuan.refresh;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 带底部状态行的列表适配器基类：子类只管数据行（onCreateDefaultViewHolder/onBindDefaultViewHolder），
 * mode 为 ONLY_FOOTER 时最后一行显示加载状态（setState）
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** 显示底部状态行 */
    public static final int ONLY_FOOTER = 2;

    /** 没有更多了 */
    public static final int STATE_NO_MORE = 1;
    /** 网络错误 */
    public static final int STATE_INVALID_NETWORK = 3;
    /** 隐藏底部 */
    public static final int STATE_HIDE = 5;
    /** 加载失败 */
    public static final int STATE_LOAD_ERROR = 7;
    /** 加载中 */
    public static final int STATE_LOADING = 8;
    /** 没有找到内容 */
    public static final int STATE_NO_DATA = 9;

    /**
     * getItemViewType returns only these two values, so subclasses receive VIEW_TYPE_NORMAL unless
     * they override it.
     */
    private static final int VIEW_TYPE_FOOTER = -2;
    private static final int VIEW_TYPE_NORMAL = 0;

    protected LayoutInflater mInflater;
    private Context mContext;
    /**
     * getItems hands out this same list, and changes made through it send no notify calls.
     */
    private final List<T> mItems = new ArrayList<>();
    /**
     * Any value other than ONLY_FOOTER means no footer row.
     */
    private final int mode;
    private int mState = STATE_HIDE;
    private OnItemClickListener onItemClickListener;

    public BaseRecyclerAdapter(Context context, int mode) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mode = mode;
    }

    protected abstract RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, T item, int position);

    private boolean hasFooter() {
        return mode == ONLY_FOOTER;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 items and a footer the count is 4, and position 3 is the footer.
        if (hasFooter() && position == mItems.size()) {
            return VIEW_TYPE_FOOTER;
        }
        return VIEW_TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_FOOTER) {
            // The footer is built in code. parent is not used for it.
            return new FooterViewHolder(mContext);
        }
        final RecyclerView.ViewHolder holder = onCreateDefaultViewHolder(parent, viewType);
        // Set once per holder. The position is read when clicked because a recycled holder can sit
        // at another position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // NO_POSITION comes while the holder is removed or its layout is pending. The size
                // check keeps the index inside mItems.
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION && position < mItems.size()) {
                    // Without stable ids, getItemId is RecyclerView.NO_ID.
                    onItemClickListener.onItemClick(position, holder.getItemId());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Chooses by holder class. FooterViewHolder is private, so only the footer row matches.
        if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).bind(mState);
        } else {
            // The footer only follows the items, so a data row's position is also its index in
            // mItems.
            onBindDefaultViewHolder(holder, mItems.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size() + (hasFooter() ? 1 : 0);
    }

    /**
     * 数据条数（不含底部）
     */
    public int getCount() {
        return mItems.size();
    }

    public T getItem(int position) {
        return mItems.get(position);
    }

    public List<T> getItems() {
        return mItems;
    }

    public void addAll(List<T> items) {
        if (items != null && items.size() > 0) {
            // The old size is where the new range begins. Adding 5 to 10 notifies 10–14, and the
            // footer moves from 10 to 15. Null or empty input is ignored.
            int start = mItems.size();
            mItems.addAll(items);
            notifyItemRangeInserted(start, items.size());
        }
    }

    public void clear() {
        mItems.clear();
        // The footer row survives because the count keeps its +1.
        notifyDataSetChanged();
    }

    /**
     * 设置底部状态，isUpdate 为 true 时刷新底部行
     */
    public void setState(int state, boolean isUpdate) {
        // Stored even when isUpdate is false, and shown the next time the footer is bound.
        mState = state;
        if (isUpdate && hasFooter()) {
            // The footer is always the last row. With no items that is position 0.
            notifyItemChanged(getItemCount() - 1);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, long itemId);
    }

    /**
     * 底部状态行：进度圈 + 文字
     */
    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        /**
         * Inner row whose visibility changes. The root keeps full width and its height.
         */
        private final LinearLayout content;
        private final ProgressBar progressBar;
        private final TextView textView;

        FooterViewHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout root = (LinearLayout) itemView;
            // RecyclerView.LayoutParams are set by hand because this view is not inflated into the
            // parent.
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            root.setGravity(Gravity.CENTER);

            float density = context.getResources().getDisplayMetrics().density;
            content = new LinearLayout(context);
            content.setOrientation(LinearLayout.HORIZONTAL);
            content.setGravity(Gravity.CENTER);
            // Truncated to int: 12dp at density 2 is 24 px.
            int padding = (int) (12 * density);
            content.setPadding(0, padding, 0, padding);

            progressBar = new ProgressBar(context);
            int size = (int) (20 * density);
            LinearLayout.LayoutParams pbParams = new LinearLayout.LayoutParams(size, size);
            pbParams.rightMargin = (int) (8 * density);
            content.addView(progressBar, pbParams);

            textView = new TextView(context);
            textView.setTextColor(Color.GRAY);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            content.addView(textView);

            root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        void bind(int state) {
            // Reset on every bind because holders are reused. The spinner shows only for
            // STATE_LOADING.
            content.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            switch (state) {
                case STATE_NO_MORE:
                    textView.setText("没有更多了");
                    break;
                case STATE_INVALID_NETWORK:
                    textView.setText("网络不给力，请检查网络");
                    break;
                case STATE_LOAD_ERROR:
                    textView.setText("加载失败");
                    break;
                case STATE_LOADING:
                    progressBar.setVisibility(View.VISIBLE);
                    textView.setText("加载中...");
                    break;
                case STATE_NO_DATA:
                    textView.setText("没有找到相关内容");
                    break;
                case STATE_HIDE:
                // Unknown state values fall through to this case too.
                default:
                    // 不显示但保留高度，滑到底时底部行仍算可见
                    content.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }
}
