/*
 * Connects a VehicleAdapter.MyViewHolder to its row view. The constructor looks up the image and
 * text views by id and stores them in the holder's fields. unbind clears those fields and drops
 * the held target.
 */
package com.veltatro.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatro.main.R;

public class VehicleAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private VehicleAdapter.MyViewHolder target;

  @UiThread
  public VehicleAdapter$MyViewHolder_ViewBinding(VehicleAdapter.MyViewHolder target, View source) {
    this.target = target;

    target.dragListItemImage = Utils.findRequiredViewAsType(source, R.id.drag_list_item_image, "field 'dragListItemImage'", ImageView.class);
    target.settingListItemText = Utils.findRequiredViewAsType(source, R.id.setting_list_item_text, "field 'settingListItemText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VehicleAdapter.MyViewHolder target = this.target;
    // A second unbind call fails here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dragListItemImage = null;
    target.settingListItemText = null;
  }
}
