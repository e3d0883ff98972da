/*
 * Binds each ZimeitiVideoInfo to a row with an embedded JZVideoPlayerStandard in list-window mode,
 * plus a cover image and a comment count. Every bind also writes the player library's static
 * fullscreen and normal orientations. Row clicks go to an optional listener with the position
 * captured at bind time.
 */
package com.galralin.zsxichuan.adapter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.bean.ZimeitiVideoInfo;
import com.galralin.zsxichuan.utils.GlideUtils;

import java.util.List;

public class VideoAutopalyRclAdapter extends RecyclerView.Adapter<VideoAutopalyRclAdapter.ViewHolder> {
    Context context;
    List<ZimeitiVideoInfo> dataListAll;
    private OnRecyclerItemClickListener mOnItemClickListener;

    public VideoAutopalyRclAdapter(Context context, List<ZimeitiVideoInfo> dataListAll) {
        this.context = context;
        this.dataListAll = dataListAll;
    }

    /**
     * 设置Item单击监听器
     *
     * @param l 单击监听器
     */
    public void setOnItemClickListener(final OnRecyclerItemClickListener l) {
        this.mOnItemClickListener = l;
    }

    @Override
    public VideoAutopalyRclAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_video_view, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(VideoAutopalyRclAdapter.ViewHolder holder, final int position) {
        final ZimeitiVideoInfo zimeitiVideoInfo = dataListAll.get(position);
        // Appending "" turns the count into a String, so setText shows it as text instead of
        // treating an int as a resource id.
        holder.tv_video_comment.setText(zimeitiVideoInfo.getComment_count() + "");
        // Each bind gives the player the video URL, list-window screen mode and title, replacing
        // whatever a recycled holder held.
        holder.jcVideoPlayer.setUp(zimeitiVideoInfo.getVideo_url(), JZVideoPlayerStandard.SCREEN_WINDOW_LIST, zimeitiVideoInfo.getTitle());
        // The cover image is loaded into the player's own thumbnail view, so it shows before
        // playback.
        GlideUtils.loadImageViewBlack(context, zimeitiVideoInfo.getImg_url(), holder.jcVideoPlayer.thumbImageView);
        // These are static fields on JZVideoPlayer, so every player uses them: landscape for
        // fullscreen and portrait otherwise.
        JZVideoPlayer.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        JZVideoPlayer.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        // The click handler is attached only if a listener was set before this bind.
        if (mOnItemClickListener != null) {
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

    /**
     * 声明监听接口，实现onItemClick方法，监听item的单击事件
     */
    public interface OnRecyclerItemClickListener {
        void onItemClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Only tv_video_comment is written during binding.
         */
        TextView tv_video_comment, tv_title;
        JZVideoPlayerStandard jcVideoPlayer;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_video_comment = itemView.findViewById(R.id.tv_video_comment);
            tv_title = itemView.findViewById(R.id.tv_title);
            // The player is found by the videoplayer id inside the inflated row layout.
            jcVideoPlayer = itemView.findViewById(R.id.videoplayer);
        }
    }
}
