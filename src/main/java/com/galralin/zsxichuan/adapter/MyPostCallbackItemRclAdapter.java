/*
 * Binds one post's reply list to rows that each show the replier's nickname, joined with a
 * full-width colon to the decoded content, and the reply time. The list may be null, which counts
 * as zero rows, and there is no click handling.
 */
package com.galralin.zsxichuan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.bean.MainPostReplyInfo;
import com.galralin.zsxichuan.utils.Utils;

import java.util.List;

/**
 * 我的帖子回复里每条帖子下的回复列表：每行 "昵称：内容" 和时间。
 */
public class MyPostCallbackItemRclAdapter extends RecyclerView.Adapter<MyPostCallbackItemRclAdapter.ViewHolder> {

    Context context;
    /**
     * May be null; getItemCount treats that as zero rows, so onBindViewHolder is never reached for
     * a null list.
     */
    List<MainPostReplyInfo.ReplylistBean> replylistBeans;

    public MyPostCallbackItemRclAdapter(Context context, List<MainPostReplyInfo.ReplylistBean> replylistBeans) {
        super();
        this.context = context;
        this.replylistBeans = replylistBeans;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_post_callback_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Position is always below getItemCount, so with a non-empty list this lookup stays in
        // range.
        MainPostReplyInfo.ReplylistBean replylistBean = replylistBeans.get(position);
        // 评论内容服务端以 \\uXXXX 形式返回，先解码
        holder.tv_content.setText(replylistBean.getUser_nickname() + "：" + Utils.decodeUnicode(replylistBean.getContent()));
        holder.tv_time.setText(replylistBean.getAdd_time());
    }

    @Override
    public int getItemCount() {
        // 没有回复列表时不显示任何行
        return replylistBeans == null ? 0 : replylistBeans.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_content;
        TextView tv_time;

        /**
         * The two views are looked up once per holder and reused on every rebind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

}
