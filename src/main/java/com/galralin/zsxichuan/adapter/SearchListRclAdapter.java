/*
 * Adapts PostSearchResultInfo results to item_search_list rows, setting only each result's title.
 * Data storage, the inflater and the constructor's mode stay in BaseRecyclerAdapter, and this
 * class supplies the default row's creation and binding.
 */
package com.galralin.zsxichuan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.bean.PostSearchResultInfo;
import com.galralin.zsxichuan.refresh.BaseRecyclerAdapter;

public class SearchListRclAdapter extends BaseRecyclerAdapter<PostSearchResultInfo> {

    public SearchListRclAdapter(Context context, int mode) {
        super(context, mode);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_search_list, parent,false));
    }

    @Override
    protected void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, PostSearchResultInfo postInfo, final int position) {
        // The cast holds because default rows are created as this ViewHolder in
        // onCreateDefaultViewHolder.
        ViewHolder viewHolder = (ViewHolder)holder;

        viewHolder.tv_post_title.setText(postInfo.getTitle());

    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    /**
     * Caches the title and image views found in one inflated search row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_post_title;
        ImageView iv_image;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_post_title = (TextView) itemView.findViewById(R.id.tv_post_title);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
        }
    }

}
