/*
 * Backs a plain list in which each ServiceType fills a single-text row with its type group. Rows
 * are inflated once and reused, with a holder kept in the tag.
 */
package com.galralin.zsxichuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.bean.ServiceType;

import java.util.List;

public class ServiceTypeAdapter extends BaseAdapter {
    Context context;
    List<ServiceType> serviceTypeList;

    /**
     * Leaves serviceTypeList null, while getCount, getItem and getView all read from it directly.
     */
    public ServiceTypeAdapter(Context context) {
        this.context = context;
    }

    public ServiceTypeAdapter(Context context, List<ServiceType> serviceTypeList) {
        this.context = context;
        this.serviceTypeList = serviceTypeList;
    }

    @Override
    public int getCount() {
        return serviceTypeList.size();
    }

    @Override
    public Object getItem(int i) {
        return serviceTypeList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the item id.
        return i;
    }

    public class ViewHolder {
        TextView item_common_text;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates only when there is no recycled view; otherwise it reuses the holder from the
        // tag instead of searching the layout again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_common_single_textview, parent, false);
            viewHolder.item_common_text = (TextView) convertView.findViewById(R.id.item_common_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The text is overwritten on every call so recycled rows show the current entry.
        viewHolder.item_common_text.setText(serviceTypeList.get(position).getTypeGroup());
        return convertView;
    }
}
