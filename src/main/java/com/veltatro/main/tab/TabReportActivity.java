/*
 * Shows kilometre totals per day for one vehicle. A worker thread calls the GetMileageByDay web
 * service for today, yesterday and the day before, joins the three lines with "|" and sends them
 * to a Handler on the creating looper, which splits them into the three text views. A date picker
 * fetches one chosen day the same way under a different message code. The vehicle comes from
 * shared user info or the popup list, and on resume the page reloads from shared user info.
 * vehicleCode and isgetdate are read and written both by the UI thread and by the worker threads.
 */
package com.veltatro.main.tab;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veltatro.AppApplication;
import com.veltatro.BaseActivity;
import com.veltatro.BaseAppData;
import com.veltatro.config.AppConfig;
import com.veltatro.entity.event.MessageEvent;
import com.veltatro.main.R;
import com.veltatro.main.VehicleSelectorActivity;
import com.veltatro.utils.LogUtil;
import com.veltatro.utils.MainTopClicklistener;
import com.veltatro.utils.Utils;
import com.veltatro.utils.WebServiceHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class TabReportActivity extends BaseActivity implements MainTopClicklistener.MainClicklistener {
    /**
     * Popup holding the vehicle list; a new instance is built on each showSelect call and
     * dismissed by the list's item click.
     */
    private PopupWindow window;
    /**
     * Popup content, inflated once in initshowSelect and reused by every PopupWindow that
     * showSelect creates.
     */
    private View view;
    private ListView listView;

    /**
     * Worker threads post results here so that text views and dialogs are touched only on the
     * looper captured in onCreate.
     */
    private Handler messageHandler;
    private TextView txttoday;
    private TextView txtyesterday;
    private TextView txtbeforeyesterday;
    private Button btnSelData;
    private Button btnSelVehicle;
    private TextView txtsearchday;

    /**
     * Empty means no vehicle is chosen; InitReportData sends this value from background threads.
     */
    private String vehicleCode = "";
    private String vehicleName = "";
    //下面是获取日期时间始某个日期的方法
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Shared by both date pickers: it keeps the last picked date, so the next picker opens on it,
     * and worker threads read its day of month when building the result line.
     */
    Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
    /**
     * Makes the second refresh block in onResume skip the first resume, right after onCreate.
     */
    boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_report_activity);
        AppApplication.getInstance().addActivity(this);
        // Starts from the vehicle saved in shared user info, which the popup list and other
        // screens also write.
        vehicleCode = BaseAppData.getInstance().getUserInfo().VehicleCode;
        vehicleName = BaseAppData.getInstance().getUserInfo().VehicleName;
        initView();
        initshowSelect();
        Looper looper = Looper.myLooper();
        // The handler must exist before InitDataInfo starts its thread, because that thread sends
        // straight to messageHandler.
        messageHandler = new MessageHandler(looper);
        // With no vehicle, no request is sent and the user is only prompted to pick one.
        if (vehicleCode != null && !vehicleCode.equals(""))
            InitDataInfo();
        else {
            alert("请选择车辆");
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        txttoday = findViewById(R.id.txtToday);
        txtyesterday = findViewById(R.id.txtYesterday);
        txtbeforeyesterday = findViewById(R.id.txtBeforeYesterday);
        txtsearchday = findViewById(R.id.txtSearchday);
        btnSelData = findViewById(R.id.btnSelData);
        btnSelData.setOnClickListener(listenerButton);
        txttoday.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks reload only when handleMessage has put the failure text containing "重试"
                // into this row; InitDataInfo then refetches all three days.
                if (txttoday.getText().toString().contains("重试")) {
                    InitDataInfo();
                }
            }
        });
        txtyesterday.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (txtyesterday.getText().toString().contains("重试")) {
                    InitDataInfo();
                }
            }
        });
        txtbeforeyesterday.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (txtbeforeyesterday.getText().toString().contains("重试")) {
                    InitDataInfo();
                }
            }
        });
    }

    //是否获取数据
    boolean isgetdate = false;

    @Override
    public void onResume() {
        super.onResume();
        // Registers this screen for top-bar clicks, which route to onSendCmdListener and open the
        // vehicle popup.
        MainActivity.SetMainClick(this);
        // Reloads when a vehicle is set and either the last request did not set isgetdate or
        // shared user info now holds another vehicle; the shared code and name are copied in
        // first.
        if (vehicleCode != null && !vehicleCode.equals("")
                && (isgetdate == false || !vehicleCode.equals(BaseAppData.getInstance().getUserInfo().VehicleCode))) {
            vehicleName = BaseAppData.getInstance().getUserInfo().VehicleName;
            vehicleCode = BaseAppData.getInstance().getUserInfo().VehicleCode;
            InitDataInfo();
        }
        // On every resume after the first, a nonempty shared vehicle forces a reload, so one
        // resume can start a load from both blocks.
        if (!isFirst && !TextUtils.isEmpty(BaseAppData.getInstance().getUserInfo().VehicleCode)) {
            if (!BaseAppData.getInstance().getUserInfo().VehicleCode.equals(vehicleCode)) {
                vehicleCode = BaseAppData.getInstance().getUserInfo().VehicleCode;
                vehicleName = BaseAppData.getInstance().getUserInfo().VehicleName;
            }
            InitDataInfo();
        }
        isFirst = false;
        if (BaseAppData.getInstance().getUserInfo().VehicleName != null) {
            // Broadcasts the current vehicle name on the default EventBus to any subscriber.
            EventBus.getDefault().post(new MessageEvent(BaseAppData.getInstance().getUserInfo().VehicleName));
        }
    }

    /**
     * 返回键将任务移至后台
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the whole task to the background rather than closing this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_FIRST_USER with extras is accepted; "key" becomes the vehicle code and
        // "value" the name, and shared user info is left unchanged.
        if (data != null && data.getExtras() != null && resultCode == RESULT_FIRST_USER) {
            String resultKey = data.getExtras().getString("key");
            String resultValue = data.getExtras().getString("value");
            vehicleCode = resultKey;
            vehicleName = resultValue;
            // Clears the single-day line so it doesn't show a figure for the previous vehicle.
            txtsearchday.setText("");
            InitDataInfo();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 点击事件
     */
    private View.OnClickListener listenerButton = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                // The date button opens the picker; the single-day result lands in txtsearchday
                // via message code 1.
                case R.id.btnSelData:
                    showdata();
                    break;
                case R.id.btnSelVehicle:
                    Intent intentVehicle = new Intent(TabReportActivity.this,
                            VehicleSelectorActivity.class);
                    startActivityForResult(intentVehicle, 1);
                    break;
                default:
                    break;
            }
        }
    };
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, final int year,final int monthOfYear,
                              final int dayOfMonth) {
            dateAndTime.set(Calendar.YEAR, year);
            dateAndTime.set(Calendar.MONTH, monthOfYear);
            dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            final String dateValue = format.format(dateAndTime.getTime());

            new Thread() {
                public void run() {
                    String searchData = InitReportData(dateValue);
                    String result = "";
                    // A reply with no "|" (or one at index 0) is taken as a mileage figure and
                    // formatted. For example, monthOfYear 2 and day 5 give "03月05日" after ToMonth.
                    // Otherwise the text after the first "|" is used as a message.
                    if (searchData.indexOf("|") <= 0) {
                        result = year + "年"
                                + ToMonth(monthOfYear + 1)
                                + "月"

                                + ToMonth(dateAndTime.getTime().getDate())
                                + "日    里程：   "

                                + searchData + "KM";
                    } else if (searchData.split("\\|")[1] != "") {
                        result = searchData.split("\\|")[1];
                    }
                    // Code 1 tells the handler this is a single-day result.
                    Message message = Message.obtain();
                    message.obj = result;
                    message.what = 1;
                    messageHandler.sendMessage(message);
                }


            }.start();
        }

    };

    private void showdata() {
        // The picker opens on the date held in dateAndTime, which is today's date until a date is
        // picked.
        new DatePickerDialog(TabReportActivity.this, DatePickerDialog.THEME_HOLO_LIGHT,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view,
                                          final int year, final int monthOfYear, final int dayOfMonth) {
                        dateAndTime.set(Calendar.YEAR, year);
                        dateAndTime.set(Calendar.MONTH, monthOfYear);
                        dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        final String dateValue = format
                                .format(dateAndTime.getTime());
                        // InitReportData blocks on a network call, so it runs off the UI thread;
                        // year and monthOfYear are final so the thread can capture them.
                        Thread thread = new Thread() {
                            public void run() {
                                String searchData = InitReportData(dateValue);
                                String result = "";
                                if (searchData.indexOf("|") <= 0) {
                                    result = year + "年"
                                            + ToMonth(monthOfYear + 1)
                                            + "月"
                                            + ToMonth(dateAndTime.getTime()
                                            .getDate())
                                            + "日    里程：   "
                                            + searchData + "KM";
                                } else if (searchData.split("\\|")[1] != "") {
                                    result = searchData.split("\\|")[1];
                                }
                                Message message = Message.obtain();
                                message.obj = result;
                                message.what = 1;
                                messageHandler.sendMessage(message);
                            }

                        };

                        thread.start();
                    }

                }, dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar
                .MONTH), dateAndTime.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Pads to two digits for months and days: 7 becomes "07", 12 stays "12".
     */
    private String ToMonth(int month) {
        String str = String.valueOf(month);
        if (month <= 9) {
            str = "0" + String.valueOf(month);
        }
        return str;
    }

    /**
     * Opens a progress dialog that handleMessage closes once the combined result arrives; the
     * three requests run one after another on one thread.
     */
    private void InitDataInfo() {
        showRequestDialog("请稍侯");
        new Thread() {
            public void run() {
                // Uses its own Calendar and formatter (the local format hides the field), so the
                // picker's shared dateAndTime is untouched.
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String today = format.format(cal.getTime());
                String strToday = "今天(" + cal.get(Calendar.YEAR) + "年"
                        + ToMonth(cal.get(Calendar.MONTH) + 1)
                        + "月"
                        + ToMonth(cal.get(Calendar.DATE)) + "日)里程：   " +
                        InitReportData(today) + "KM";
                // Steps back one day; Calendar carries across month and year ends, so the 1st of
                // March becomes the last day of February.
                cal.add(Calendar.DATE, -Integer.parseInt("1"));
                String strYesterday = "昨天("
                        + cal.get(Calendar.YEAR)
                        + "年"
                        + ToMonth(cal.get(Calendar.MONTH) + 1)
                        + "月"
                        + ToMonth(cal.get(Calendar.DATE)) + "日)里程：   " +
                        InitReportData(format.format(cal.getTime())) + "KM";
                cal.add(Calendar.DATE, -Integer.parseInt("1"));
                String strBeforeYesterday = "前天("
                        + cal.get(Calendar.YEAR)
                        + "年"
                        + ToMonth(cal.get(Calendar.MONTH) + 1)
                        + "月"
                        + ToMonth(cal.get(Calendar.DATE)) + "日)里程：   " +
                        InitReportData(format.format(cal.getTime()))
                        + "KM";

                Message message = Message.obtain();
                // Joined with "|" so that handleMessage can split the text back into three rows in
                // order.
                String strDate = strToday + "|" + strYesterday + "|"
                        + strBeforeYesterday;
                message.obj = strDate;
                message.what = 0;
                messageHandler.sendMessage(message);
            }
        }.start();
    }

    /**
     * Posts VehicleCode, the yyyy-MM-dd Day, the session Ticket and ClientSystem 2 as JSON, and
     * returns TotalMileage when ResultCode is 1. Any other code returns the server's Message. Any
     * exception, such as a network or JSON error, returns the "重试" failure text that the click
     * listeners and handler look for.
     */
    private String InitReportData(String day) {

        String strResult = "";
        try {

            JSONObject params = new JSONObject();
            params.put("VehicleCode", vehicleCode);
            params.put("Day", day);
            params.put("Ticket", BaseAppData.getInstance().getUserInfo().Ticket);
            params.put("ClientSystem", 2);
            // 日志中不输出 Ticket
            LogUtil.i("VehicleCode=" + vehicleCode + ", Day=" + day);
            String result = WebServiceHelper.callHttpPost(
                    AppConfig.REQUEST_URL, "GetMileageByDay", params
                            .toString());
            LogUtil.i(result);
            if (result != "") {
                JSONObject obj = new JSONObject(result);
                // Only ResultCode 1 sets isgetdate, which onResume checks to decide whether to
                // reload.
                switch (obj.getInt("ResultCode")) {
                    case 1:
                        // Empty ResultData on success leaves the result empty and isgetdate
                        // unchanged.
                        if (obj.getString("ResultData") != null && !obj.getString("ResultData").equals("")) {
                            strResult = new JSONObject(obj.getString("ResultData"))
                                    .getString("TotalMileage");
                            isgetdate = true;
                        }
                        break;
                    default:
                        // A failure code clears isgetdate so that the next onResume fetches again.
                        isgetdate = false;
                        strResult = obj.getString("Message");
                        break;
                }
            } else {
                strResult = "" + result;
            }
        } catch (Exception e) {
            strResult = "获取数据失败，请重试";
            e.printStackTrace();
        }

        return strResult;
    }

    /**
     * Builds the popup content once; the list shares MainActivity.adapter, so it shows whatever
     * vehicles that adapter holds.
     */
    private void initshowSelect() {
        view = getLayoutInflater().inflate(R.layout.show_select, null);
        listView = view.findViewById(R.id.list);
        listView.setAdapter(MainActivity.adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // Writes the choice into shared user info (index, code, name), so onResume and
                // other screens see the same vehicle.
                BaseAppData.getInstance().getUserInfo().index = position;
                vehicleCode = MainActivity.adapter.getDate().get(position).get_vehicleCode();
                BaseAppData.getInstance().getUserInfo().VehicleCode = vehicleCode;
                BaseAppData.getInstance().getUserInfo().VehicleName = MainActivity.adapter
                        .getDate().get(position).get_licenceNumber();
                // Clears the old single-day line before reloading the three days for the new
                // vehicle.
                txtsearchday.setText("");
                InitDataInfo();
                window.dismiss();
            }
        });
    }

    private void showSelect() {
        // Sizes the popup to 70% by 60% of the screen; for example, 1080×1920 gives 756×1152, and
        // it is created focusable.
        int width = Utils.getScreenWidth(getApplicationContext());
        int height = Utils.getScreenHeight(getApplicationContext());
        window = new PopupWindow(view, (int) (width * 0.7), (int) (height * 0.6),
                true);
        window.setBackgroundDrawable(new BitmapDrawable());

        // 显示的位置为:屏幕的宽度的一半-PopupWindow的高度的一半
        window.showAtLocation(txttoday, Gravity.CENTER, 0, 0);
        // Passes the saved index to the adapter's setindex and redraws the list.
        MainActivity.adapter.setindex(BaseAppData.getInstance().getUserInfo().index);
        MainActivity.adapter.notifyDataSetChanged();
    }

    /**
     * 主菜单按钮的点击事件接口
     */
    @Override
    public void onSendCmdListener(MainTopClicklistener.MainHostCmd type) {
        // Any top-bar command opens the vehicle popup; the type is ignored.
        showSelect();
    }

    /**
     * Runs on the looper passed in onCreate; code 0 carries the three-day text and code 1 the
     * single-day text.
     */
    class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message msg) {

            if (msg.what == 0) {
                String strTemp = (String) msg.obj;
                String[] strDate = strTemp.split("\\|");
                // Input with fewer than three parts changes no text, but the dialog is still
                // closed below.
                if (strDate.length >= 3) {
                    // Failed rows get fixed text that still contains "重试", so their click
                    // listeners trigger a reload.
                    if (strDate[0].contains("重试")) {
                        txttoday.setText("今天：获取数据失败，点击请重试");
                    } else
                        txttoday.setText(strDate[0]);
                    if (strDate[1].contains("重试")) {
                        txtyesterday.setText("昨天：获取数据失败，点击请重试");
                    } else
                        txtyesterday.setText(strDate[1]);
                    if (strDate[2].contains("重试")) {
                        txtbeforeyesterday.setText("前天：获取数据失败，点击请重试");
                    } else
                        txtbeforeyesterday.setText(strDate[2]);
                    txtsearchday.setText("");
                }
            }
            if (msg.what == 1) {
                String returnValue = (String) msg.obj;
                // Text containing "年" is a formatted date line; anything else is a server or
                // failure message and is shown with alert.
                if (returnValue.contains("年")) {
                    txtsearchday.setText(returnValue);
                } else {
                    alert(returnValue);
                }
            }
            // Runs for both codes, so the progress dialog from InitDataInfo always closes once its
            // result arrives.
            closeRequestDialog();
        }
    }

}
