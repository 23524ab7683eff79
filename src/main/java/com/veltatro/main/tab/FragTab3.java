/*
 * Shows daily mileage for the selected vehicle: today, yesterday and the day before on load, plus
 * any day picked in a date dialog. Each figure comes from a blocking web-service call in
 * InitReportData, run on a background thread. The thread posts the formatted text to
 * MessageHandler, which updates the TextViews on the UI thread. Message what=0 carries the three
 * fixed days joined by "|", and what=1 carries the picked-day result. The isgetdate flag and the
 * vehicle code in the shared user info let onResume decide whether to reload.
 */
package com.veltatro.main.tab;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltatro.BaseAppData;
import com.veltatro.BaseFragment;
import com.veltatro.main.R;
import com.veltatro.main.VehicleSelectorActivity;
import com.veltatro.utils.LogUtil;
import com.veltatro.utils.ToastUtil;
import com.veltatro.utils.WebServiceHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 里程统计界面
 */
public class FragTab3 extends BaseFragment {

    private TextView txttoday;
    private TextView txtyesterday;
    private TextView txtbeforeyesterday;
    private TextView txtsearchday;
    private Button btnSelData;

    private Button btnSelVehicle;

    private String vehicleCode="";
    private String vehicleName ="";
    private Handler messageHandler;

    //严格按照日期格式
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");

    //获得当前系统时间
    Calendar dateAndTime=Calendar.getInstance(Locale.CHINA);

    /**
     * 在这里加载布局
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        /** 加载布局 **/
        View view = inflater.inflate(R.layout.fragment_tab3,  container, false);
        ButterKnife.bind(this, view);
        // Both are read once here; onResume later refreshes them when the shared selection
        // changes.
        vehicleCode=BaseAppData.getInstance().getUserInfo().VehicleCode;
        vehicleName=BaseAppData.getInstance().getUserInfo().VehicleName;
        initView(view);
        // 先创建Handler，后台线程发送消息时需要用到
        Looper looper=Looper.myLooper();
        // Looper.myLooper() is the main thread's looper because onCreateView runs on it, so
        // handleMessage may safely update views from background results.
        messageHandler =new MessageHandler(looper);
        // Without a chosen vehicle nothing is fetched until onResume sees one.
        if (vehicleCode==null||vehicleCode.equals(""))
        {
            ToastUtil.showShortToast(getContext(),"请选择车辆");
        }
        else {
            initdatainfo();
        }

