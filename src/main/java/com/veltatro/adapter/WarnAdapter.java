/*
 * Feeds a list view with alarm entries, one row per entry showing its title in brackets, a
 * shortened receive time and the content. Rows are reused through a ViewHolder stored as the row's
 * tag, so findViewById runs only when a new row is inflated.
 */
package com.veltatro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltatro.entity.VehicleWarn;
import com.veltatro.main.R;

import java.util.List;

/**
 * 报警信息列表
 */
public class WarnAdapter extends BaseAdapter {
    private Context context;
    private List<VehicleWarn> list;

    public WarnAdapter(Context context, List<VehicleWarn> list) {
        this.context = context;
        // Keeps the caller's list itself, so changes to it appear once the caller invokes
        // notifyDataSetChanged.
        this.list = list;
    }

    @Override
    public int getCount() {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VehicleWarn item = list.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.warning_item_left, null);
            viewHolder.txtSort = convertView.findViewById(R.id.sort);
            viewHolder.txtTime = convertView.findViewById(R.id.time);
            viewHolder.txtContent = convertView.findViewById(R.id.content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.txtSort.setText("[" + item.get_title() + "]");
        // Keeps the first 16 characters; for text in yyyy-MM-dd HH:mm:ss form that drops the
        // seconds, and shorter text throws StringIndexOutOfBoundsException.
        viewHolder.txtTime.setText(item.get_receiveTime().substring(0, 16));
        viewHolder.txtContent.setText(item.get_content());
        return convertView;
    }

    static class ViewHolder {
        TextView txtSort;
        TextView txtTime;
        TextView txtContent;
    }
}
