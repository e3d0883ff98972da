/*
 * Shows the comments under a headline: avatar, nickname, time and text with emotion spans, plus a
 * second line quoting the comment being replied to. The list is shared with the caller and grows
 * through addItem, which redraws every row. Taps on a row and on its reply icon go to
 * OnRecyclerItemClickListener with the row position, but only for rows bound after the listener
 * was set.
 */
package com.galralin.zsxichuan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.bean.ToutiaoCommentInfo;
import com.galralin.zsxichuan.utils.GlideUtils;
import com.galralin.zsxichuan.utils.Utils;
import com.zejian.emotionkeyboard.utils.SpanStringUtils;
import com.zejian.emotionkeyboard.utils.StringUtil;

import java.util.List;

/**
 * 头条详情评论adapter：头像、昵称、时间、评论内容，回复的评论另显示被回复的内容，每行有回复按钮。
 */
public class IndexToutiaoCommentRclAdapter extends RecyclerView.Adapter<IndexToutiaoCommentRclAdapter.ViewHolder> {

    Context context;

    List<ToutiaoCommentInfo> commentList;

    private OnRecyclerItemClickListener mOnItemClickListener;

    /**
     * onItemClick fires for the whole row, onReplyClick only for the reply icon.
     */
    public interface OnRecyclerItemClickListener {
        void onItemClick(View view, int position);

        void onReplyClick(View view, int position);
    }

    public IndexToutiaoCommentRclAdapter(Context context, List<ToutiaoCommentInfo> commentList) {
        super();
        this.context = context;
        this.commentList = commentList;
    }

    public void setOnItemClickListener(OnRecyclerItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * 添加数据，position 为列表中的位置（0..size()），列表与调用方共用
     */
    public final void addItem(int position, ToutiaoCommentInfo content) {
        // List.add shifts later items: addItem(0, c) on three comments puts c first and moves the
        // old first to position 1; a position outside 0..size() throws IndexOutOfBoundsException.
        commentList.add(position, content);
        // 插入后其后各行的位置都变了，整体刷新让点击拿到新位置
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_post_comment, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ToutiaoCommentInfo comment = commentList.get(position);

        // Avatar, nickname and time are set on every bind, so a reused row never keeps an earlier
        // comment's values.
        GlideUtils.loadImageViewUser(context, comment.getUser_avatar(), holder.iv_image);
        holder.tv_group_name.setText(comment.getUser_nickname());
        holder.tv_time.setText(String.valueOf(comment.getAdd_time()));

        // reply_content 不为空是回复：tv_reply 显示 "回复@昵称:" 和回复内容，tv_content 显示被回复的评论
        if (!StringUtil.isEmpty(comment.getReply_content())) {
            SpannableString spannableString = SpanStringUtils.getEmotionContent(1, context, holder.tv_reply, comment.getReply_content());
            // The reply line is "回复@", the target nickname, a colon and the reply text; for
            // example nickname A and reply "ok" give "回复@A:ok".
            holder.tv_reply.setText("回复@" + String.valueOf(comment.getTo_user_nickname()) + ":" + spannableString);
            holder.tv_content.setVisibility(View.VISIBLE);
            SpannableString spannableString2 = SpanStringUtils.getEmotionContent(1, context, holder.tv_content,
                    comment.getTo_user_nickname() + ":" + Utils.decodeUnicode(comment.getContent()));
            holder.tv_content.setText(spannableString2);
        } else {
            SpannableString spannableString = SpanStringUtils.getEmotionContent(1, context, holder.tv_reply, Utils.decodeUnicode(comment.getContent()));
            holder.tv_reply.setText(spannableString);
            // tv_content is set VISIBLE or GONE in each branch, so a reused row drops the quoted
            // line when it shows a plain comment.
            holder.tv_content.setVisibility(View.GONE);
        }

        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            });
            // The reply icon has its own listener, so a tap on it goes to onReplyClick and not to
            // the row's onItemClick.
            holder.iv_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onReplyClick(v, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return commentList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_group_name;
        TextView tv_content;
        TextView tv_time;
        TextView tv_reply;
        ImageView iv_reply;
        ImageView iv_image;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_group_name = (TextView) itemView.findViewById(R.id.tv_group_name);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_reply = (TextView) itemView.findViewById(R.id.tv_reply);
            iv_reply = (ImageView) itemView.findViewById(R.id.iv_reply);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
        }
    }

}
