/*
 * Binds LunkPanRecordInfo prize records to rows, one per item, showing prize name and time. The
 * list is kept by reference, so the caller must notify the adapter after changing it.
 */
package com.galralin.zsxichuan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.bean.LunkPanRecordInfo;

import java.util.List;

/**
 * 中奖记录：每行显示奖品和中奖时间。
 */
public class IndexLuckRecordRclAdapter extends RecyclerView.Adapter<IndexLuckRecordRclAdapter.ViewHolder> {

    Context context;
    List<LunkPanRecordInfo> dataListAll;

    public IndexLuckRecordRclAdapter(Context context, List<LunkPanRecordInfo> dataListAll) {
        super();
        this.context = context;
        this.dataListAll = dataListAll;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_luck_record, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position runs from 0 to size()-1 as reported by getItemCount; the rows have no click
        // handling.
        LunkPanRecordInfo info = dataListAll.get(position);
        holder.tv_title.setText(info.getPrize_name());
        holder.tv_time.setText(info.getAdd_time());
    }

    @Override
    public int getItemCount() {
        return dataListAll.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_title;
        TextView tv_time;

        public ViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per inflated row and reused on every rebind.
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

}
