/*
 * Shows a list of strings in a RecyclerView, one list_item row per entry, filling only the row's
 * text view. ButterKnife binds each holder's views when the holder is built.
 */
package com.veltatro.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltatro.main.R;

import java.util.List;

public class VehicleAdapter extends RecyclerView.Adapter<VehicleAdapter.MyViewHolder> {

    static class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.drag_list_item_image)
        ImageView dragListItemImage;
        @BindView(R.id.setting_list_item_text)
        TextView settingListItemText;

        MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Held by reference, so the item count and row texts follow whatever list the caller passed
     * in.
     */
    private List<String> carList;

    public VehicleAdapter(List<String> mBookList) {
        carList = mBookList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Only the text is set, so the row's image view keeps whatever the layout gives it.
        holder.settingListItemText.setText(carList.get(position));
    }


    @Override
    public int getItemCount() {
        return carList.size();
    }
}
