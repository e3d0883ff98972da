/*
 * Stand-in for com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter: wraps an inner
 * RecyclerView.Adapter and puts header views before and footer views (e.g. the load-more footer)
 * after its items. Data changes of the inner adapter are forwarded with the header offset; header
 * and footer rows span the full width in GridLayoutManager and StaggeredGridLayoutManager.
 */
package com.cundong.recyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 每个加入的头部/尾部 view 取一个新的类型号（从 Integer.MIN_VALUE 往上），
     * 这样回收池里的 holder 只会复用给同一个 view
     */
    private int nextViewType = Integer.MIN_VALUE;

    private RecyclerView.Adapter<RecyclerView.ViewHolder> mInnerAdapter;

    private final ArrayList<View> mHeaderViews = new ArrayList<>();
    private final ArrayList<View> mFooterViews = new ArrayList<>();
    private final ArrayList<Integer> mHeaderTypes = new ArrayList<>();
    private final ArrayList<Integer> mFooterTypes = new ArrayList<>();

    /** 内部 adapter 的数据变化，加上头部偏移后通知外层 */
    private final RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            int headerCount = getHeaderViewsCount();
            for (int i = 0; i < itemCount; i++) {
                notifyItemMoved(fromPosition + headerCount + i, toPosition + headerCount + i);
            }
        }
    };

    @SuppressWarnings("unchecked")
    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        mInnerAdapter = innerAdapter;
        mInnerAdapter.registerAdapterDataObserver(mDataObserver);
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return mInnerAdapter;
    }

    public void addHeaderView(View header) {
        // A null header is added as is in this stub, unlike the library, which throws a
        // RuntimeException for a null header.
        mHeaderViews.add(header);
        mHeaderTypes.add(nextViewType++);
        notifyItemInserted(mHeaderViews.size() - 1);
    }

    public void addFooterView(View footer) {
        mFooterViews.add(footer);
        mFooterTypes.add(nextViewType++);
        notifyItemInserted(getItemCount() - 1);
    }

    public void removeFooterView(View view) {
        int index = mFooterViews.indexOf(view);
        if (index < 0) {
            return;
        }
        mFooterViews.remove(index);
        mFooterTypes.remove(index);
        notifyItemRemoved(getHeaderViewsCount() + mInnerAdapter.getItemCount() + index);
    }

    public int getHeaderViewsCount() {
        return mHeaderViews.size();
    }

    public int getFooterViewsCount() {
        return mFooterViews.size();
    }

    /** 第一个头部 view，没有时为 null */
    public View getHeaderView() {
        return mHeaderViews.size() > 0 ? mHeaderViews.get(0) : null;
    }

    /** 第一个尾部 view，没有时为 null */
    public View getFooterView() {
        return mFooterViews.size() > 0 ? mFooterViews.get(0) : null;
    }

    public boolean isHeader(int position) {
        return position >= 0 && position < getHeaderViewsCount();
    }

    public boolean isFooter(int position) {
        int lastPosition = getItemCount() - 1;
        return getFooterViewsCount() > 0 && position > lastPosition - getFooterViewsCount() && position <= lastPosition;
    }

    @Override
    public int getItemCount() {
        return getHeaderViewsCount() + mInnerAdapter.getItemCount() + getFooterViewsCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headerCount = getHeaderViewsCount();
        int innerCount = mInnerAdapter.getItemCount();
        if (position < headerCount) {
            return mHeaderTypes.get(position);
        } else if (position < headerCount + innerCount) {
            return mInnerAdapter.getItemViewType(position - headerCount);
        } else {
            return mFooterTypes.get(position - headerCount - innerCount);
        }
    }

    @Override
    public long getItemId(int position) {
        int headerCount = getHeaderViewsCount();
        if (position >= headerCount && position < headerCount + mInnerAdapter.getItemCount()) {
            return mInnerAdapter.getItemId(position - headerCount);
        }
        return RecyclerView.NO_ID;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int headerIndex = mHeaderTypes.indexOf(viewType);
        int footerIndex = mFooterTypes.indexOf(viewType);
        if (headerIndex >= 0) {
            return new ViewHolder(mHeaderViews.get(headerIndex));
        } else if (footerIndex >= 0) {
            return new ViewHolder(mFooterViews.get(footerIndex));
        } else {
            return mInnerAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int headerCount = getHeaderViewsCount();
        if (position >= headerCount && position < headerCount + mInnerAdapter.getItemCount()) {
            mInnerAdapter.onBindViewHolder(holder, position - headerCount);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        if (isHeader(position) || isFooter(position)) {
            // 瀑布流中头部/尾部占满一行
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        } else {
            mInnerAdapter.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // 网格中头部/尾部占满一行，其余行沿用原来的 SpanSizeLookup
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            final GridLayoutManager.SpanSizeLookup lookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isHeader(position) || isFooter(position)) {
                        return gridLayoutManager.getSpanCount();
                    }
                    return lookup.getSpanSize(position - getHeaderViewsCount());
                }
            });
        }
        mInnerAdapter.onAttachedToRecyclerView(recyclerView);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
