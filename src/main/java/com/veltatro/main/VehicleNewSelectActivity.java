/*
 * Screen with a view pager whose adapter gets the fragment manager, the number 2 and two tab
 * titles, by organisation and by group.
 */
package com.veltatro.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.veltatro.AppApplication;
import com.veltatro.BaseActivity;
import com.veltatro.adapter.TabFragmentAdapter;

import java.util.Arrays;

/**
 * 选择车辆：按组织、按分组两棵车辆树
 */
public class VehicleNewSelectActivity extends BaseActivity {

    /**
     * Starts this screen from any activity; no extras are passed.
     */
    public static void openActivity(Activity activity) {
        activity.startActivity(new Intent(activity, VehicleNewSelectActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_new_select);
        AppApplication.getInstance().addActivity(this);
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), 2,
                Arrays.asList("按组织", "按分组")));
    }
}
