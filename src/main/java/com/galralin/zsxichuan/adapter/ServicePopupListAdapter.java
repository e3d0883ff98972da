/*
 * Lists plain strings, one per row, using the shared item_common_single_textview layout. getView
 * inflates a row only when none is offered for reuse and keeps its TextView in a ViewHolder tag.
 * It then sets the text for the current position.
 */
package com.galralin.zsxichuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galralin.zsxichuan.R;

import java.util.List;

/**
 * 服务列表筛选弹窗：一行一个分类名称。
 */
public class ServicePopupListAdapter extends BaseAdapter {
    Context context;
    List<String> list;

    public ServicePopupListAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must not be null, because the count, item lookup and binding all read it
        // directly.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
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
        // The text is set on every call, so a reused row never keeps an earlier string.
        viewHolder.item_common_text.setText(list.get(position));
        return convertView;
    }
}
