/*
 * Binds a list of point records to rows showing title, time and a signed point change, with no
 * click handling. Gains are drawn in the main bar color and all other values in black.
 */
package com.galralin.zsxichuan.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.bean.IntegralInfo;

import java.util.List;

/**
 * 积分明细：每行显示积分来源、时间和积分变化（增加带 "+"）。
 */
public class MyJifenListRclAdapter extends RecyclerView.Adapter<MyJifenListRclAdapter.ViewHolder> {

    Context context;
    /**
     * Kept by reference; changes made by the caller show after the caller notifies the adapter.
     */
    List<IntegralInfo> dataListAll;

    public MyJifenListRclAdapter(Context context, List<IntegralInfo> dataListAll) {
        super();
        this.context = context;
        this.dataListAll = dataListAll;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_jifen_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        IntegralInfo info = dataListAll.get(position);
        holder.tv_title.setText(info.getTitle());
        holder.tv_time.setText(info.getAdd_time());
        int point = info.getPoint();
        // 增加的积分用主题色并带 "+"，扣除的积分本身带 "-"
        if (point > 0) {
            holder.tv_point.setText("+" + point);
            // Color is set in both branches because a recycled row would otherwise keep the color
            // of the record it showed before.
            holder.tv_point.setTextColor(ContextCompat.getColor(context, R.color.main_bar_color));
        } else {
            // Zero also lands here and shows as plain "0" in black; for example 15 shows as "+15"
            // in the main color and -20 as "-20" in black.
            holder.tv_point.setText(point + "");
            holder.tv_point.setTextColor(ContextCompat.getColor(context, R.color.black));
        }
    }

    @Override
    public int getItemCount() {
        return dataListAll.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_title;
        TextView tv_time;
        TextView tv_point;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_point = (TextView) itemView.findViewById(R.id.tv_point);
        }
    }

}
