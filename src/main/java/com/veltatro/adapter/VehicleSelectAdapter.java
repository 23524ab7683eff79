/*
 * Feeds a list widget with vehicles, showing each licence number centred in a list_item row. Rows
 * are recycled through a small holder stored as the view's tag. The row whose licence number
 * equals the logged-in user's VehicleName from BaseAppData is painted light grey. getView reads
 * that user info for every row, so it must be set before the list is drawn.
 */
package com.veltatro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltatro.BaseAppData;
import com.veltatro.entity.VehicleView;
import com.veltatro.main.R;

import java.util.List;

public class VehicleSelectAdapter extends BaseAdapter {


    private Context context;
    private List<VehicleView> list;
    private int select=-1;
    /**
     * A single shared holder field that every getView call reassigns, so it refers only to the row
     * currently being built.
     */
    Holdview holdview;
    public VehicleSelectAdapter(Context context, List<VehicleView> list) {

        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public void setindex(int index){
        select=index;
    }
    public List<VehicleView> getDate(){
        return list;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {

            holdview = new Holdview();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item, null);

            holdview.text = convertView.findViewById(R.id.setting_list_item_text);
            // Centring is applied once, when the row is inflated, and recycled rows keep it.
            holdview.text.setGravity(Gravity.CENTER);
            convertView.setTag(holdview);
        } else {

            holdview = (Holdview) convertView.getTag();
        }
        // 高亮当前用户所选车辆
        if (list.get(position).get_licenceNumber().equals(BaseAppData.getInstance().getUserInfo().VehicleName)) {


            convertView.setBackgroundColor(Color.argb(255, 200, 200, 200));
        } else {
            // Transparent clears a highlight left on a recycled row.
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }

        holdview.text.setText(list.get(position).get_licenceNumber());



        return convertView;
    }

    class Holdview {
        TextView text;

    }

}
