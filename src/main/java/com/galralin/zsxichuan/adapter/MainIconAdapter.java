/*
 * Feeds a grid of icon cells from two parallel arrays: titles sets the cell count and supplies the
 * text, images supplies the drawable resource at the same index, so images needs at least as many
 * entries as titles.
 */
package com.galralin.zsxichuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galralin.zsxichuan.R;

/**
 * 首页/服务页图标宫格：每格一个图标和标题，titles 与 images 按位置一一对应。
 */
public class MainIconAdapter extends BaseAdapter {
    Context context;
    String[] titles;
    int[] images;

    public MainIconAdapter(Context context, String[] titles, int[] images) {
        this.context = context;
        this.titles = titles;
        this.images = images;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the title string for the cell, not its image.
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        ImageView iv_icon;
        TextView tv_title;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The views are inflated and looked up only when no recycled view is offered; the holder
        // stored in the view's tag skips the findViewById calls on later reuse.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_main_icon, parent, false);
            viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both views are set on every call because a recycled cell still shows the icon and title
        // of its previous position.
        viewHolder.iv_icon.setImageResource(images[position]);
        viewHolder.tv_title.setText(titles[position]);
        return convertView;
    }
}
