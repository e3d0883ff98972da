/*
 * Shows a video's comment list in a RecyclerView, with an optional header view and an optional
 * footer view wrapped around the comment rows. When present, the header and footer each take one
 * adapter position. getItemCount adds one for each, getItemViewType maps position 0 and the last
 * position to them, and binding and click code subtract one from the position when a header
 * exists. Header and footer are supplied as ready-made views and wrapped in the same ListHolder,
 * which skips its field lookups for them. Comment text is unicode-decoded and parsed for emotion
 * spans before display.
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
import com.galralin.zsxichuan.bean.ZimeitiDetailsInfo;
import com.galralin.zsxichuan.utils.GlideUtils;
import com.galralin.zsxichuan.utils.Utils;
import com.zejian.emotionkeyboard.utils.SpanStringUtils;

import java.util.List;

public class VideoDetailsCommentRclAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    List<ZimeitiDetailsInfo.CommentlistBean> commentlistAll;
    private OnRecyclerItemClickListener mOnItemClickListener;

    public VideoDetailsCommentRclAdapter(Context context, List<ZimeitiDetailsInfo.CommentlistBean> commentlistAll) {
        this.context = context;
        this.commentlistAll = commentlistAll;
    }

    /**
     * 设置Item单击监听器
     *
     * @param l 单击监听器
     */
    public void setOnItemClickListener(final OnRecyclerItemClickListener l) {
        this.mOnItemClickListener = l;
    }

    /**
     * 添加数据
     * @param position 需要添加的位于列表中的位置
     * @param postComment 需要添加的数据实体类
     */
    public final void addItem(int position, ZimeitiDetailsInfo.CommentlistBean postComment) {
        // position is a data index and must lie between 0 and the list size; with a header, data
        // index 0 is announced as adapter position 1.
        commentlistAll.add(position, postComment);
        //头部存在时数据在适配器中的位置要加1
        this.notifyItemInserted(mHeaderView == null ? position : position + 1);
    }

    /**
     * item显示类型
     */
    public static final int TYPE_HEADER = 0;  //头部
    /**
     * These are the view-type numbers that getItemViewType returns and onCreateViewHolder matches.
     */
    public static final int TYPE_FOOTER = 1; //底部
    public static final int TYPE_NORMAL = 2;  //正常的项
    /**
     * A null value means there is no header; setting it shifts every comment's adapter position by
     * one.
     */
    private View mHeaderView;
    private View mFooterView;

    /**
     * 获取头部布局
     * @return
     */
    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * 设置头部布局
     * @param headerView
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);   //这里数据是0，因为头部肯定是在第一个位置
    }

    /**
     * 获取底部布局
     * @return
     */
    public View getFooterView() {
        return mFooterView;
    }

    /**
     * 设置底部布局
     * @param footerView
     */
    public void setFooterView(View footerView) {
        mFooterView = footerView;
        // By this point getItemCount already counts the footer, so count - 1 is its position; for
        // example, a header with 5 comments gives 7 items, with the footer at 6.
        notifyItemInserted(getItemCount() - 1);
        //因为底部是在position的最后一位所以是getItemCount() - 1，第一位用0表示，以此类推。
    }

    @Override
    public int getItemViewType(int position) {//根据position位置判断类型

        //如果mHeaderView和mFooterView都为null
        if (mHeaderView == null && mFooterView == null) {
            // With neither extra view set, every position is a comment row.
            return TYPE_NORMAL;
        }

        // The header test runs first, so position 0 is the header even when the footer would also
        // match, as with an empty list.
        if (mHeaderView != null && position == 0) {
            //注意：我们的头布局如果存在，就会占用position=0的位置
            return TYPE_HEADER;
        } else if (mFooterView != null && (position == getItemCount() - 1)) {
                //底部布局存在时占用最后一个位置
            return TYPE_FOOTER;
        } else if (mFooterView != null && mHeaderView != null) {
            if (position == 0) {//如果头布局存在，首位是头部布局
                return TYPE_HEADER;
            } else if (position == getItemCount() - 1) {//底部存在，最后一位是底部布局
                return TYPE_FOOTER;
            }
        }
        // Every position that is neither the header nor the footer is a comment row.
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ListHolder holder = null;

        // Header and footer types reuse the single view passed in instead of inflating a new one.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            holder = new ListHolder(mHeaderView);
            return holder;
        } else if (mFooterView != null && viewType == TYPE_FOOTER) {
            holder = new ListHolder(mFooterView);
            return holder;
        }

        // Comment rows are inflated from the parent's context, not from the stored context.
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_details_comment, parent, false);
        holder = new ListHolder(layout);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        //根据类型获取数据
        if (getItemViewType(position) == TYPE_NORMAL) {
            //头部占用position 0，所以数据的位置是position减1
            if (holder instanceof ListHolder) {

                // With a header, data rows are read at position - 1; without one, at position.
                final ZimeitiDetailsInfo.CommentlistBean commentlistBean = commentlistAll.get(mHeaderView == null ? position : position - 1);
                // Avatar, nickname, time and content are all reset on every bind so a recycled row
                // never shows an earlier comment.
                GlideUtils.loadImageViewUser(context, commentlistBean.getUser_avatar(), ((ListHolder) holder).iv_iamge);
                ((ListHolder) holder).tv_group_name.setText(commentlistBean.getUser_nickname());
                ((ListHolder) holder).tv_time.setText(commentlistBean.getAdd_time());
                //解析表情字符串
                SpannableString spannableString = SpanStringUtils.getEmotionContent(
                        1, context, ((ListHolder) holder).tv_content, Utils.decodeUnicode(commentlistBean.getContent()));
                ((ListHolder) holder).tv_content.setText(spannableString);
                // The click handler is attached only if a listener was set before this bind;
                // header and footer rows never receive one.
                if (mOnItemClickListener != null) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener receives the data index, not the adapter position. It
                            // is read at click time, so a row moved by addItem reports its own.
                            mOnItemClickListener.onItemClick(v, mHeaderView == null ? holder.getAdapterPosition() : holder.getAdapterPosition() - 1);
                        }
                    });
                }

            }
        } else if (getItemViewType(position) == TYPE_HEADER) {
        }
    }

    @Override
    public int getItemCount() {
        //如果头部和底部不存在就是只返回数据的数量
        if (mHeaderView == null && mFooterView == null) {
            // For example, with 5 comments the count is 5 with neither extra view, 6 with one, and
            // 7 with both.
            return commentlistAll.size();
        } else if (mHeaderView == null && mFooterView != null) {
            //底部存在，则在返回数据数量+底部布局的数量（即1）
            return commentlistAll.size() + 1;
        } else if (mHeaderView != null && mFooterView == null) {
            //头部存在，则在返回数据数量+头部布局的数量（即1）
            return commentlistAll.size() + 1;
        } else {
            //头部底部都存在，则返回的数量=数据数量+头部布局数量+底部布局数量（其实就是+2）
            return commentlistAll.size() + 2;
        }
    }

    /**
     * 声明监听接口，实现onItemClick方法，监听item的单击事件
     */
    public interface OnRecyclerItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * One holder type serves header, footer and comment rows; only comment rows fill the view
     * fields.
     */
    class ListHolder extends RecyclerView.ViewHolder {
        TextView tv_content, tv_group_name, tv_time;
        ImageView iv_iamge;

        public ListHolder(View itemView) {
            super(itemView);
            // Header and footer views are detected by identity, and their fields stay null;
            // binding reads those fields only for TYPE_NORMAL rows.
            if (itemView != mHeaderView && itemView != mFooterView) {
                tv_content = itemView.findViewById(R.id.tv_content);
                tv_group_name = itemView.findViewById(R.id.tv_group_name);
                tv_time = itemView.findViewById(R.id.tv_time);
                iv_iamge = itemView.findViewById(R.id.iv_iamge);
            }
        }
    }
}
