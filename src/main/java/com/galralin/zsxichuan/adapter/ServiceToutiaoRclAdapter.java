/*
 * Binds IndexToutiao articles to RecyclerView rows with a title, summary, add time and an optional
 * image. onCreateViewHolder inflates rows from item_index_toutiao. onBindViewHolder fills the text
 * and hides the image view when img_url is empty; otherwise it shows the view and loads the image
 * through GlideUtils. When an OnViewClickListener is set, each row bound afterwards reports a tap
 * and a long press with its bound position.
 */
package com.galralin.zsxichuan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.bean.IndexToutiao;
import com.galralin.zsxichuan.utils.GlideUtils;
import com.galralin.zsxichuan.utils.StringUtil;

import java.util.List;

/**
 * 同城头条列表：每行显示标题、摘要、时间，有图片时显示图片。
 */
public class ServiceToutiaoRclAdapter extends RecyclerView.Adapter<ServiceToutiaoRclAdapter.ViewHolder> {
    Context context;
    List<IndexToutiao> dataListAll;
    /**
     * Set through setOnViewClickListener; rows bound while it is null get no click or long-click
     * handlers.
     */
    private OnViewClickListener onViewClickListener;

    public ServiceToutiaoRclAdapter(Context context, List<IndexToutiao> dataListAll) {
        this.context = context;
        this.dataListAll = dataListAll;
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    @Override
    public ServiceToutiaoRclAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_index_toutiao, parent, false);
        ServiceToutiaoRclAdapter.ViewHolder holder = new ServiceToutiaoRclAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ServiceToutiaoRclAdapter.ViewHolder holder, final int position) {
        IndexToutiao toutiao = dataListAll.get(position);
        holder.tv_title.setText(toutiao.getTitle());
        holder.tv_content.setText(toutiao.getSummary());
        holder.tv_time.setText(toutiao.getAdd_time());
        // Visibility is set in both branches because holders are recycled. A row that showed an
        // image must be hidden again for an item without one, and a hidden row must be shown
        // again.
        if (StringUtil.isEmpty(toutiao.getImg_url())) {
            holder.iv_image.setVisibility(View.GONE);
        } else {
            holder.iv_image.setVisibility(View.VISIBLE);
            GlideUtils.loadImageView(context, toutiao.getImg_url(), holder.iv_image);
        }

        if (onViewClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onViewClickListener.onItemViewClick(v, position);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onViewClickListener.onItemLongViewClick(v, position);
                    // Returning true consumes the long press, so the row's normal click handler
                    // does not also fire for the same touch.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count reads the list directly, so the list must be non-null from construction on.
        return dataListAll.size();
    }

    /**
     * Callbacks for a row's tap and long press; both receive the row view and the position
     * captured when the row was bound.
     */
    public interface OnViewClickListener {

        void onItemViewClick(View view, int position);

        void onItemLongViewClick(View view, int position);
    }

    /**
     * Holds the four child views, looked up once per inflated row, so binding does not search the
     * view tree again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_content;
        TextView tv_time;
        ImageView iv_image;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_time = itemView.findViewById(R.id.tv_time);
            iv_image = itemView.findViewById(R.id.iv_image);
        }
    }
}
