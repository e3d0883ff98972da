/*
 * Lists MusicInfo tracks as numbered rows with title and formatted length, and reports taps and
 * long presses through OnViewClickListener with the row position. The list is held by reference,
 * so the caller must notify after changing it, and the listener applies only to rows bound after
 * it is set.
 */
package com.galralin.zsxichuan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.bean.MusicInfo;
import com.galralin.zsxichuan.utils.CommonUtils;

import java.util.List;

/**
 * 听会吧音乐列表：每行显示序号、歌名和时长。
 */
public class IndexMusicRclAdapter extends RecyclerView.Adapter<IndexMusicRclAdapter.ViewHolder> {
    Context context;
    List<MusicInfo> musicInfoList;
    private OnViewClickListener onViewClickListener;

    public IndexMusicRclAdapter(Context context, List<MusicInfo> musicInfoList) {
        this.context = context;
        this.musicInfoList = musicInfoList;
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    @Override
    public IndexMusicRclAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_index_music, parent, false);
        IndexMusicRclAdapter.ViewHolder holder = new IndexMusicRclAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(IndexMusicRclAdapter.ViewHolder holder, final int position) {
        MusicInfo musicInfo = musicInfoList.get(position);
        // Numbering starts at 1: position 0 shows "1" and position 9 shows "10"; adding "" makes a
        // String, because setText(int) would treat the number as a resource id.
        holder.tv_count.setText((position + 1) + "");
        holder.tv_title.setText(musicInfo.getTitle());
        // music_length 单位是秒
        holder.tv_time.setText(CommonUtils.convertMusicTime(musicInfo.getMusic_length()));

        if (onViewClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Listeners are set again on every bind, replacing those of the item a reused
                    // row showed before, so position matches the current item.
                    onViewClickListener.onItemViewClick(v, position);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onViewClickListener.onItemLongViewClick(v, position);
                    // Returning true consumes the long press, so the tap listener is not also
                    // triggered.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return musicInfoList.size();
    }

    public interface OnViewClickListener {

        void onItemViewClick(View view, int position);

        void onItemLongViewClick(View view, int position);
    }

    /**
     * Package-private holder; its three views are found once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_count;
        TextView tv_title;
        TextView tv_time;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_count = itemView.findViewById(R.id.tv_count);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }
}
