/*
 * Connects the views of TabVehicleShowActivity to its fields and later disconnects them. The
 * constructors look up each view by layout id under a root view and assign it to the matching
 * field. unbind clears the held activity and every bound field, and it may run only once.
 */
package com.veltatro.main.tab;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.veltatro.main.R;

public class TabVehicleShowActivity_ViewBinding implements Unbinder{
    /**
     * Held until unbind, which uses it to clear the fields.
     */
    private TabVehicleShowActivity target;

    @UiThread
    public TabVehicleShowActivity_ViewBinding(TabVehicleShowActivity target){
        // Uses the window's decor view as the search root, so the content view must already be
        // set.
        this(target,target.getWindow().getDecorView( ));
    }

    @UiThread
    public TabVehicleShowActivity_ViewBinding(TabVehicleShowActivity target, View source){
        this.target=target;

        // Each lookup throws when the id is missing or the view has a different type; the quoted
        // field name goes into that error message.
        target.tvStarttime=Utils.findRequiredViewAsType(source,R.id.tv_starttime,"field 'tvStarttime'",TextView.class);
        target.edtStoptime=Utils.findRequiredViewAsType(source,R.id.edt_stoptime,"field 'edtStoptime'",EditText.class);
        target.tvEndtime=Utils.findRequiredViewAsType(source,R.id.tv_endtime,"field 'tvEndtime'",TextView.class);
        target.btnSearch=Utils.findRequiredViewAsType(source,R.id.btn_search,"field 'btnSearch'",Button.class);
        target.llSelecttime=Utils.findRequiredViewAsType(source,R.id.ll_selecttime,"field 'llSelecttime'",LinearLayout.class);
        target.mapView=Utils.findRequiredViewAsType(source,R.id.mapView,"field 'mapView'",MapView.class);
        target.seekBar=Utils.findRequiredViewAsType(source,R.id.seek_bar,"field 'seekBar'",SeekBar.class);

        // Play and speed controls are bound as ImageView, not Button.
        target.btnPlay=Utils.findRequiredViewAsType(source,R.id.btn_play,"field 'btnPlay'",ImageView.class);
        target.btnSpeed=Utils.findRequiredViewAsType(source,R.id.btn_speed,"field 'btnSpeed'",ImageView.class);
        target.tvSpeed=Utils.findRequiredViewAsType(source,R.id.tv_speed,"field 'tvSpeed'",TextView.class);
        target.llLastDay=Utils.findRequiredViewAsType(source,R.id.ll_last_day,"field 'llLastDay'",LinearLayout.class);
        target.llNextDay=Utils.findRequiredViewAsType(source,R.id.ll_next_day,"field 'llNextDay'",LinearLayout.class);
        target.btnLocStop=Utils.findRequiredViewAsType(source,R.id.btn_loc_stop,"field 'btnLocStop'",Button.class);
        target.tvNowStatus=Utils.findRequiredViewAsType(source,R.id.tv_now_status,"field 'tvNowStatus'",TextView.class);
        target.llPlayContral=Utils.findRequiredViewAsType(source,R.id.ll_play_contral,"field 'llPlayContral'",LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        TabVehicleShowActivity target=this.target;
        // A second unbind call throws instead of clearing twice.
        if(target == null)throw new IllegalStateException("Bindings already cleared.");
        // Drops the activity reference, then nulls each field so the activity no longer holds its
        // views.
        this.target=null;
        target.tvStarttime=null;
        target.edtStoptime=null;
        target.tvEndtime=null;
        target.btnSearch=null;
        target.llSelecttime=null;
        target.mapView=null;
        target.seekBar=null;
        target.btnPlay=null;
        target.btnSpeed=null;
        target.tvSpeed=null;
        target.llLastDay=null;
        target.llNextDay=null;
        target.btnLocStop=null;
        target.tvNowStatus=null;
        target.llPlayContral=null;

    }
}
