/*
 * Shows one row per MainPostReplyInfo: the replier's avatar and nickname, the original topic's
 * title after the prefix "原帖：", and a nested vertical list of that item's replies built by
 * MyPostCallbackItemRclAdapter. The list is kept by reference, so the caller changes it and
 * notifies the adapter. Taps reach OnRecyclerItemClickListener with the position captured at bind
 * time: a row tap goes to onItemClick, a title tap to onPostClick. Call setOnItemClickListener
 * before rows are bound.
 */
package com.galralin.zsxichuan.adapter;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.bean.MainPostReplyInfo;
import com.galralin.zsxichuan.utils.GlideUtils;

import java.util.List;

public class MyPostCallbackRclAdapter extends RecyclerView.Adapter<MyPostCallbackRclAdapter.ViewHolder> {

    Context context;
    /**
     * Assigned from the constructor argument, not copied, so getItemCount reads the caller's list
     * size on each call.
     */
    List<MainPostReplyInfo> dataListAll;

    private OnRecyclerItemClickListener mOnItemClickListener;

    /**
     * Both callbacks get the position passed to onBindViewHolder for that row, not a position
     * looked up again when the tap happens.
     */
    public interface OnRecyclerItemClickListener {

        void onItemClick(View view, int position);


        void onPostClick(View view, int position);
    }

    public MyPostCallbackRclAdapter(Context context, List<MainPostReplyInfo> dataListAll) {
        super();

        this.context = context;

        this.dataListAll = dataListAll;

    }

    public void setOnItemClickListener(OnRecyclerItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_my_post_callback, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        String avatar = dataListAll.get(position).getUser_avatar();
        GlideUtils.loadImageViewUser(context, avatar, holder.iv_img);

        holder.tv_nickname.setText(dataListAll.get(position).getUser_nickname());

        holder.tv_post_title.setText("原帖："+dataListAll.get(position).getTopic_title());

        List<MainPostReplyInfo.ReplylistBean> replylistBeans = dataListAll.get(position).getReplylist();

        // A new child adapter and layout manager are set on every bind, so a reused row shows only
        // the current item's replies and none from the item it showed before.
        MyPostCallbackItemRclAdapter myPostCallbackItemRclAdapter = new MyPostCallbackItemRclAdapter(context, replylistBeans);
        holder.rcl_view.setAdapter(myPostCallbackItemRclAdapter);
        holder.rcl_view.setLayoutManager(new LinearLayoutManager(context));



        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        // Swaps the default divider drawable for the thin shape, so the nested reply list uses the
        // app's own separator.
        dividerItemDecoration.setDrawable(context.getResources().getDrawable(R.drawable.shap_recycleview_divider_thin));
        // A recycled row keeps its divider, so it is added on the first bind only.
        if (holder.rcl_view.getItemDecorationCount() == 0) {
            holder.rcl_view.addItemDecoration(dividerItemDecoration);
        }


        // The row listener is attached only if a listener exists at bind time. Rows bound before
        // setOnItemClickListener get no row click until they are bound again.
        if (mOnItemClickListener != null) {

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            });

        }

        // A title tap reports onPostClick, which is separate from the row's onItemClick, so the
        // caller can handle the topic apart from the row.
        holder.tv_post_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onPostClick(v, position);
            }
        });


    }

    @Override
    public int getItemCount() {
        return dataListAll.size();
    }

    /**
     * Looks up the four child views once for each inflated row, so binding never searches the
     * layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_img;
        RecyclerView rcl_view;
        TextView tv_nickname;
        TextView tv_post_title;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
            rcl_view = (RecyclerView) itemView.findViewById(R.id.rcl_view);
            tv_nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            tv_post_title = (TextView) itemView.findViewById(R.id.tv_post_title);
        }
    }

}