        return view;
    }

    private void initView(View view) {

        txttoday = view.findViewById(R.id.txtToday);
        txtyesterday = view.findViewById(R.id.txtYesterday);
        txtbeforeyesterday = view.findViewById(R.id.txtBeforeYesterday);
        txtsearchday = view.findViewById(R.id.txtSearchday);
        btnSelData = view.findViewById(R.id.btnSelData);
        // Opens the date picker through listenerButton.
        btnSelData.setOnClickListener(listenerButton);

        txttoday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text contains the retry marker only after MessageHandler wrote a failure
                // line, so a click reloads all three days only in that state.
                if (txttoday.getText().toString().contains("重试"))
                {
                initdatainfo();}
            }
        });

        txtyesterday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (txtyesterday.getText().toString().contains("重试"))
                {
                initdatainfo();}
            }
        });

        txtbeforeyesterday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (txtbeforeyesterday.getText().toString().contains("重试"))
                {
                    initdatainfo();}
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads when a vehicle is chosen and either isgetdate is false or the choice differs
        // from the code this tab last used, for example after another vehicle was picked in the
        // alarm tab.
        String chosenCode=BaseAppData.getInstance().getUserInfo().VehicleCode;
        if (chosenCode!=null&&!chosenCode.equals("")&&(isgetdate==false||!chosenCode.equals(vehicleCode)))
        {
            vehicleName=BaseAppData.getInstance().getUserInfo().VehicleName;
            vehicleCode=BaseAppData.getInstance().getUserInfo().VehicleCode;
            initdatainfo();
        }
    }

    /**
     * Set true when a fetch returns ResultCode 1 with non-empty ResultData, and false on any other
     * ResultCode; exceptions and empty ResultData leave it as it is.
     */
    boolean isgetdate=false;
    /**
     * Dispatches by view id: the date button opens the picker, and the vehicle button starts
     * VehicleSelectorActivity with request code 1.
     */
    private View.OnClickListener listenerButton = v -> {
        Intent intentVehicle = null ;
        switch (v.getId()) {
            case R.id.btnSelData:
                showdata();
                break;
            case R.id.btnSelVehicle:
                intentVehicle = new Intent(getActivity(),
                        VehicleSelectorActivity.class);
                startActivityForResult(intentVehicle, 1);
                break;
        }
    };


    private void showdata() {

        // The dialog opens on the date held in dateAndTime, which each pick updates, so it reopens
        // on the last chosen day.
        DatePickerDialog dateDlg=new DatePickerDialog(getContext(),DatePickerDialog.THEME_HOLO_LIGHT,new DatePickerDialog.OnDateSetListener() {

            /**
             * params：view：该事件关联的组件
             * params：year：当前选择的年
             * params：monthOfYear：当前选择的月
             * params：dayOfMonth：当前选择的日
             */
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                //修改日历控件的年，月，日
                //这里的年月日就是当前选择的年月日
                dateAndTime.set(Calendar.YEAR, year);
                dateAndTime.set(Calendar.MONTH, monthOfYear);
                dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                String dateValue=format.format(dateAndTime.getTime());
                final  int myyear=year;
                final  int myMonthofyear=monthOfYear;
                // The web call blocks, so it runs on a new thread and hands its text to
                // messageHandler instead of touching views.
                new Thread(){
                    public void run() {
                        String searchData=InitReportData(dateValue);
                        String returnValue="";
                        if (searchData.indexOf("|")<=0)
                        {
                         // monthOfYear is zero-based, so 1 is added; the day is read back from
                         // dateAndTime, which was just set to dayOfMonth.
                         returnValue=myyear+"年"+ToMonth((myMonthofyear+1))+"月"+ToMonth(dateAndTime.getTime().getDate())+"日    里程："+"   " +searchData+"KM";
                        }
                        else {
                            if (searchData.split("\\|")[1]!="")
                            {
                                returnValue=searchData.split("\\|")[1];
                            }
                        }

                        // what=1 marks a picked-day result for MessageHandler.
                        Message message = Message.obtain();
                        message.obj = returnValue;
                        message.what=1;
                        messageHandler.sendMessage(message);
                    };
                }.start();
            }
        }, dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH), dateAndTime.get(Calendar.DAY_OF_MONTH));
        dateDlg.show();
    }


    /**
     * Pads values up to 9 with a leading zero for two-digit month and day text: 3 gives "03", and
     * 12 stays "12".
     */
    private String ToMonth(int month)
    {
        String returnValue=String.valueOf(month);
        if (month<=9)
        {
            returnValue="0"+String.valueOf(month);
        }
        return returnValue;
    }
