/*
 * Binds a comment list to a RecyclerView that may carry one extra header view ahead of the
 * comments. The header is counted in getItemCount and getItemViewType, and onBindViewHolder shifts
 * the adapter position down by one to index commentList whenever a header is set. Each comment row
 * shows avatar, nickname and time, then either the plain content or, for a reply, the reply line
 * plus the quoted original. Row taps and reply-button taps go to one listener with the raw adapter
 * position.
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
 * 快视频详情评论adapter：可选的头部（视频信息）占位置 0，其后每行一条评论，带回复按钮。
 * 监听器收到的是适配器中的位置，头部存在时对应列表中的 position - 1。
 */
public class KuaishipinPostCommentRclAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * item显示类型
     */
    public static final int TYPE_HEADER = 0;  //头部
    public static final int TYPE_NORMAL = 1;  //正常的项

    Context context;
    /**
     * Kept by reference, so entries added here through addItem and entries added by the caller are
     * the same list and both show after a notify call.
     */
    List<PostComment> commentList;
    private View mHeaderView;
    /**
     * Read while binding, so it must be set before rows bind; while it is null, rows get no click
     * handlers.
     */
    private OnRecyclerItemClickListener mOnItemClickListener;

    public interface OnRecyclerItemClickListener {
        void onItemClick(View view, int position);

        void onReplyClick(View view, int position);
    }

    public KuaishipinPostCommentRclAdapter(Context context, List<PostComment> commentList) {
        this.context = context;
        this.commentList = commentList;
    }

    public void setOnItemClickListener(OnRecyclerItemClickListener l) {
        this.mOnItemClickListener = l;
    }

    /**
     * 设置头部布局，头部在第一个位置
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Inserting at 0 tells the view that every comment moved down one slot; for example three
        // comments become four items, with the first comment at position 1.
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * 添加数据
     * @param position 列表中的位置
     * @param postComment 需要添加的评论
     */
    public final void addItem(int position, PostComment postComment) {
        // position is an index into commentList, not an adapter position, so with a header set the
        // new row appears at position + 1.
        commentList.add(position, postComment);
        // 其后各行的位置都变了，整体刷新让点击拿到新位置
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The header type applies only while a header view is set; without one, position 0 is an
        // ordinary comment.
        if (mHeaderView != null && position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            // The caller's header view is wrapped as it is, and only position 0 ever has the
            // header type, so one item in the list uses it.
            return new ListHolder(mHeaderView);
        }
        View layout = LayoutInflater.from(context).inflate(R.layout.item_post_comment, parent, false);
        return new ListHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (getItemViewType(position) != TYPE_NORMAL) {
            // Header holders have null view fields, so binding must stop here for them.
            return;
        }
        ListHolder holder = (ListHolder) viewHolder;
        //头部存在时数据的位置是position减1
        PostComment comment = commentList.get(mHeaderView == null ? position : position - 1);

        GlideUtils.loadImageViewUser(context, comment.getUser_avatar(), holder.iv_image);
        holder.tv_group_name.setText(comment.getUser_nickname());
        holder.tv_time.setText(String.valueOf(comment.getAdd_time()));

        // reply_content 不为空是回复：tv_reply 显示 "回复@昵称:" 和回复内容，tv_content 显示被回复的评论
        if (!StringUtil.isEmpty(comment.getReply_content())) {
            SpannableString spannableString = SpanStringUtils.getEmotionContent(1, context, holder.tv_reply, comment.getReply_content());
            holder.tv_reply.setText("回复@" + String.valueOf(comment.getTo_user_nickname()) + ":" + spannableString);
            // Visibility is set in both branches because holders are reused between reply rows and
            // plain rows.
            holder.tv_content.setVisibility(View.VISIBLE);
            SpannableString spannableString2 = SpanStringUtils.getEmotionContent(1, context, holder.tv_content,
                    comment.getTo_user_nickname() + ":" + Utils.decodeUnicode(comment.getContent()));
            holder.tv_content.setText(spannableString2);
        } else {
            SpannableString spannableString = SpanStringUtils.getEmotionContent(1, context, holder.tv_reply, Utils.decodeUnicode(comment.getContent()));
            holder.tv_reply.setText(spannableString);
            // Hiding tv_content here keeps a recycled reply row from showing its old quoted text.
            holder.tv_content.setVisibility(View.GONE);
        }

        // The captured position belongs to this bind, so the handlers stay correct only while list
        // changes trigger a rebind, as addItem does with notifyDataSetChanged.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            });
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
        // Example: five comments with a header give six items, the header at 0 and the comments at
        // 1 to 5.
        return mHeaderView == null ? commentList.size() : commentList.size() + 1;
    }

    /**
     * Used for both view types; for the header the view fields stay null because the lookups below
     * are skipped for it.
     */
    class ListHolder extends RecyclerView.ViewHolder {
        TextView tv_group_name;
        TextView tv_content;
        TextView tv_time;
        TextView tv_reply;
        ImageView iv_reply;
        ImageView iv_image;

        public ListHolder(View itemView) {
            super(itemView);
            // 头部只包一层，不查找子控件
            if (itemView != mHeaderView) {
                tv_group_name = itemView.findViewById(R.id.tv_group_name);
                tv_content = itemView.findViewById(R.id.tv_content);
                tv_time = itemView.findViewById(R.id.tv_time);
                tv_reply = itemView.findViewById(R.id.tv_reply);
                iv_reply = itemView.findViewById(R.id.iv_reply);
                iv_image = itemView.findViewById(R.id.iv_image);
            }
        }
    }
}
