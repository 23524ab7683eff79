/*
 * Lets a user with several tenants pick one. On create it parses the Tenants array from the user
 * ticket's ResultData into tenant objects and a parallel list of names for the list view. Tapping
 * a row stores that tenant's code and name both in preferences and on the shared ticket, then
 * opens the main screen and closes this one.
 */
package com.veltatro.main;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.veltatro.AppApplication;
import com.veltatro.BaseActivity;
import com.veltatro.BaseAppData;
import com.veltatro.entity.TicketEntity;
import com.veltatro.main.tab.MainActivity;
import com.veltatro.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户属于多个租户时选择租户
 */
public class TanantSelectorActivity extends BaseActivity {

    private List<JSONObject> tenants = new ArrayList<JSONObject>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tanantselector_activity);
        AppApplication.getInstance().addActivity(this);
        List<String> names = new ArrayList<String>();
        try {
            JSONArray jsonArr = new JSONObject(BaseAppData.getInstance().getUserInfo().ResultData)
                    .getJSONArray("Tenants");
            // Both lists grow together, so a row position indexes the matching tenant object.
            for (int i = 0; i < jsonArr.length(); i++) {
                tenants.add(jsonArr.getJSONObject(i));
                names.add(jsonArr.getJSONObject(i).getString("TenantName"));
            }
        } catch (Exception e) {
            // On a parse failure, entries added before it stay, and the list shows only those.
            alert("应用解析错误");
            e.printStackTrace();
        }
        ListView listView = findViewById(R.id.tanant_list);
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item, R.id.setting_list_item_text, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            try {
                JSONObject json = tenants.get(position);
                TicketEntity ticketEntity = BaseAppData.getInstance().getUserInfo();
                // Preferences keep the choice across launches, while the ticket fields update the
                // session held in memory.
                PreferencesUtils.setStringPreferences(this, "TenantCode", json.getString("TenantCode"));
                PreferencesUtils.setStringPreferences(this, "TenantName", json.getString("TenantName"));
                ticketEntity.TenantCode = json.getString("TenantCode");
                ticketEntity.TenantName = json.getString("TenantName");
                startActivity(new Intent(this, MainActivity.class));
                // Finishing removes this screen from the back stack, so Back from the main screen
                // does not return here.
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
