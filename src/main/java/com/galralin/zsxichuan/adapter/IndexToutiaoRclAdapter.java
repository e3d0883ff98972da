/*
 * Shows headline items as rows of title, summary and time, plus an image loaded through GlideUtils
 * when the item has an image URL. Row taps go to OnRecyclerItemClickListener with the row
 * position; rows bound before the listener is set get no tap handler. The list is held by
 * reference, so the caller's changes need a notify call to appear.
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
import com.galralin.zsxichuan.bean.IndexToutiao;
import com.galralin.zsxichuan.utils.GlideUtils;
import com.galralin.zsxichuan.utils.StringUtil;

import java.util.List;

/**
 * 头条列表：每行显示标题、摘要、时间，有图片时右侧显示图片。
 */
public class IndexToutiaoRclAdapter extends RecyclerView.Adapter<IndexToutiaoRclAdapter.ViewHolder> {

    Context context;
    List<IndexToutiao> dataListAll;

    private OnRecyclerItemClickListener mOnItemClickListener;

    /**
     * Only taps are reported; there is no long-press callback here.
     */
    public interface OnRecyclerItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public IndexToutiaoRclAdapter(Context context, List<IndexToutiao> dataListAll) {
        super();
        this.context = context;
        this.dataListAll = dataListAll;
    }

    public void setOnItemClickListener(OnRecyclerItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_index_toutiao, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        IndexToutiao toutiao = dataListAll.get(position);
        holder.tv_title.setText(toutiao.getTitle());
        holder.tv_content.setText(toutiao.getSummary());
        holder.tv_time.setText(toutiao.getAdd_time());
        // 没有图片的头条不占图片位置；两种情况都设置，复用的行不会残留
        if (StringUtil.isEmpty(toutiao.getImg_url())) {
            // GONE rather than INVISIBLE, so the row lays out as if the image were absent.
            holder.iv_image.setVisibility(View.GONE);
        } else {
            holder.iv_image.setVisibility(View.VISIBLE);
            // Visibility is set before the load, so a row reused from an imageless item shows the
            // new picture.
            GlideUtils.loadImageView(context, toutiao.getImg_url(), holder.iv_image);
        }

        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is fixed at bind time; a tap reports the index the row had when it
                    // was last bound.
                    mOnItemClickListener.onItemClick(v, position);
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
        TextView tv_content;
        TextView tv_time;
        ImageView iv_image;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            // Views are found once per inflated row; onBindViewHolder only updates their contents.
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
        }
    }

}
