/*
 * Feeds a grid or list widget with one image cell per advert. getCount sizes the list, and getView
 * inflates item_service_icon2 only when no view is offered for reuse. The cell's ImageView is kept
 * in a ViewHolder stored as the view's tag, and on every call the advert's img_url is loaded
 * through GlideUtils.
 */
package com.galralin.zsxichuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.bean.ServiceAdverInfo;
import com.galralin.zsxichuan.utils.GlideUtils;

import java.util.List;

/**
 * 服务页下方广告宫格（"bottom"）：每格一张广告图片。
 */
public class ServiceIcon2Adapter extends BaseAdapter {
    Context context;
    List<ServiceAdverInfo> adverInfoList;

    public ServiceIcon2Adapter(Context context, List<ServiceAdverInfo> adverInfoList) {
        this.context = context;
        this.adverInfoList = adverInfoList;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero cells, so the widget draws nothing instead of failing
        // before data is supplied.
        return adverInfoList == null ? 0 : adverInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return adverInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        ImageView iv_image;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_service_icon2, parent, false);
            viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            // The tag carries the holder, so a recycled view skips findViewById on later calls.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The image is loaded on every call, recycled views included, so a reused cell shows the
        // current position's advert.
        GlideUtils.loadImageView(context, adverInfoList.get(position).getImg_url(), viewHolder.iv_image);
        return convertView;
    }
}