//定义监听类型
    DatePickerDialog.OnDateSetListener DatePickerListener = new DatePickerDialog.OnDateSetListener() {
        //params：view：该事件关联的组件
        //params：year：当前选择的年
        //params：monthOfYear：当前选择的月
        //params：dayOfMonth：当前选择的日
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // Same handling as the listener inside showdata: update dateAndTime, fetch that day's
            // mileage off the UI thread and post it as what=1.
            dateAndTime.set(Calendar.YEAR, year);
            dateAndTime.set(Calendar.MONTH, monthOfYear);
            dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            String dateValue=format.format(dateAndTime.getTime());
            new Thread(){
                public void run() {
                    String searchData=InitReportData(dateValue);
                    String returnValue="";
                    if (searchData.indexOf("|")<=0)
                    {
                        returnValue=year+"年"+ToMonth((monthOfYear+1))+"月"+ToMonth(dateAndTime.getTime().getDate())+"日    里程："+"   " +searchData+"KM";
                    }
                    else {
                        if (searchData.split("\\|")[1]!="")
                        {
                            returnValue=searchData.split("\\|")[1];
                        }
                    }

                    Message message = Message.obtain();
                    message.obj = returnValue;
                    message.what=1;
                    messageHandler.sendMessage(message);
                };
            }.start();
        }
    };

    private void initdatainfo()
    {

        // The dialog stays up until MessageHandler receives a message and calls
        // closeRequestDialog.
        showRequestDialog("请稍侯");

        new Thread(){
            public void run() {

                // Each day's request waits for the previous one, so the three calls take the sum
                // of their times.
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                //今天
                String today = format.format(cal.getTime());

                // The line reads 今天(yyyy年MM月dd日)里程：   <mileage>KM, where the mileage part may
                // instead be a server message or the retry text.
                String strToday="今天("+cal.get(Calendar.YEAR)+"年"+ToMonth((cal.get(Calendar.MONTH)+1))+"月"+ToMonth(cal.get(Calendar.DATE))+"日)里程："+"   " +InitReportData(today)+"KM";
                //昨天
                cal.add(Calendar.DATE,-Integer.parseInt("1"));
                // cal.add(DATE, -1) rolls back across month and year boundaries, so on the 1st
                // this gives the last day of the previous month.
                String strYesterday="昨天("+cal.get(Calendar.YEAR)+"年"+ToMonth((cal.get(Calendar.MONTH)+1))+"月"+ToMonth(cal.get(Calendar.DATE))+"日)里程："+"   " +InitReportData(format.format(cal.getTime()))+"KM";
                //前天
                cal.add(Calendar.DATE,-Integer.parseInt("1"));
                String strBeforeYesterday="前天("+cal.get(Calendar.YEAR)+"年"+ToMonth((cal.get(Calendar.MONTH)+1))+"月"+ToMonth(cal.get(Calendar.DATE))+"日)里程："+"   " +InitReportData(format.format(cal.getTime()))+"KM";
                Message message = Message.obtain();
                // Joined with "|" so MessageHandler can split the three lines; what=0 marks this
                // three-day result.
                String strDate=strToday+"|"+strYesterday+"|"+strBeforeYesterday;
                message.obj = strDate;
                message.what=0;
                messageHandler.sendMessage(message);
            };
        }.start();
    }

    /**
     * Posts VehicleCode, Day and Ticket to GetMileageByDay. It returns the TotalMileage text on
     * ResultCode 1, the server Message on other codes, or text containing the retry marker when
     * any exception occurs.
     */
    private String InitReportData(String day)
    {
        String strResult="";
        try {
            JSONObject params = new JSONObject();
            params.put("VehicleCode", vehicleCode);
            params.put("Day", day);
            params.put("Ticket",  BaseAppData.getInstance().getUserInfo().Ticket);
            params.put("ClientSystem",2);
            LogUtil.i(params.toString());
            String url="http://app.fleet-service.example/WCFService/AndroidService.svc/";
            String result = WebServiceHelper.callHttpPost(url, "GetMileageByDay",params.toString());
            LogUtil.i(result);
            if (result!="")
            {
                JSONObject obj=new JSONObject(result);
                switch (obj.getInt("ResultCode"))
                {
                    case 1:
                        // ResultData arrives as a JSON string and is parsed a second time to read
                        // TotalMileage; an empty ResultData leaves the result empty.
                        if (obj.getString("ResultData")!=null&&!obj.getString("ResultData").equals(""))
                        {
                            strResult=new JSONObject(obj.getString("ResultData")).getString("TotalMileage");
                            isgetdate=true;
                        }
                        break;
                    default:
                        isgetdate=false;
                        strResult=obj.getString("Message");
                        break;
                }
            }
            else{
                strResult=""+result;
            }

        } catch (Exception e) {
            // MessageHandler and the click listeners look for "重试" in this text to offer a retry.
            strResult="获取数据失败，请重试";
            e.printStackTrace();
        }
        return strResult;
    }

    /**
     * Runs on the looper given at construction, applies background results to the views and closes
     * the request dialog after every message.
     */
    class MessageHandler extends Handler
    {
        public MessageHandler(Looper looper)
        {
            super(looper);
        }

        public void handleMessage(Message message)
        {
            if (message.what==0)
            {
            String strResult=(String)message.obj;
            String[] values=strResult.split("\\|");
            // Fewer than three parts leaves the day lines unchanged; the dialog is still closed
            // below.
            if (values.length>=3)
            {
                // A part with the retry marker is replaced by a fixed, clickable retry line for
                // that day.
                if (values[0].contains("重试"))
                {
                    txttoday.setText("今天：获取数据失败，点击请重试");
                }
                else {
                    txttoday.setText(values[0]);
                }

                if (values[1].contains("重试"))
                {
                    txtyesterday.setText("昨天：获取数据失败，点击请重试");
                }
                else {
                    txtyesterday.setText(values[1]);
                }

                if (values[2].contains("重试"))
                {
                    txtbeforeyesterday.setText("前天：获取数据失败，点击请重试");
                }
                else {
                    txtbeforeyesterday.setText(values[2]);
                }
                // A fresh three-day load clears any earlier picked-day result.
                txtsearchday.setText("");
            }
            }
            if (message.what==1)
            {
                String searchData=(String)message.obj;
                // Date-wrapped results always contain 年; text taken after a "|" is shown as a
                // toast instead.
                if (searchData.contains("年"))
                {
                    txtsearchday.setText(searchData);
                }
                else {
                    ToastUtil.showShortToast(getContext(),searchData);
                }

            }
            // Runs for both message kinds, closing the dialog opened by initdatainfo.
            closeRequestDialog();
        }
    }

}
