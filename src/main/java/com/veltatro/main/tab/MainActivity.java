/*
 * Runs the main screen as a TabActivity with four tabs, each hosting an activity started from an
 * Intent, and switches tabs from four RadioButtons instead of the TabHost's own indicators.
 * onCreate builds the views and listeners, adds the tabs, prepares the logout popup and registers
 * for EventBus, and onDestroy unregisters. The logout popup is inflated once and shown on demand;
 * confirming it blanks the stored login preferences, opens LoginActivity and finishes. A static
 * adapter and listener share vehicle data, which initALLMapData loads from a JSON POST and
 * publishes to BaseAppData.
 */
package com.veltatro.main.tab;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.veltatro.AppApplication;
import com.veltatro.BaseAppData;
import com.veltatro.adapter.VehicleSelectAdapter;
import com.veltatro.entity.TicketEntity;
import com.veltatro.entity.VehicleView;
import com.veltatro.entity.event.MessageEvent;
import com.veltatro.main.LoginActivity;
import com.veltatro.main.R;
import com.veltatro.main.VehicleNewSelectActivity;
import com.veltatro.main.fragment.CarOrganizationFragment;
import com.veltatro.syns.http.AsyncHttpClient;
import com.veltatro.syns.http.AsyncHttpResponseHandler;
import com.veltatro.utils.DialogFactory;
import com.veltatro.utils.LogUtil;
import com.veltatro.utils.MainTopClicklistener;
import com.veltatro.utils.PreferencesUtils;
import com.veltatro.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.ByteArrayEntity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends TabActivity {
    /**
     * Set in initTab; the radio listeners read it only when clicked, so they work even though init
     * runs before initTab.
     */
    TabHost tabHost;
    /**
     * Logout popup content, inflated once in initExitWindows and reused by every showexit call.
     */
    View view;
    /**
     * Each showexit call replaces this with a new PopupWindow; the popup buttons read the field at
     * click time, so they dismiss the latest popup.
     */
    private PopupWindow window;
    private RadioButton tab_first, tab_second, tab_three, tab_four;
    public TextView selTanantName,
            tv_first_msg, tv_second_msg, tv_three_msg, tv_four_msg;// 选择车辆的租户名称

    /**
     * Static, so the adapter created by the latest instance is reachable from other classes; it
     * wraps nodeDatas, so changing that list and calling notifyDataSetChanged refreshes it.
     */
    public static VehicleSelectAdapter adapter;//主页面菜单选择车辆
    /**
     * After a successful load this same list object is assigned to BaseAppData.nodeDatas, so both
     * names refer to one list.
     */
    public List<VehicleView> nodeDatas = new ArrayList<VehicleView>();

    private String tanantCode;
    private String tanantName;
    /**
     * Static listener set through SetMainClick and notified once vehicle data has loaded; null
     * means no one is notified.
     */
    public static MainTopClicklistener.MainClicklistener myclicklistener;

    /**
     * Holds at most one progress dialog; showRequestDialog and closeRequestDialog set it back to
     * null after dismissing.
     */
    public Dialog mDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tab);
        AppApplication.getInstance().addActivity(this);
        init();
        initTab();
        initExitWindows();

        // Pairs with the unregister in onDestroy; without it onMessageEvent never receives
        // MessageEvent posts.
        EventBus.getDefault().register(this);

    }


    private void init() {

        // Reads the logged-in user's ticket, so BaseAppData must already hold user info or init
        // throws a NullPointerException.
        tanantCode = BaseAppData.getInstance().getUserInfo().TenantCode;
        tanantName = BaseAppData.getInstance().getUserInfo().TenantName;

        adapter = new VehicleSelectAdapter(getApplicationContext(), nodeDatas);
        // Seeds the adapter's index from the same user info.
        adapter.setindex(BaseAppData.getInstance().getUserInfo().index);


        tab_first = findViewById(R.id.tab_first);
        tab_second = findViewById(R.id.tab_second);
        tab_three = findViewById(R.id.tab_three);
        tab_four = findViewById(R.id.tab_four);
        selTanantName = findViewById(R.id.seltanantName);
        selTanantName.setText(tanantName);

        // Each button selects the tab by the tag given in initTab ("first" to "four"), then
        // setRadioStats leaves only this button checked; a tag mismatch would select no tab.
        tab_first.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                tabHost.setCurrentTabByTag("first");
                LogUtil.i(tabHost.getCurrentTab() + "");
                setRadioStats(tab_first);
            }
        });
        tab_second.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                tabHost.setCurrentTabByTag("second");
                LogUtil.i(tabHost.getCurrentTab() + "");
                setRadioStats(tab_second);
            }
        });
        tab_three.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // This listener logs before switching, so it records the previous tab index, while
                // the other three log the new one.
                LogUtil.i(tabHost.getCurrentTab() + "");
                tabHost.setCurrentTabByTag("three");
                setRadioStats(tab_three);
            }
        });
        tab_four.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                tabHost.setCurrentTabByTag("four");
                LogUtil.i(tabHost.getCurrentTab() + "");
                setRadioStats(tab_four);
            }
        });


    }

    //表现为上方退出按钮
    public void exit(View v) {
        // Only shows the popup; its content and button handlers were already built by
        // initExitWindows during onCreate.
        showexit();
    }

    //表现为上方选择车辆
    public void select(View v) {
        // Opens vehicle selection with this activity as the caller.
        VehicleNewSelectActivity.openActivity(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 888 is singled out, and it only writes to standard output; other
        // results are ignored.
        if (resultCode == 888) {

            System.out.println(111);

        }

    }


    private void initExitWindows() {

        // Inflated with a null parent, so the popup size set in showexit decides the layout width.
        view = getLayoutInflater().inflate(R.layout.show_dialog, null);
        TextView Cancel = view.findViewById(R.id.btn_cancel);
        TextView Sure = view.findViewById(R.id.sure);
        TextView Msg = view.findViewById(R.id.msg);
        Msg.setText("您确定要退出该账户么？");

        Cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                window.dismiss();
            }
        });
        Sure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Blanks the five stored login values, so they read as empty when LoginActivity
                // starts.
                PreferencesUtils.setStringPreferences(MainActivity.this.getApplicationContext(),
                        "UserCode", "");
                PreferencesUtils.setStringPreferences(MainActivity.this.getApplicationContext(),
                        "UserName", "");
                PreferencesUtils.setStringPreferences(MainActivity.this.getApplicationContext(),
                        "Password", "");
                PreferencesUtils.setStringPreferences(MainActivity.this.getApplicationContext(),
                        "Ticket", "");
                PreferencesUtils.setStringPreferences(MainActivity.this.getApplicationContext(),
                        "ResultData", "");


                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                MainActivity.this.startActivity(intent);
                System.gc();
                // finish is overridden below, so this also clears the two cached vehicle list
                // preferences.
                MainActivity.this.finish();
                // The popup is still attached after finish, so it is dismissed explicitly.
                window.dismiss();
            }
        });

    }


    private void showexit() {

        int width = Utils.getScreenWidth(getApplicationContext());
        // The popup is 70% of screen width, e.g. a 1080 px screen gives (int)(0.7 * 1080) = 756
        // px; focusable true lets it take key and touch input.
        window = new PopupWindow(view, (int) (0.7 * width), LayoutParams.WRAP_CONTENT, true);
        // A background drawable lets the popup be closed by touching outside it or by the back
        // key; this empty BitmapDrawable draws nothing.
        window.setBackgroundDrawable(new BitmapDrawable());
        // tab_first only supplies a window token; CENTER with zero offsets centres the popup on
        // screen.
        window.showAtLocation(tab_first, Gravity.CENTER, 0, 0);


    }

    //当一个tab被点击是将其他的现在上一个次选中的tab 给恢复
    private void setRadioStats(RadioButton butt) {
        // Clearing all four before checking butt leaves exactly one button checked after each
        // call, whatever was checked before.
        tab_first.setChecked(false);
        tab_second.setChecked(false);
        tab_three.setChecked(false);
        tab_four.setChecked(false);
        butt.setChecked(true);
    }

    private void initTab() {
        // getTabHost finds the TabHost in the layout set in onCreate, so setContentView must run
        // before this.
        tabHost = getTabHost();
        // Each tag here is the string the radio listeners pass to setCurrentTabByTag.
        tabHost.addTab(
                tabHost.newTabSpec("first").setIndicator("first").setContent(
                        new Intent(this, TabVehiclePositionActivity.class)));
        tabHost.addTab(
                tabHost.newTabSpec("second").setIndicator("second").setContent(
                        new Intent(this, TabWarningActivity.class)));
        tabHost.addTab(
                tabHost.newTabSpec("three").setIndicator("three").setContent(
                        new Intent(this, TabReportActivity.class)));
        tabHost.addTab(
                tabHost.newTabSpec("four").setIndicator("four").setContent(
                        new Intent(this, TabVehicleShowActivity.class)));
    }

    public static void SetMainClick(MainTopClicklistener.MainClicklistener clicklistener) {


        // Replaces any earlier listener; being static, only one listener is held for all
        // instances.
        myclicklistener = clicklistener;

    }

    // 初始化数据
    private void initALLMapData() {
        try {
            // Posts a UTF-8 JSON body with TenantCode, Ticket, ClientSystem 2 and UserCode as
            // application/json, then parses the vehicle list in onSuccess.
            AsyncHttpClient client = new AsyncHttpClient();

            JSONObject arrayParams = new JSONObject();

            BaseAppData baseAppData = BaseAppData.getInstance();
            TicketEntity ticketEntity = baseAppData.getUserInfo();


            arrayParams.put("TenantCode", ticketEntity.TenantCode);

            arrayParams.put("Ticket", ticketEntity.Ticket);// 票证
            arrayParams.put("ClientSystem", 2);
            arrayParams.put("UserCode", ticketEntity.UserCode);


            LogUtil.d(getApplicationContext(), arrayParams.toString());
            // getBytes with a charset name can throw UnsupportedEncodingException, which the outer
            // catch handles.
            byte[] data = arrayParams.toString().getBytes("utf-8");

            ByteArrayEntity stringEntity = new ByteArrayEntity(data);


            String url = "http://app.vehicle-service.example/WCFService/AndroidService.svc/GetAllPosition";
            /**
             * 通过post方式访问网络请求
             */
            client.post(MainActivity.this, url, stringEntity,
                    "application/json", new AsyncHttpResponseHandler() {

                        @Override
                        public void onStart() {
                            // The dialog shown here is closed in both onSuccess and onFailure.
                            showRequestDialog("正在获取车辆信息");

                        }

                        @Override
                        public void onSuccess(String msg) {
                            LogUtil.i(getApplicationContext(), msg);


                            try {
                                // Cleared before the result code is checked, so any reply that
                                // reaches onSuccess empties the list, even one whose ResultCode is
                                // not "1".
                                nodeDatas.clear();
                                JSONObject jsonObj = new JSONObject(msg);
                                // 返回正确
                                if (jsonObj.getString("ResultCode").equals("1")) {
                                    JSONArray jar = jsonObj.getJSONArray("ResultData");

                                    LogUtil.i("------length------>" + jar.length());
                                    // An empty ResultData shows a toast instead of updating the
                                    // adapter or notifying the listener.
                                    if (jar.length() != 0) {

                                        JSONObject obj;
                                        VehicleView item;
                                        for (int i = 0; i < jar.length(); i++) {

                                            item = new VehicleView();
                                            obj = jar.getJSONObject(i);

                                            // A missing key makes these getters throw
                                            // JSONException, which jumps to the catch: items
                                            // already added stay in nodeDatas, but the adapter is
                                            // not notified.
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

                                            // ReportTime is cut to its first 16 characters by
                                            // ConvertDate.
                                            item.set_reportTime(ConvertDate(obj.getString("ReportTime")));
                                            item.set_totalMileage(obj.getDouble("TotalMileage"));
                                            item.set_isWarning(obj.getBoolean("IsWarning"));
                                            item.set_warning(obj.getString("Warning"));

                                            //温度数据
                                            if (obj.toString().contains("IsSupportTemperature")) {
                                                item.setIsSupportTemperature(obj.getBoolean("IsSupportTemperature"));
                                                // org.json returns a JSON null as the text "null",
                                                // which is replaced here with a placeholder string.
                                                item.setDetector1(obj.getString("Detector1").equals("null") ? "无" : obj.getString("Detector1"));
                                                item.setDetector2(obj.getString("Detector2").equals("null") ? "无" : obj.getString("Detector2"));
                                                item.setDetector3(obj.getString("Detector3").equals("null") ? "无" : obj.getString("Detector3"));
                                                item.setDetector4(obj.getString("Detector4").equals("null") ? "无" : obj.getString("Detector4"));

                                            }
                                            nodeDatas.add(item);
                                        }

                                        // Publishes the shared list and refreshes the adapter
                                        // before telling the listener, so the listener sees the
                                        // loaded data.
                                        BaseAppData.getInstance().nodeDatas = nodeDatas;
                                        adapter.notifyDataSetChanged();

                                        if (myclicklistener != null) {

                                            myclicklistener.onSendCmdListener(MainTopClicklistener.MainHostCmd.Guiji);

                                        }


                                    } else {

                                        alert("此租户下没有查询到车辆");

                                    }

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Runs after parsing even when it threw, because the catch above does
                            // not rethrow.
                            closeRequestDialog();
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            // closeRequestDialog does nothing when mDialog is already null, so
                            // repeat calls are harmless.
                            closeRequestDialog();
                            alert("无法连接服务器");
                            closeRequestDialog();
                        }
                    });

        } catch (Exception e) {
            // Catches errors raised while building the request, such as JSON or encoding failures.
            e.printStackTrace();
            mDialog.dismiss();
            closeRequestDialog();
        }
    }

    /**
     * 显示请求dialog
     * <p>
     * Activity context 类型数据不要传applicaion类型 否则报错 can not show a dialog
     * before onCreate
     */

    public void showRequestDialog(String msg) {
        // Dismissing any earlier dialog keeps at most one on screen.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        mDialog = DialogFactory.creatRequestDialog(this, msg);
        mDialog.show();

    }

    /**
     * 取消请求dialog
     */
    public void closeRequestDialog() {
        // Nulling after dismiss makes later calls do nothing until a new dialog is shown.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    public void alert(String msg) {
        Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
        // Centres the long toast on screen instead of the default bottom position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private String ConvertDate(String value) {

        // Null or empty input is returned unchanged; otherwise the first 16 characters are kept,
        // e.g. a 19-character value keeps characters 0 to 15, and anything shorter than 16 throws
        // StringIndexOutOfBoundsException.
        String result = value;
        if (value != null && !value.isEmpty()) {

            result = value.substring(0, 16);

        }
        return result;

    }

    @Override
    public void finish() {
        // Runs on every finish, including logout, and blanks two cached preferences keyed by
        // CarOrganizationFragment.TAG plus a request name.
        super.finish();

        PreferencesUtils.setStringPreferences(MainActivity.this,
                CarOrganizationFragment.TAG + "GetVehicleListByOrganization", "");
        PreferencesUtils.setStringPreferences(MainActivity.this,
                CarOrganizationFragment.TAG + "GetVehicleListByGroup", "");

    }

    /**
     * Main-thread delivery is needed because the handler updates a TextView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//注册事件，并指定在主线程接收消息
    public void onMessageEvent(MessageEvent event)//事件响应
    {
        selTanantName.setText(event.getTitle());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Without this, the destroyed activity would stay registered and keep receiving events.
        EventBus.getDefault().unregister(this);//解除注册


    }


}
