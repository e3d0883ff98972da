/*
 * Binds a list of users to rows with avatar, nickname and signature, and forwards taps and long
 * presses to one listener with the row position. A long press is forwarded for every row, and what
 * it does is up to the listener. removeItem deletes from the list shared with the caller and
 * rebinds all rows, so the positions in the handlers follow the list.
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
import com.galralin.zsxichuan.bean.MyGuanzhuInfo;
import com.galralin.zsxichuan.utils.GlideUtils;

import java.util.List;

/**
 * 我的关注 / 我的粉丝：每行显示头像、昵称和签名，单击看主页，长按（关注列表）取消关注。
 */
public class MyTabGuanzhuRclAdapter extends RecyclerView.Adapter<MyTabGuanzhuRclAdapter.ViewHolder> {

    Context context;
    /**
     * Held by reference; removals here and changes by the caller affect the same list.
     */
    List<MyGuanzhuInfo> dataListAll;

    private OnRecyclerItemClickListener mOnItemClickListener;

    public interface OnRecyclerItemClickListener {

        void onItemClick(View view, int position);

        void onItemLongViewClick(View view, int position);
    }

    public MyTabGuanzhuRclAdapter(Context context, List<MyGuanzhuInfo> dataListAll) {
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
        // A full refresh gives the rows after the removed one new handlers with their lowered
        // positions.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_tab_guanzhu, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        MyGuanzhuInfo info = dataListAll.get(position);
        // Avatars go through the user image loader instead of the plain one used for other
        // pictures.
        GlideUtils.loadImageViewUser(context, info.getUser_avatar(), holder.iv_img);
        holder.tv_nickname.setText(info.getUser_nickname());
        holder.tv_sign.setText(info.getUser_sign());

        // Without a listener set before binding, rows have neither tap nor long-press handling.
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
                    // Returning true consumes the long press, so a plain click does not fire after
                    // it.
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

        ImageView iv_img;
        TextView tv_nickname;
        TextView tv_sign;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
            tv_nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            tv_sign = (TextView) itemView.findViewById(R.id.tv_sign);
        }
    }

}
