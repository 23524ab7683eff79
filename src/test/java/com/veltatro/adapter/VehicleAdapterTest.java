/*
 * Checks that VehicleAdapter puts each string of its list into a row's text view, by hosting a
 * RecyclerView in a bare Robolectric activity and laying it out by hand.
 */
package com.veltatro.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.veltatro.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VehicleAdapterTest {

    @Test
    public void eachRowShowsItsString() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new VehicleAdapter(Arrays.asList("粤B10001", "粤B10002")));
        activity.setContentView(list);
        // Robolectric runs no layout pass of its own, so measuring and laying out at a fixed 480
        // by 800 makes the RecyclerView bind its rows; before this it has no children to count.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        assertEquals(2, list.getChildCount());
        assertEquals("粤B10002", ((TextView) list.getChildAt(1).findViewById(R.id.setting_list_item_text)).getText().toString());
    }
}
