/*
 * Shows system messages as rows of title, time and content, and passes taps and long presses to an
 * OnRecyclerItemClickListener with the row position. The data list is held by reference and shared
 * with the caller; removeItem deletes from it and redraws every row. The listener must be set
 * before rows are bound, because a row bound while it is null gets no click handlers.
 */
package com.galralin.zsxichuan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.bean.IndexMessage;

import java.util.List;

/**
 * 系统消息列表：每行显示标题、时间和内容，单击看详情，长按删除。
 */
public class IndexMessageListRclAdapter extends RecyclerView.Adapter<IndexMessageListRclAdapter.ViewHolder> {

    Context context;
    List<IndexMessage> dataListAll;

    private OnRecyclerItemClickListener mOnItemClickListener;

    /**
     * Callback for row taps and long presses; position indexes the adapter's current list.
     */
    public interface OnRecyclerItemClickListener {

        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public IndexMessageListRclAdapter(Context context, List<IndexMessage> dataListAll) {
        super();
        this.context = context;
        this.dataListAll = dataListAll;
    }

    public void setOnItemClickListener(OnRecyclerItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * 删除一条数据，position 为列表中的位置；其后各行重新绑定，点击拿到的位置随之更新
     */
    public void removeItem(int position) {
        // Later items shift down by one: after removeItem(2) on five items, the former item 3 is
        // at position 2. A position outside 0..size()-1 makes List.remove throw
        // IndexOutOfBoundsException.
        dataListAll.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_index_message, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        IndexMessage message = dataListAll.get(position);
        holder.tv_title.setText(message.getTitle());
        holder.tv_time.setText(message.getAdd_time());
        holder.tv_content.setText(message.getContent());

        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured when this row was last bound and changes only
                    // when the row is bound again.
                    mOnItemClickListener.onItemClick(v, position);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.onItemLongClick(v, position);
                    // Returning true consumes the long press, so the tap listener does not also
                    // fire.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataListAll.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_title;
        TextView tv_time;
        TextView tv_content;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

}
