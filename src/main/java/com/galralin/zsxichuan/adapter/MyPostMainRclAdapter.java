/*
 * Binds a user's posts to rows showing text, time, praise and comment counts and an optional
 * thumbnail, and sends row taps and more-button taps to one listener with the row position. The
 * type string given at construction decides whether the more button shows. removeItem deletes from
 * the list shared with the caller and rebinds every row, so the captured positions stay in step
 * with the list.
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
import com.galralin.zsxichuan.bean.MainPost;
import com.galralin.zsxichuan.utils.GlideUtils;
import com.galralin.zsxichuan.utils.StringUtil;

import java.util.List;

/**
 * 主页帖子列表：每行显示内容（没有内容时显示标题）、时间、第一张图片（视频帖子为封面）、点赞数和评论数。
 * type 为 "other" 时是别人的主页，不显示更多（删除）按钮。
 */
public class MyPostMainRclAdapter extends RecyclerView.Adapter<MyPostMainRclAdapter.ViewHolder> {

    Context context;
    List<MainPost> dataListAll;
    /**
     * Only the exact value "other" hides the more button; null or any other value shows it.
     */
    String type;

    private OnRecyclerItemClickListener mOnItemClickListener;

    public interface OnRecyclerItemClickListener {

        void onItemClick(View view, int position);

        void onMoreClick(View view, int position);
    }

    public MyPostMainRclAdapter(Context context, List<MainPost> dataListAll, String type) {
        super();
        this.context = context;
        this.dataListAll = dataListAll;
        this.type = type;
    }

    public void setOnItemClickListener(OnRecyclerItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * 删除一条数据，position 为列表中的位置
     */
    public void removeItem(int position) {
        dataListAll.remove(position);
        // A full refresh rebinds every row, so the click handlers of later rows pick up their
        // shifted positions.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_post_main, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        MainPost mainPost = dataListAll.get(position);

        // The title is used only when content is empty, so a post that has both shows its content.
        holder.tv_content.setText(StringUtil.isEmpty(mainPost.getContent()) ? mainPost.getTitle() : mainPost.getContent());
        holder.tv_time.setText(mainPost.getAdd_time());
        holder.tv_zan.setText(mainPost.getPraise_count() + "");
        holder.tv_comment.setText(mainPost.getComment_count() + "");

        // 图片帖子取第一张图，视频帖子取封面；都没有时不占位置
        String image = null;
        // The image list wins over img_url: a post with two images and a cover URL shows the first
        // image, and a post with an empty list and an empty img_url gets the view hidden.
        if (mainPost.getImglist() != null && mainPost.getImglist().size() > 0) {
            image = mainPost.getImglist().get(0);
        } else if (!StringUtil.isEmpty(mainPost.getImg_url())) {
            image = mainPost.getImg_url();
        }
        if (image == null) {
            // Visibility is set in both branches because holders are reused between posts with and
            // without a picture.
            holder.iv_image.setVisibility(View.GONE);
        } else {
            holder.iv_image.setVisibility(View.VISIBLE);
            GlideUtils.loadImageView(context, image, holder.iv_image);
        }

        // Set on every bind, although type is the same for all rows, so each holder gets the state
        // on creation and on reuse.
        holder.iv_more.setVisibility("other".equals(type) ? View.GONE : View.VISIBLE);

        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            });
            // The handler is attached even while the button is hidden; a view that is GONE
            // receives no taps.
            holder.iv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onMoreClick(v, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataListAll.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_content;
        TextView tv_time;
        TextView tv_zan;
        TextView tv_comment;
        ImageView iv_image;
        ImageView iv_more;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_zan = (TextView) itemView.findViewById(R.id.tv_zan);
            tv_comment = (TextView) itemView.findViewById(R.id.tv_comment);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
            iv_more = (ImageView) itemView.findViewById(R.id.iv_more);
        }
    }

}
