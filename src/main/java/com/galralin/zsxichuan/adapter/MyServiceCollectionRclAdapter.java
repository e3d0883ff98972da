/*
 * Binds a list of ServiceListInfo to rows with an image, a title and a time, and sends row taps
 * and more-button taps to one listener with the row position. What the more button then offers is
 * left to that listener. removeItem deletes from the list shared with the caller and rebinds all
 * rows, so the positions captured in the handlers match the list again.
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
import com.galralin.zsxichuan.bean.ServiceListInfo;
import com.galralin.zsxichuan.utils.GlideUtils;

import java.util.List;

/**
 * 我收藏的 / 我发布的服务：每行显示图片、标题和时间，更多按钮弹出取消收藏或删除。
 */
public class MyServiceCollectionRclAdapter extends RecyclerView.Adapter<MyServiceCollectionRclAdapter.ViewHolder> {

    Context context;
    /**
     * Held by reference; the caller and this adapter change the same list.
     */
    List<ServiceListInfo> dataListAll;

    private OnRecyclerItemClickListener mOnItemClickListener;

    public interface OnRecyclerItemClickListener {

        void onItemClick(View view, int position);

        void onMoreClick(View view, int position);
    }

    public MyServiceCollectionRclAdapter(Context context, List<ServiceListInfo> dataListAll) {
        super();
        this.context = context;
        this.dataListAll = dataListAll;
    }

    public void setOnItemClickListener(OnRecyclerItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * 删除一条数据，position 为列表中的位置
     */
    public void removeItem(int position) {
        dataListAll.remove(position);
        // Rebinding every row refreshes the captured positions; removing position 1 of four rows
        // leaves three, with the former position 2 now bound as 1.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_service_collection, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ServiceListInfo info = dataListAll.get(position);
        // The image is requested on every bind, so a recycled row's previous image is replaced by
        // this entry's image.
        GlideUtils.loadImageView(context, info.getImg_url(), holder.iv_image);
        holder.tv_title.setText(info.getTitle());
        holder.tv_time.setText(info.getAdd_time());

        // Handlers are attached only when a listener was set before binding; rows bound earlier
        // keep having none.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            });
            holder.iv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onMoreClick(v, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataListAll.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_image;
        TextView tv_title;
        TextView tv_time;
        ImageView iv_more;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            iv_more = (ImageView) itemView.findViewById(R.id.iv_more);
        }
    }

}
