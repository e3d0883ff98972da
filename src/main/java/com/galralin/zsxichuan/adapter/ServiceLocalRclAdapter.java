/*
 * Shows a subset's services as a RecyclerView of images, one row per service, with each image URL
 * loaded through GlideUtils. When a click listener is set before a row is bound, that row reports
 * the position it had at bind time.
 */
package com.galralin.zsxichuan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.bean.ServiceTypeLocalInfo;
import com.galralin.zsxichuan.utils.GlideUtils;

import java.util.List;

public class ServiceLocalRclAdapter extends RecyclerView.Adapter<ServiceLocalRclAdapter.ViewHolder> {
    Context context;
    List<ServiceTypeLocalInfo.SubsetBean.ServicesBean> servicesBeanList;
    private OnViewClickListener onViewClickListener;

    public ServiceLocalRclAdapter(Context context, List<ServiceTypeLocalInfo.SubsetBean.ServicesBean> servicesBeanList) {
        this.context = context;
        this.servicesBeanList = servicesBeanList;
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    @Override
    public ServiceLocalRclAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_service_child_rcl, parent, false);
        ServiceLocalRclAdapter.ViewHolder holder = new ServiceLocalRclAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ServiceLocalRclAdapter.ViewHolder holder, final int position) {
        // The image is reloaded on every bind so that a recycled holder shows the current service
        // rather than the one it last showed.
        GlideUtils.loadImageView(context, servicesBeanList.get(position).getImg_url(), holder.iv_child);

        // The click handler is attached only if a listener exists at bind time, so rows bound
        // before setOnViewClickListener get one only after they are rebound.
        if (onViewClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is the final parameter captured at bind time, not a value read at
                    // the moment of the click.
                    onViewClickListener.onItemViewClick(v, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return servicesBeanList.size();
    }

    public interface OnViewClickListener {

        void onItemViewClick(View parent, int position);

        /**
         * The binding code in this adapter attaches only a plain click handler and never calls
         * this long-click method.
         */
        void onItemLongViewClick(View view, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_child;

        public ViewHolder(View itemView) {
            super(itemView);
            // The image view is looked up once per holder and reused on every later bind.
            iv_child = itemView.findViewById(R.id.iv_child);
        }
    }
}
