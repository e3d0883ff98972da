/*
 * Shows type names as single text rows and highlights one selected row. The selected position is
 * kept in index, which starts at 0. setIndex only changes that field, so the list redraws only
 * after the caller refreshes the adapter. getView reuses rows through a ViewHolder tag and
 * recolors every row on each call.
 */
package com.galralin.zsxichuan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galralin.zsxichuan.R;

import java.util.List;

/**
 * 本地服务左侧分类列表：setIndex 选中的一行白底、主题色文字，其余浅灰底深灰字。
 */
public class ServiceLocalTypeAdapter extends BaseAdapter {
    Context context;
    List<String> typeList;
    /**
     * 0 selects the first row before any setIndex call; a value outside 0 to count minus 1 leaves
     * every row unhighlighted.
     */
    int index = 0;//选中的位置

    public ServiceLocalTypeAdapter(Context context, List<String> typeList) {
        this.context = context;
        this.typeList = typeList;
    }

    /**
     * 设置选中的位置，调用方随后 notifyDataSetChanged 刷新
     */
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getCount() {
        // The list must not be null, because the count, item lookup and binding all read it
        // directly.
        return typeList.size();
    }

    @Override
    public Object getItem(int position) {
        return typeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        TextView item_common_text;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_common_single_textview, parent, false);
            viewHolder.item_common_text = (TextView) convertView.findViewById(R.id.item_common_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.item_common_text.setText(typeList.get(position));
        // 每次都设置两种状态，复用的行不会残留上次的选中样式
        if (position == index) {
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            viewHolder.item_common_text.setTextColor(ContextCompat.getColor(context, R.color.main_bar_color));
        } else {
            convertView.setBackgroundColor(Color.parseColor("#f2f2f2"));
            viewHolder.item_common_text.setTextColor(Color.parseColor("#333333"));
        }
        return convertView;
    }
}
