/*
 * Feeds an expandable list from a list of subset beans. Each group is one subset and shows its
 * category title. Each child is one entry of that subset's services list and shows its title.
 * Group and child rows are inflated once and then reused, with a holder kept in the view's tag so
 * the text view lookup is not repeated.
 */
package com.galralin.zsxichuan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.bean.ServiceTypeLocalInfo;

import java.util.List;

public class ServiceLocalExpandListAdapter extends BaseExpandableListAdapter {

    Activity context;
    List<ServiceTypeLocalInfo.SubsetBean> subsetBeanList;
    /**
     * Kept for callers through setOnItemClickListener; the view-building methods in this adapter
     * do not read it.
     */
    private OnRecyclerItemClickListener mOnItemClickListener;

    public ServiceLocalExpandListAdapter(Activity context, List<ServiceTypeLocalInfo.SubsetBean> subsetBeanList) {
        this.context = context;
        this.subsetBeanList = subsetBeanList;
    }

    /**
     * 设置Item单击监听器
     *
     * @param l 单击监听器
     */
    public void setOnItemClickListener(final OnRecyclerItemClickListener l) {
        this.mOnItemClickListener = l;
    }

    @Override
    public int getGroupCount() {
        // A null list yields zero groups, so the expandable list renders empty instead of reading
        // an absent list.
        return (subsetBeanList == null ? 0 : subsetBeanList.size());
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Only the outer list is null-checked here, so each group's services list must be non-null
        // when its child count is requested.
        return (subsetBeanList == null ? 0 : subsetBeanList.get(groupPosition).getServices().size());
    }

    @Override
    public Object getGroup(int groupPosition) {
        return (subsetBeanList == null ? null : subsetBeanList.get(groupPosition));
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        ServiceTypeLocalInfo.SubsetBean subsetBean = subsetBeanList.get(groupPosition);
        // Returns null when the subset is null or its services list is null or empty; otherwise it
        // returns the service at childPosition.
        return (subsetBean == null || subsetBean.getServices() == null || subsetBean.getServices().isEmpty()) ? null : subsetBean.getServices().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Derived as (groupPosition + 1) * childPosition; for example, group 1 child 2 gives 4,
        // and the first child of every group gets 0.
        return (groupPosition + 1) * childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Returning false tells the list view that ids cannot be used to carry row state across
        // data changes.
        return false;
    }

    /**
     * Caches the title view of an inflated group row so findViewById runs once per row rather than
     * on every rebind.
     */
    class GroupViewHolder {
        TextView tv_group_title;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ServiceTypeLocalInfo.SubsetBean subsetBean = (ServiceTypeLocalInfo.SubsetBean) this.getGroup(groupPosition);
        GroupViewHolder holder;
        // Inflates only when the list has no recycled view to offer; otherwise the holder stored
        // in the tag is reused.
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_service_group, parent, false);
            holder.tv_group_title = (TextView)  convertView.findViewById(R.id.tv_group_title);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // The title is set on every call, because a recycled view still shows the text of the
        // group it last displayed.
        holder.tv_group_title.setText(subsetBean.getCategory_title());
        return convertView;
    }

    class ChildViewHolder {
        TextView item_common_text;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            childViewHolder = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_service_child_text, parent, false);
            childViewHolder.item_common_text = (TextView) convertView.findViewById(R.id.item_common_text);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // The child text comes from the group's services list at childPosition; that list must
        // hold at least childPosition + 1 entries.
        ServiceTypeLocalInfo.SubsetBean subsetBean = (ServiceTypeLocalInfo.SubsetBean) this.getGroup(groupPosition);
        List<ServiceTypeLocalInfo.SubsetBean.ServicesBean> servicesBeanList = subsetBean.getServices();
        childViewHolder.item_common_text.setText(servicesBeanList.get(childPosition).getTitle());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the expandable list deliver clicks and selection for child rows.
        return true;
    }

    /**
     * 声明监听接口，实现onItemClick方法，监听item的单击事件
     */
    public interface OnRecyclerItemClickListener {
        /**
         * Carries both the group index and the child index of the clicked row.
         */
        void onItemClick(View view,int groupPosition,
                         int childPosition);
    }
}
