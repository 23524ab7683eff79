/*
 * Shows every vehicle of the signed-in tenant as a marker on an AMap map and keeps one vehicle
 * selected. onCreate and each refresh post the user's tenant, ticket and user code as JSON; the
 * reply's ResultData is parsed into nodeDatas, and setMarker redraws the markers in the same
 * order. The selected vehicle's index, code and name are written back into the shared user info in
 * BaseAppData and announced through an EventBus MessageEvent. A Timer ticks every 15 s and, while
 * toRefresh is true, has the handler click the refresh button with the loading dialog hidden.
 * toRefresh is false while paused and while a request is pending.
 */
package com.veltatro.main.tab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.veltatro.AppApplication;
import com.veltatro.BaseAppData;
import com.veltatro.entity.TicketEntity;
import com.veltatro.entity.VehicleView;
import com.veltatro.entity.event.MessageEvent;
import com.veltatro.main.R;
import com.veltatro.syns.http.AsyncHttpClient;
import com.veltatro.syns.http.AsyncHttpResponseHandler;
import com.veltatro.utils.DialogFactory;
import com.veltatro.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.entity.ByteArrayEntity;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class TabVehiclePositionActivity extends Activity implements AMap.OnMarkerClickListener {
    private String TAG = TabVehiclePositionActivity.class.getSimpleName();
    private AMap               mAMap;
    private MapView            mapView;
    /**
     * Whether the next request dialog is actually shown; the handler clears it for timed
     * refreshes, and showRequestDialog sets it back to true after each use.
     */
    private boolean            isshow      = true;
    private Button             btnmaprefresh;
    /**
     * Parallel to nodeDatas: marker i belongs to vehicle i, which onResume and onMarkerClick rely
     * on when they index one list by a position found in the other.
     */
    private List<Marker> markerList   = new ArrayList<Marker>();
    public List<VehicleView> nodeDatas = new ArrayList<VehicleView>();
    /**
     * Lets onResume skip the reload on the first resume, because onCreate has already started one.
     */
    boolean isFirst = true;
    private Timer timer;
    /**
     * Code and licence number of the selected vehicle, mirrored into the shared user info whenever
     * the selection changes.
     */
    private String vehicleCode, vehicleName;
    /**
     * Gate for the timer; it is set on resume, cleared on pause and at request start, and set
     * again when a request finishes in any way.
     */
    private boolean toRefresh = false;

    // Periodically triggers a silent refresh while refreshing is allowed
    private TimerTask  task    = new TimerTask() {

                                   @Override
                                   public void run() {
                                       // Runs on the Timer's own thread, so it only posts to the
                                       // handler, which touches the views on the main thread.
                                       LogUtil.i("toRefresh="+toRefresh);
                                       if (toRefresh) {
                                           handler.sendEmptyMessage(0);
                                       }
                                   }
                               };
    @SuppressLint("HandlerLeak")
    private Handler            handler = new Handler() {

                                           @Override
                                           public void handleMessage(Message msg) {
                                               // Marks the coming request as silent before
                                               // simulating the click, so a timed refresh creates
                                               // its dialog without showing it.
                                               isshow = false;
                                               btnmaprefresh.performClick();
                                           }
                                       };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_vehicleposition_activity);
        AppApplication.getInstance().addActivity(this);
        mapView = findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        vehicleCode = BaseAppData.getInstance().getUserInfo().VehicleCode;
        vehicleName = BaseAppData.getInstance().getUserInfo().VehicleName;
        initView();
        initALLMapData();
    }

    private void initView() {
        initMap();
        btnmaprefresh = findViewById(R.id.btn_maprefresh);
        btnmaprefresh.setVisibility(View.VISIBLE);
        btnmaprefresh.setOnClickListener(view -> {
            // Timer clicks only arrive while toRefresh is true, so they keep isshow false; a click
            // during a pending request turns the dialog back on.
            if (!toRefresh) {
                isshow = true;
            }
            initALLMapData();

        });
        timer = new Timer();
        // First tick after 15000 ms, then one every 15000 ms.
        timer.schedule(task, 15000, 15000);
    }

    private void initMap() {
        if (mAMap == null) {
            mAMap = mapView.getMap();
        }
        // Fixed zoom level and default center used until vehicle data arrives and setMarker moves
        // the camera.
        mAMap.moveCamera(CameraUpdateFactory.zoomTo(12));
        mAMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(22.61667, 114.06667)));
        mAMap.setOnMarkerClickListener(this);
        mAMap.getUiSettings().setCompassEnabled(true);

    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        toRefresh=true;
        mapView.setVisibility(View.VISIBLE);
        // Recreates the timer only if onDestroy has cleared it.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(task, 15000, 15000);
        }
        // When a vehicle is selected and the stored index fits both lists, reopen its info window
        // and pan to its coordinates, re-reading the code and name from user info.
        if (vehicleCode != null && !vehicleCode.equals("")) {
            LogUtil.i("onResume=" + vehicleCode);
            if (markerList.size() > BaseAppData.getInstance().getUserInfo().index
                    && nodeDatas.size() > BaseAppData.getInstance().getUserInfo().index) {
                LogUtil.i("markerList size=" + BaseAppData.getInstance().getUserInfo().index);
                vehicleCode = BaseAppData.getInstance().getUserInfo().VehicleCode;
                vehicleName = BaseAppData.getInstance().getUserInfo().VehicleName;
                LogUtil.i("vehicleName=" + vehicleName);
                markerList.get(BaseAppData.getInstance().getUserInfo().index).showInfoWindow();
                LatLng latLng = new LatLng(nodeDatas.get(BaseAppData.getInstance().getUserInfo().index).get_latitude(), nodeDatas.get(BaseAppData.getInstance().getUserInfo().index).get_longitude());
                mAMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
            }
        }
        LogUtil.d("Position  onResume   ");
        // On later resumes, adopt a vehicle chosen elsewhere in the shared user info and reload
        // positions.
        if (!isFirst && !TextUtils.isEmpty(BaseAppData.getInstance().getUserInfo().VehicleCode)) {
            if (!BaseAppData.getInstance().getUserInfo().VehicleCode.equals(vehicleCode)) {
                vehicleCode = BaseAppData.getInstance().getUserInfo().VehicleCode;
                vehicleName = BaseAppData.getInstance().getUserInfo().VehicleName;
            }
            initALLMapData();
        }
        isFirst = false;
        // Announces the current vehicle name to EventBus subscribers on each resume.
        if (BaseAppData.getInstance().getUserInfo().VehicleName != null) {
            EventBus.getDefault().post(new MessageEvent(BaseAppData.getInstance().getUserInfo().VehicleName));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        toRefresh=false;
        LogUtil.d("Position  onPause   ");
        // Hides the map while paused and forwards the pause to MapView, which needs every
        // lifecycle call.
        mapView.setVisibility(View.GONE);
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d("Position  onDestroy   ");
        // Cancelling the timer stops further ticks from reaching the handler after the activity is
        // gone.
        mapView.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Requests all vehicle positions: the body is a UTF-8 JSON object with TenantCode, Ticket,
     * ClientSystem 2 and UserCode, posted as application/json.
     */
    private void initALLMapData() {
        try {
            AsyncHttpClient client = new AsyncHttpClient();
            JSONObject object = new JSONObject();
            TicketEntity ticketEntity = BaseAppData.getInstance().getUserInfo();
            object.put("TenantCode", ticketEntity.TenantCode);
            object.put("Ticket", ticketEntity.Ticket);
            object.put("ClientSystem", 2);
            object.put("UserCode", ticketEntity.UserCode);
            byte[] bytes = object.toString().getBytes("utf-8");
            ByteArrayEntity stringEntity = new ByteArrayEntity(bytes);
            client.post(TabVehiclePositionActivity.this,
                    "http://api.example/WCFService/AndroidService.svc/GetAllPosition", stringEntity, "application/json",
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            // Blocks timer ticks so no second request starts while this one is
                            // pending.
                            toRefresh =false;
                            LogUtil.d(getApplicationContext(), "onStart");
                            showRequestDialog();
                        }

                        @Override
                        public void onSuccess(String result) {
                            LogUtil.i(getApplicationContext(), result);
                            try {
                                // The old list is emptied before the reply is checked, so the list
                                // is empty after an error reply or a parse failure.
                                nodeDatas.clear();
                                JSONObject json = new JSONObject(result);
                                // A ResultCode of "1" takes the data path; any other value shows
                                // the server's Message as a toast.
                                if (json.getString("ResultCode").equals("1")) {
                                    JSONArray jsonArray = json.getJSONArray("ResultData");
                                    LogUtil.i("------length------>" + jsonArray.length());
                                    // An empty result shows a toast and leaves the markers already
                                    // on the map unchanged.
                                    if (jsonArray.length() == 0) {
                                        alert("此租户下没有查询到车辆");
                                    } else {
                                        VehicleView item = null;
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            item = new VehicleView();
                                            JSONObject obj = jsonArray.getJSONObject(i);
                                            item.set_vehicleCode(obj.getString("VehicleCode"));
                                            item.set_licenceNumber(obj.getString("LicenceNumber"));
                                            item.set_gpsCode(obj.getString("GPSCode"));
                                            item.set_direction(obj.getInt("Direction"));
                                            item.set_longitude(obj.getDouble("Longitude"));
                                            item.set_latitude(obj.getDouble("Latitude"));
                                            item.set_location(obj.getString("Location"));
                                            item.set_city(obj.getString("City"));
                                            item.set_roadName(obj.getString("RoadName"));
                                            item.set_acc(obj.getInt("Acc"));
                                            item.set_speed(obj.getDouble("Speed"));
                                            item.set_runningOrOffTime(obj.getString("RunningOrOffTime"));
                                            // Report time is cut to its first 16 characters by
                                            // convertdate.
                                            item.set_reportTime(convertdate(obj.getString("ReportTime")));
                                            item.set_totalMileage(obj.getDouble("TotalMileage"));
                                            item.set_isWarning(obj.getBoolean("IsWarning"));
                                            item.set_warning(obj.getString("Warning"));
                                            // The four detector readings are read only when the
                                            // key name occurs anywhere in the object's JSON text.
                                            if (obj.toString().contains("IsSupportTemperature")) {
                                                item.setIsSupportTemperature(obj.getBoolean("IsSupportTemperature"));
                                                item.setDetector1(obj.getString("Detector1"));
                                                item.setDetector2(obj.getString("Detector2"));
                                                item.setDetector3(obj.getString("Detector3"));
                                                item.setDetector4(obj.getString("Detector4"));
                                            }
                                            nodeDatas.add(item);

                                        }
                                        // Markers are rebuilt only after the whole list has been
                                        // parsed, keeping marker and vehicle positions aligned.
                                        setMarker();
                                    }
                                    toRefresh=true;
                                } else {
                                    alert(json.getString("Message"));
                                    toRefresh=true;
                                }
                            } catch (Exception e) {
                                alert("数据解析错误");
                                toRefresh=true;
                                e.printStackTrace();
                            }
                            closeRequestDialog();
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            // Failure closes the dialog, shows a connection toast and re-enables
                            // timed refresh.
                            closeRequestDialog();
                            alert("无法连接服务器");
                            toRefresh=true;
                            closeRequestDialog();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            mDialog.dismiss();
            closeRequestDialog();
        }
    }

    /**
     * Replaces all markers and picks the selected vehicle. The last vehicle whose code matches
     * vehicleCode wins. With an empty vehicleCode and three vehicles, index 0 is chosen and its
     * licence number broadcast. A non-empty code that matches no vehicle shows a toast and keeps
     * the old selection.
     */
    private void setMarker() {
        mAMap.clear();
        markerList.clear();
        // Publishes the freshly parsed list to BaseAppData for other screens.
        BaseAppData.getInstance().setVehicleViewList(nodeDatas);
        Integer chosenIndex =null;
        String accState;
        for (int i = 0; i < nodeDatas.size(); i++) {
            VehicleView vehicleView = nodeDatas.get(i);
            if (vehicleView.get_vehicleCode().equals(vehicleCode)) {
                chosenIndex = i;
            }
            LatLng latLng = new LatLng(vehicleView.get_latitude(),
                    vehicleView.get_longitude());
            // ACC 0 maps to one state label and any other value to the other.
            if(vehicleView.get_acc()==0)
            {
            	accState="关";
            }else
            {
            	accState="开";
            }
            // Title is the licence number plus report time, which onMarkerClick later uses to find
            // the vehicle; the snippet lists address, speed, ACC state and mileage.
            MarkerOptions markerOption = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.overbus))
                    .position(latLng)
                    .title(vehicleView.get_licenceNumber()  + "      " + vehicleView.get_reportTime())
                    .snippet("地址：" + vehicleView.get_location()
                            + vehicleView.get_roadName() + "\n车速："
                            + vehicleView.get_speed() + "KM/H" + "\nACC："+ accState + "\n里程："
                            + vehicleView.get_totalMileage() + "KM");

            Marker marker = mAMap.addMarker(markerOption);
            markerList.add(marker);

        }
        if (chosenIndex == null && !TextUtils.isEmpty(vehicleCode)) {
            alert("未找到该车辆");
        } else {
            // Only reached with a non-empty list, because setMarker runs only when ResultData had
            // items, so index 0 exists.
            if (chosenIndex == null) {
                chosenIndex = 0;
                EventBus.getDefault().post(new MessageEvent(nodeDatas.get(chosenIndex).get_licenceNumber()));
            }
            vehicleCode = nodeDatas.get(chosenIndex).get_vehicleCode();
            vehicleName = nodeDatas.get(chosenIndex).get_licenceNumber();
            BaseAppData.getInstance().getUserInfo().index=chosenIndex;
            BaseAppData.getInstance().getUserInfo().VehicleCode=vehicleCode;
            BaseAppData.getInstance().getUserInfo().VehicleName=vehicleName;
            markerList.get(chosenIndex).showInfoWindow();
            // Pans to the chosen marker over 500 ms, keeping the current zoom, tilt and bearing.
            CameraPosition cameraPosition = new CameraPosition(markerList.get(chosenIndex).getPosition(), mAMap.getCameraPosition().zoom,
                    mAMap.getCameraPosition().tilt, mAMap.getCameraPosition().bearing);
            mAMap.animateCamera(
                    CameraUpdateFactory.newCameraPosition(cameraPosition),
                    500, null);
        }
    }

    /**
     * Finds the clicked marker by comparing titles, taking the first equal title, then stores that
     * vehicle as selected. The event is posted even when no title matches. Returning true consumes
     * the click, so this method opens the info window and moves the camera itself.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        for (int i = 0; i < markerList.size(); i++) {
            if (marker.getTitle()
                    .equals(markerList.get(i).getTitle())) {
                VehicleView nodeData = nodeDatas.get(i);
                vehicleCode = nodeData.get_vehicleCode();
                vehicleName = nodeData.get_licenceNumber();
                BaseAppData.getInstance().getUserInfo().VehicleCode=vehicleCode;
                BaseAppData.getInstance().getUserInfo().VehicleName=vehicleName;
                break;
            }
        }
        EventBus.getDefault().post(new MessageEvent(BaseAppData.getInstance().getUserInfo().VehicleName));
        marker.showInfoWindow();
        CameraPosition cameraPosition = new CameraPosition(marker.getPosition(),
                mAMap.getCameraPosition().zoom, mAMap.getCameraPosition().tilt, mAMap.getCameraPosition().bearing);
        mAMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 500L, null);
        return true;
    }

    private Dialog mDialog = null;

    /**
     * Always replaces any existing dialog with a new one, shows it only if isshow is set, then
     * resets isshow so only a single request after a timer tick stays silent.
     */
    private void showRequestDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = DialogFactory.creatRequestDialog(this, "正在获取车辆信息");
        if (isshow) {
            mDialog.show();
        }
        isshow = true;
    }

    private void closeRequestDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    private void alert(String msg) {
        Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Keeps the first 16 characters of the value; a 19-character value becomes its first 16, while
     * null or shorter values, such as 10 characters, are returned unchanged.
     */
    private String convertdate(String value) {
        String result = value;
        if (value != null && value.length() >= 16) {
            result = value.substring(0, 16);
        }
        return result;
    }

    // Back key sends the app to the background instead of closing the screen
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KeyEvent.KEYCODE_BACK; every key, back included, returns false.
        if (keyCode == 4) {
            moveTaskToBack(true);
        }
        return false;
    }

}
