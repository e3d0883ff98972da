/*
 * Renders the post feed. Each IndexPostInfo row shows the author's avatar, nickname and time, the
 * post text, the praise, comment and share counts, and up to nine images in a NineGridImageView.
 * The follow button shows only when the stored user info has a token, the author is a different
 * user, and is_attention is not 1. The praise icon is tinted when is_praise is 1. Taps on the row,
 * praise count, comment count, share count, avatar and follow button each reach their own callback
 * with the bound position. Tapping a grid image opens PreviewPhotoDialog at that image's index.
 */
package com.galralin.zsxichuan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.bean.IndexPostInfo;
import com.galralin.zsxichuan.dialog.PreviewPhotoDialog;
import com.galralin.zsxichuan.utils.GlideUtils;
import com.galralin.zsxichuan.utils.PropertyUtil;
import com.galralin.zsxichuan.utils.StringUtil;
import com.galralin.zsxichuan.utils.Utils;
import com.jaeger.ninegridimageview.NineGridImageView;
import com.jaeger.ninegridimageview.NineGridImageViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class PostRclAdapter extends RecyclerView.Adapter<PostRclAdapter.ViewHolder> {

    Context context;
    List<IndexPostInfo> dataListAll;

    private OnRecyclerItemClickListener mOnItemClickListener;

    public interface OnRecyclerItemClickListener {

        void onItemClick(View view, int position);

        /**
         * is_zan receives the item's is_praise value as read from the list when the tap happens,
         * not the value it had at bind time.
         */
        void onZanClick(View view, int position, int is_zan);

        void onCommentClick(View view, int position);

        void onShareClick(View view, int position);

        void onUserImageClick(View view, int position);

        void onGuanzhuClick(View view, int position);
    }

    public PostRclAdapter(Context context, List<IndexPostInfo> dataListAll) {
        super();

        this.context = context;
        this.dataListAll = dataListAll;

    }

    public void setOnItemClickListener(OnRecyclerItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_post, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        GlideUtils.loadImageViewUser(context, dataListAll.get(position).getUser_avatar(), holder.iv_img);
        holder.tv_nickname.setText(dataListAll.get(position).getUser_nickname());
        holder.tv_time.setText(dataListAll.get(position).getAdd_time());
        holder.tv_content.setText(dataListAll.get(position).getContent());
        // Concatenating with "" turns each count into a String, so setText can never read a
        // numeric count as a resource id.
        holder.tv_zan.setText(dataListAll.get(position).getPraise_count()+"");
        holder.tv_comment.setText(dataListAll.get(position).getComment_count()+"");
        holder.tv_share.setText(dataListAll.get(position).getShare_count()+"");

        holder.nineGridLayout.setImagesData(dataListAll.get(position).getImglist(),0);

        int is_attention = dataListAll.get(position).getIs_attention();

        // A missing token hides the follow button. Otherwise the author id is compared as text
        // with the stored user_id. For example, with a stored id of "12", author 12 hides the
        // button, and author 7 with is_attention 0 shows it.
        if(StringUtil.isEmpty(PropertyUtil.getPropertyUtil().getUserInfo().getToken())){
            holder.iv_guanzhu.setVisibility(View.GONE);
        }else{
            String user_id = PropertyUtil.getPropertyUtil().getUserInfo().getUser_id();
            if(user_id.equals(String.valueOf(dataListAll.get(position).getUser_id()))){
                holder.iv_guanzhu.setVisibility(View.GONE);
            }else if(is_attention==1){
                holder.iv_guanzhu.setVisibility(View.GONE);
            }else{
                holder.iv_guanzhu.setVisibility(View.VISIBLE);
            }
        }

        int is_praise = dataListAll.get(position).getIs_praise();
        // A drawable is fetched on each bind. Its bounds are set because setCompoundDrawables and
        // setCompoundDrawablesRelative draw with the drawable's own bounds.
        final Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.post_zan_zan);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        // A value of 0 gives the plain icon and 1 gives the tinted icon. Any other value sets
        // nothing, so the icon left by the row's previous bind stays.
        if (is_praise == 0) {
            holder.tv_zan.setCompoundDrawablesRelative(drawable,null,null,null);
        } else if (is_praise == 1) {
            // The icon is tinted with main_bar_color through Utils.tintDrawable, and bounds are
            // set again on the returned drawable before it is attached.
            Drawable drawable1 = Utils.tintDrawable(drawable,ContextCompat.getColor(context,R.color.main_bar_color));

            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            holder.tv_zan.setCompoundDrawables(drawable1,null,null,null);

        }

        // The row listener is attached only when a listener exists at bind time. Rows bound
        // earlier get no row click.
        if (mOnItemClickListener != null) {

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            });

        }

        // Each action view below sends taps to its own callback with the position captured at bind
        // time.
        holder.tv_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onZanClick(v, position,dataListAll.get(position).getIs_praise());
            }
        });

        holder.tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onCommentClick(v,position);
            }
        });

        holder.tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onShareClick(v,position);
            }
        });

        holder.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onUserImageClick(v,position);
            }
        });

        holder.iv_guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onGuanzhuClick(v,position);
            }
        });


    }

    @Override
    public int getItemCount() {
        return dataListAll.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_img;
        NineGridImageView nineGridLayout;
        TextView iv_guanzhu;
        TextView tv_nickname;

        TextView tv_time;

        TextView tv_content;
        TextView tv_zan;
        TextView tv_comment;
        TextView tv_share;

        /**
         * Each holder gets its own grid adapter, created with the holder and attached in its
         * constructor. It loads each image URL through GlideUtils on a white background.
         */
        public NineGridImageViewAdapter<String> mAdapter = new NineGridImageViewAdapter<String>() {
            @Override
            protected void onDisplayImage(Context context, ImageView imageView, String s) {
                imageView.setBackgroundColor(Color.WHITE);
                GlideUtils.loadImageView(context, s, imageView);
            }

            @Override
            protected ImageView generateImageView(Context context) {
                return super.generateImageView(context);
            }

            @Override
            protected void onItemImageClick(Context context, ImageView imageView, int index, List<String> list) {
                // Opens the photo preview on the tapped image's index within the post's image
                // list.
                new PreviewPhotoDialog(context, R.style.dialog, (ArrayList<String>) list, index).show();
            }

            @Override
            protected boolean onItemImageLongClick(Context context, ImageView imageView, int index, List<String> list) {
                return true;
            }
        };


        public ViewHolder(View itemView) {
            super(itemView);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
            iv_guanzhu = (TextView) itemView.findViewById(R.id.iv_guanzhu);
            tv_nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_zan = (TextView) itemView.findViewById(R.id.tv_zan);
            tv_comment = (TextView) itemView.findViewById(R.id.tv_comment);
            tv_share = (TextView) itemView.findViewById(R.id.tv_share);
            nineGridLayout = (NineGridImageView) itemView.findViewById(R.id.nineGridLayout);
            //最多显示9张图片
            nineGridLayout.setMaxSize(9);
            nineGridLayout.setGap(10);
            // The adapter is attached once per holder, so each later bind only supplies new image
            // data through setImagesData.
            nineGridLayout.setAdapter(mAdapter);

        }
    }

}
