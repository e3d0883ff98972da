/*
 * Shows the picked image paths followed by one add cell while fewer than MAX_SIZE are picked. Both
 * cell kinds use the same layout and differ only in how they are bound. The add cell forwards taps
 * to the listener, and image cells have no tap action.
 */
package com.galralin.zsxichuan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.utils.GlideUtils;

import java.util.List;

/**
 * 发布页选中的图片：依次显示每张图片，不满 9 张时最后一格是"添加"，点击回调 onAddViewClick。
 * paths 与调用方共用，调用方追加后 notifyDataSetChanged 即可。
 */
public class PostImageAdapter extends RecyclerView.Adapter<PostImageAdapter.ViewHolder> {

    /**
     * 图片达到这个数量后不再显示"添加"格
     */
    public static final int MAX_SIZE = 9;
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_ADD = 1;

    Context context;
    /**
     * Kept by reference; the caller appends picked paths to this same list.
     */
    List<String> paths;
    private OnViewClickListener onViewClickListener;

    public interface OnViewClickListener {
        void onAddViewClick(View view);
    }

    public PostImageAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the path count is the add cell; with 3 paths, position 3 is the
        // add cell.
        return position < paths.size() ? TYPE_IMAGE : TYPE_ADD;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves both types; the view type only changes what onBindViewHolder puts into
        // it.
        View view = LayoutInflater.from(context).inflate(R.layout.item_post_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.iv_image.setImageResource(R.mipmap.ic_post_image_add);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is checked at tap time, so one set after binding still receives
                    // the tap.
                    if (onViewClickListener != null) {
                        onViewClickListener.onAddViewClick(v);
                    }
                }
            });
        } else {
            GlideUtils.loadImageView(context, paths.get(position), holder.iv_image);
            // 图片格没有点击事件；复用自"添加"格的视图要去掉它的监听
            holder.itemView.setOnClickListener(null);
            // setOnClickListener marks a view clickable even when passed null, so clickable is
            // turned off afterwards for image cells to ignore taps.
            holder.itemView.setClickable(false);
        }
    }

    /**
     * Example: 4 paths give 5 cells with the add cell last, while 9 paths give 9 cells and no add
     * cell.
     */
    @Override
    public int getItemCount() {
        // 满 9 张时不再显示"添加"格
        return paths.size() < MAX_SIZE ? paths.size() + 1 : paths.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_image;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
        }
    }
}
