/*
 * Lists a post's comments, one PostComment per row, with avatar, nickname, time and text. The text
 * goes through the emotion keyboard's span builder so emoticon codes appear as images. A reply to
 * another comment fills two text lines and a plain comment fills one. The type passed in at
 * construction hides the reply button when it is 1. New comments go in through addItem, which
 * refreshes every row. Row taps go to onItemClick and reply-button taps to onReplyClick, each with
 * the position captured at bind time.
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
import com.galralin.zsxichuan.bean.PostComment;
import com.galralin.zsxichuan.utils.GlideUtils;
import com.galralin.zsxichuan.utils.Utils;
import com.zejian.emotionkeyboard.utils.SpanStringUtils;
import com.zejian.emotionkeyboard.utils.StringUtil;

import java.util.List;

/**
 * 帖子详情评论adapter
 */
public class PostCommentRclAdapter extends RecyclerView.Adapter<PostCommentRclAdapter.ViewHolder> {

    Context context;

    /**
     * Kept by reference from the constructor; addItem inserts into this same list, so the caller's
     * list grows too.
     */
    List<PostComment> commentList;
    int type = 0;//1 时隐藏回复按钮

    private PostCommentRclAdapter.OnRecyclerItemClickListener mOnItemClickListener;

    public interface OnRecyclerItemClickListener {
        void onItemClick(View view, int position);

        void onReplyClick(View view, int position);
    }

    public PostCommentRclAdapter(Context context, List<PostComment> commentList,int type) {
        super();

        this.context = context;
        this.commentList = commentList;
        this.type = type;

    }

    public void setOnItemClickListener(PostCommentRclAdapter.OnRecyclerItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Inserts at an index from 0 to size (List.add throws IndexOutOfBoundsException outside that
     * range), then rebinds every row instead of signalling a single insert. For example, position
     * 0 puts the new comment at the top and moves the rest down by one.
     */
    public final void addItem(int position, PostComment content) {

        commentList.add(position, content);

        notifyDataSetChanged();
    }

    @Override
    public PostCommentRclAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_post_comment, parent, false);

        PostCommentRclAdapter.ViewHolder viewHolder = new PostCommentRclAdapter.ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(PostCommentRclAdapter.ViewHolder holder, final int position) {

        GlideUtils.loadImageViewUser(context,commentList.get(position).getUser_avatar(), holder.iv_image);
        holder.tv_group_name.setText(commentList.get(position).getUser_nickname());
        // add_time is shown as its String.valueOf form, with no date formatting in this adapter.
        holder.tv_time.setText(String.valueOf(commentList.get(position).getAdd_time()));

        if(type == 1){
            holder.iv_reply.setVisibility(View.GONE);
        }else{
            holder.iv_reply.setVisibility(View.VISIBLE);
        }

        // A non-empty reply_content marks a reply to another comment: tv_reply shows
        // "回复@nickname:" and the reply text, and tv_content shows to_user_nickname followed by the
        // decoded content. The emoticons are read from the whole text, so the prefix keeps their images.
        if(!StringUtil.isEmpty(commentList.get(position).getReply_content())){
            SpannableString spannableString = SpanStringUtils.getEmotionContent(1, context, holder.tv_reply, "回复@"+String.valueOf(commentList.get(position).getTo_user_nickname())+":"+commentList.get(position).getReply_content());
            holder.tv_reply.setText(spannableString);
            // Set visible explicitly because a reused holder may come from a plain comment row,
            // where tv_content was hidden.
            holder.tv_content.setVisibility(View.VISIBLE);
            SpannableString spannableString2 = SpanStringUtils.getEmotionContent(1, context, holder.tv_content,
                    commentList.get(position).getTo_user_nickname()+":"+ Utils.decodeUnicode(commentList.get(position).getContent()));
            holder.tv_content.setText(spannableString2);
        }else{
            // A plain comment shows only its decoded content in tv_reply. tv_content is hidden so
            // a reused reply row leaves no second line behind.
            SpannableString spannableString = SpanStringUtils.getEmotionContent(1, context, holder.tv_reply, Utils.decodeUnicode(commentList.get(position).getContent()));
            holder.tv_reply.setText(spannableString);
            holder.tv_content.setVisibility(View.GONE);
        }

        // The row listener is attached only when a listener exists at bind time.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            });
        }

        // A reply-button tap passes the bound position, so the caller can look up the commentList
        // entry being replied to.
        holder.iv_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onReplyClick(v, position);
            }
        });


    }

    @Override
    public int getItemCount() {

        return commentList.size();
    }

    /**
     * Looks up the row's child views once per inflated layout and reuses them on every bind.
     */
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
