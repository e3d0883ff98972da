/*
 * Shows short-video cards with a cover image, the uploader's avatar and nickname, and a praise
 * count with a thumb icon that is tinted when is_praise is 1. One listener receives two callbacks.
 * Tapping the count reports the position and the current praise flag, and tapping the card reports
 * the position.
 */
package com.galralin.zsxichuan.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.bean.KuaishipinVideoInfo;
import com.galralin.zsxichuan.utils.GlideUtils;
import com.galralin.zsxichuan.utils.Utils;

import java.util.List;

public class VideoFlowRecycleViewAdapter extends RecyclerView.Adapter<VideoFlowRecycleViewAdapter.ViewHolder> {
    Context context;
    List<KuaishipinVideoInfo> dataListAll;
    private OnRecyclerItemClickListener mOnItemClickListener;

    public VideoFlowRecycleViewAdapter(Context context, List<KuaishipinVideoInfo> dataListAll) {
        this.context = context;
        this.dataListAll = dataListAll;
    }

    /**
     * 声明监听接口，实现onItemClick方法，监听item的单击事件
     */
    public interface OnRecyclerItemClickListener {
        void onItemClick(View view, int position);

        /**
         * isPraise is the item's flag read at click time, so the caller can decide which way to
         * toggle it.
         */
        void onZanClick(View view, int position, int isPraise);
    }

    /**
     * 设置Item单击监听器
     *
     * @param l 单击监听器
     */
    public void setOnItemClickListener(final OnRecyclerItemClickListener l) {
        mOnItemClickListener = l;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_user_image, iv_image;
        TextView tv_name, tv_count;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_user_image = itemView.findViewById(R.id.iv_user_image);
            iv_image = itemView.findViewById(R.id.iv_image);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_count = itemView.findViewById(R.id.tv_count);
        }
    }

    @Override
    public VideoFlowRecycleViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_index_kuaishipin, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(VideoFlowRecycleViewAdapter.ViewHolder holder, final int position) {

        // Both images are reloaded on each bind, so recycled cards show the current video and
        // uploader.
        KuaishipinVideoInfo kuaishipinVideoInfo = dataListAll.get(position);
        GlideUtils.loadImageViewBlack(context, kuaishipinVideoInfo.getImg_url(), holder.iv_image);
        GlideUtils.loadImageViewUser(context, kuaishipinVideoInfo.getUser_avatar(), holder.iv_user_image);
        holder.tv_name.setText(kuaishipinVideoInfo.getUser_nickname());
        // Appending "" makes the count a String, so setText shows it as text instead of looking up
        // an int as a resource id.
        holder.tv_count.setText(kuaishipinVideoInfo.getPraise_count() + "");
        int is_praise = dataListAll.get(position).getIs_praise();

        // A fresh drawable is fetched on every bind. setBounds is needed because the
        // compound-drawable setters draw a drawable at the bounds it already has.
        Drawable imgdraw = ContextCompat.getDrawable(context, R.mipmap.index_kuaishipin_zan);
        imgdraw.setBounds(0, 0, imgdraw.getMinimumWidth(),imgdraw.getMinimumHeight());
        // 0 places the untinted icon at the start edge; any value other than 0 or 1 leaves the
        // icon from the row's previous bind.
        if(is_praise == 0) {
            holder.tv_count.setCompoundDrawablesRelative(imgdraw, null, null, null);
        }else if(is_praise == 1){
            //修改图片色值
            Drawable d = Utils.tintDrawable(imgdraw,ContextCompat.getColor(context, R.color.main_bar_color));
            // Bounds are set again on the drawable returned by tintDrawable so it has a size
            // whether or not it is the same object.
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            holder.tv_count.setCompoundDrawables(d, null, null, null);
        }

        // This handler is always attached and checks for a listener when clicked, so a listener
        // set after binding still receives count taps.
        holder.tv_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The flag is read from the list at click time, so a change the caller made to
                    // that item after binding is reported.
                    mOnItemClickListener.onZanClick(v, position, dataListAll.get(position).getIs_praise());
                }
            }
        });

        // 设置item中单击事件的监听
        if (mOnItemClickListener != null) {
            // Unlike the count tap, the card tap is wired only if a listener exists at bind time,
            // and it reports the position captured then.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataListAll.size();
    }

}
