/*
 * Shows the signed-in user's vehicles as a tappable list and returns the one picked. onCreate
 * binds the views and then calls initALLMapData, which posts the user's ticket data. On a
 * successful response the callback refills nodeDatas, setListDatas turns it into one group of row
 * maps in listDatas, and setLayout adds a CornerListView for each group. Row positions line up
 * with nodeDatas, so onItemClick can look up the tapped vehicle by position. It writes that
 * vehicle's code and licence number into the shared user info and finishes with them as result
 * extras.
 */
package com.veltatro.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.veltatro.AppApplication;
import com.veltatro.BaseActivity;
import com.veltatro.BaseAppData;
import com.veltatro.entity.TicketEntity;
import com.veltatro.entity.VehicleView;
import com.veltatro.syns.http.AsyncHttpClient;
import com.veltatro.syns.http.AsyncHttpResponseHandler;
import com.veltatro.utils.LogUtil;
import com.veltatro.widget.CornerListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class VehicleSelectorActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private TextView mLoadingTextView;

    /**
     * Vehicles from the last successful response, in server order; onItemClick indexes it by row
     * position, so its order must match the rows built from it.
     */
    public List<VehicleView> nodeDatas = new ArrayList<VehicleView>();


    /**
     * One entry per displayed group; each row map holds "text" (licence number) and "value"
     * (vehicle code).
     */
    public List<List<Map<String, String>>> listDatas = new ArrayList<List<Map<String, String>>>();


    /**
     * Bound in initView; setLayout appends one list view per group to it.
     */
    public LinearLayout cornerContainer = null;

    /**
     * 创建
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views by id.
        setContentView(R.layout.vehicleselector_activity);
        // 0.把acitivty放到application栈中管理
        AppApplication.getInstance().addActivity(this);
        // 1.初始静态界面组件
        initView();

        // Runs after initView because the response callback ends in setLayout, which adds views to
        // cornerContainer.
        initALLMapData();
    }


    private void initView() {

        cornerContainer = findViewById(R.id.cornerContainer);
        mLoadingTextView = findViewById(R.id.tvLoadMsg);

    }

    /**
     * The suppression covers FILL_PARENT and getDrawable(int). Margins keep 8 on the outer edges
     * and 4 between groups. With one group all sides get 8. With three, the first has bottom 4,
     * the middle has top and bottom 4, the last has top 4, so neighbours are 4+4=8 apart.
     */
    @SuppressWarnings("deprecation")
    public void setLayout() {

        int i = 0, count = listDatas.size();

        for (i = 0; i < count; i++) {

            CornerListView cornerListView = new CornerListView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // True only when count is 1.
            if (i == 0 && i == count - 1) {// 唯一一组的时候
                lp.setMargins(8, 8, 8, 8);
            } else if (i == 0) {// 设置多组时的第一组样式
                lp.setMargins(8, 8, 8, 4);
            } else if (i == count - 1) {// 设置多组时的最后一组样式
                lp.setMargins(8, 4, 8, 8);
            } else {// 设置中间组的样式
                lp.setMargins(8, 4, 8, 4);
            }

            cornerListView.setLayoutParams(lp);
            cornerListView.setCacheColorHint(Color.TRANSPARENT);

            cornerListView.setDivider(getResources().getDrawable(
                    R.drawable.app_divider_h_gray));
            cornerContainer.addView(cornerListView);

            // Only the "text" key is bound to the row's text view; "value" stays in the map but is
            // not displayed.
            SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(),
                    listDatas.get(i), R.layout.list_item, new String[]{"text"},
                    new int[]{R.id.setting_list_item_text});
            cornerListView.setAdapter(adapter);
            // Every group shares this listener, and the position it gets is relative to its own
            // list.
            cornerListView.setOnItemClickListener(this);
        }
    }

    /**
     * 创建数据
     */
    public void setListDatas() {
        // All vehicles go into a single group; three parsed vehicles give one list of three maps.
        List<Map<String, String>> listData = new ArrayList<Map<String, String>>();
        //设置第一组的数据
        Map<String, String> map = null;

        for (int i = 0; i < nodeDatas.size(); i++) {

            map = new HashMap<String, String>();
            map.put("text", nodeDatas.get(i).get_licenceNumber());
            map.put("value", nodeDatas.get(i).get_vehicleCode());
            listData.add(map);
        }

        // Appends instead of replacing, so listDatas gains one group per call and setLayout builds
        // a view for every group it holds.
        listDatas.add(listData);

        setLayout();
    }


    /**
     * 初始显示所有车辆信息
     */

    private void initALLMapData() {
        // The body carries tenant code, ticket, ClientSystem 2 and user code from the shared user
        // info; the reply is handled asynchronously in the callbacks below.
        try {
            AsyncHttpClient client = new AsyncHttpClient();
            JSONObject jObject = new JSONObject();
            TicketEntity ticketEntity = BaseAppData.getInstance().getUserInfo();
            jObject.put("TenantCode", ticketEntity.TenantCode);
            jObject.put("Ticket", ticketEntity.Ticket);
            jObject.put("ClientSystem", 2);
            jObject.put("UserCode", ticketEntity.UserCode);

            // Sent as UTF-8 bytes with content type application/json.
            byte[] byteArray = jObject.toString().getBytes("utf-8");
            ByteArrayEntity entity = new ByteArrayEntity(byteArray);

            client.post(
                    this,
                    "http://app.fleettrack.example/WCFService/AndroidService.svc/GetAllPosition",
                    entity, "application/json",
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onStart() {
                            // The dialog opened here is closed in onSuccess or onFailure.
                            showRequestDialog("正在获取车辆信息");
                        }

                        @Override
                        public void onSuccess(String content) {
                            LogUtil.i(getApplicationContext(), content);
                            try {
                                // Cleared first so a new response replaces the old list; if
                                // parsing fails partway, the vehicles read before the failure
                                // remain.
                                nodeDatas.clear();
                                JSONObject jObject = new JSONObject(content);
                                String resultCode = jObject
                                        .getString("ResultCode");
                                // ResultCode is compared as text, and only "1" counts as success;
                                // any other code skips straight to closing the dialog.
                                if (resultCode.equals("1"))// 服务器返回结果成功，进入判断
                                {
                                    JSONArray list = jObject
                                            .getJSONArray("ResultData");

                                    LogUtil.i("------length------>" + list.length());
                                    // 结果集JSON数组不为空，进入判断
                                    if (list.length() != 0) {
                                        // A missing key or wrong type throws, ending the loop in
                                        // the catch below without calling setListDatas.
                                        for (int i = 0; i < list.length(); i++) {
                                            VehicleView view = new VehicleView();
                                            JSONObject object = list
                                                    .getJSONObject(i);
                                            view.set_vehicleCode(object
                                                    .getString("VehicleCode"));
                                            view.set_licenceNumber(object
                                                    .getString("LicenceNumber"));
                                            view.set_gpsCode(object
                                                    .getString("GPSCode"));
                                            view.set_direction(object
                                                    .getInt("Direction"));
                                            view.set_longitude(object
                                                    .getDouble("Longitude"));
                                            view.set_latitude(object
                                                    .getDouble("Latitude"));
                                            view.set_location(object
                                                    .getString("Location"));
                                            view.set_city(object
                                                    .getString("City"));
                                            view.set_roadName(object
                                                    .getString("RoadName"));
                                            view.set_acc(object.getInt("Acc"));
                                            view.set_speed(object
                                                    .getDouble("Speed"));
                                            view.set_runningOrOffTime(object
                                                    .getString("RunningOrOffTime"));
                                            // ReportTime is cut to its first 16 characters by
                                            // ConvertDate.
                                            view.set_reportTime(ConvertDate(object
                                                    .getString("ReportTime")));
                                            view.set_totalMileage(object
                                                    .getDouble("TotalMileage"));
                                            view.set_isWarning(object
                                                    .getBoolean("IsWarning"));
                                            view.set_warning(object
                                                    .getString("Warning"));
                                            nodeDatas.add(view);
                                        }
                                    } else {
                                        alert("此租户下没有查询到车辆");
                                    }

                                    setListDatas();
                                }

                            } catch (Exception e) {
                                alert("数据解析错误");
                                e.printStackTrace();
                            }
                            // 以上为解析数据
                            closeRequestDialog();
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            // 关闭dialog
                            closeRequestDialog();
                            alert("无法连接服务器");
                            closeRequestDialog();
                        }
                    });
        } catch (Exception e) {
            // Reached if building the request fails, for example a JSON or encoding exception;
            // mDialog comes from BaseActivity.
            mDialog.dismiss();
            closeRequestDialog();
        }
    }


    /**
     * 转换时间区域
     */
    private String ConvertDate(String str) {

        // Keeps the first 16 characters, so a "yyyy-MM-dd HH:mm:ss" value becomes "yyyy-MM-dd
        // HH:mm". Null or shorter strings are returned unchanged.
        String result = str;
        if (str != null && str.length() >= 16) {
            result = str.substring(0, 16);// 自动根据索引进行截取年月日时分
        }
        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The selection goes into the shared user info before the result is set, so callers can
        // read it from either place.
        BaseAppData.getInstance().getUserInfo().VehicleCode = nodeDatas.get(position).get_vehicleCode();
        BaseAppData.getInstance().getUserInfo().VehicleName = nodeDatas.get(position).get_licenceNumber();
        Intent intent = new Intent();
        intent.putExtra("value", nodeDatas.get(position).get_licenceNumber());
        intent.putExtra("key", nodeDatas.get(position).get_vehicleCode());
        // Callers must check for RESULT_FIRST_USER; "value" holds the licence number and "key"
        // holds the vehicle code.
        setResult(RESULT_FIRST_USER, intent);
        finish();
    }
}
