/*
 * Shows a list of collected items in which each row gets a kind label, a title and a time from
 * MyGuanzhuInfo, and forwards taps and long presses to one listener with the row position.
 * removeItem deletes from the list shared with the caller and rebinds all rows, so the positions
 * captured in the click handlers match the list again.
 */
package com.galralin.zsxichuan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.bean.MyGuanzhuInfo;

import java.util.List;

/**
 * 我的收藏：每行显示收藏的帖子/视频标题和收藏时间，单击查看，长按删除。
 */
public class MyCollectionRclAdapter extends RecyclerView.Adapter<MyCollectionRclAdapter.ViewHolder> {

    Context context;
    /**
     * Held by reference; the caller and this adapter see the same additions and removals.
     */
    List<MyGuanzhuInfo> dataListAll;

    private OnRecyclerItemClickListener mOnItemClickListener;

    public interface OnRecyclerItemClickListener {

        void onItemClick(View view, int position);

        void onItemLongViewClick(View view, int position);
    }

    public MyCollectionRclAdapter(Context context, List<MyGuanzhuInfo> dataListAll) {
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
        // A full refresh makes every row bind again, so the rows after the removed one get
        // handlers carrying their new, lower positions; removing position 1 of four rows rebinds
        // the old position 2 as 1.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_collection, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        MyGuanzhuInfo info = dataListAll.get(position);
        // type 3 是视频帖子
        holder.tv_type.setText(info.getType() == 3 ? "视频" : "帖子");
        holder.tv_title.setText(info.getTitle());
        holder.tv_time.setText(info.getAdd_time());

        // Handlers are attached only if a listener was set before this row bound.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.onItemLongViewClick(v, position);
                    // Returning true consumes the long press, so the ordinary click does not also
                    // fire after it.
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

        TextView tv_type;
        TextView tv_title;
        TextView tv_time;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

}
