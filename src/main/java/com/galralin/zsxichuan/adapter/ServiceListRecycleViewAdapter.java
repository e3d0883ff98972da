/*
 * Binds a list of ServiceListInfo to RecyclerView rows that show an image, title and add time, and
 * forwards taps to one optional listener. onCreateViewHolder inflates item_service_list, and the
 * ViewHolder finds its four views once. onBindViewHolder fills those views from the item at the
 * position. Only when a listener is set does it attach two click handlers: one for the whole row
 * and one for the call view. Rows bound before the listener is set get no handlers until they are
 * bound again.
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
 * 服务列表：每行显示图片、标题、时间和拨打电话按钮。
 */
public class ServiceListRecycleViewAdapter extends RecyclerView.Adapter<ServiceListRecycleViewAdapter.ViewHolder> {
    Context context;
    List<ServiceListInfo> dataListAll;
    /**
     * Null until setOnItemClickListener is called; while it is null, onBindViewHolder attaches no
     * click handlers.
     */
    private OnRecyclerItemClickListener mOnItemClickListener;

    public ServiceListRecycleViewAdapter(Context context, List<ServiceListInfo> dataListAll) {
        this.context = context;
        this.dataListAll = dataListAll;
    }

    /**
     * 声明监听接口：onItemClick 点击整行，onCallClick 点击拨打电话
     */
    public interface OnRecyclerItemClickListener {
        void onItemClick(View view, int position);

        void onCallClick(View view, int position);
    }

    public void setOnItemClickListener(final OnRecyclerItemClickListener l) {
        mOnItemClickListener = l;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_image;
        /**
         * tv_call has its own handler, so a tap on it goes to onCallClick, not to onItemClick.
         */
        TextView tv_title, tv_time, tv_call;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_call = itemView.findViewById(R.id.tv_call);
        }
    }

    @Override
    public ServiceListRecycleViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_service_list, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ServiceListRecycleViewAdapter.ViewHolder holder, final int position) {
        ServiceListInfo info = dataListAll.get(position);
        GlideUtils.loadImageView(context, info.getImg_url(), holder.iv_image);
        holder.tv_title.setText(info.getTitle());
        holder.tv_time.setText(info.getAdd_time());

        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time is passed back, so the listener can look
                    // up the same item in its own list.
                    mOnItemClickListener.onItemClick(v, position);
                }
            });
            holder.tv_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onCallClick(v, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the list, so the list must be non-null from construction
        // on.
        return dataListAll.size();
    }

}
