/*
 * Shows a vehicle's recorded track for a chosen time range on an AMap map and replays it with a
 * moving car marker. httpHistoryMapData clears the map, reads the range and the minimum stop
 * duration from the input views, posts them as JSON, and hands the returned records to
 * showDataLine, which draws the polyline plus start, end and stop markers. initSmoothMarker then
 * builds the car marker from a chosen point onward. The play, speed and seek controls drive that
 * marker, and its move callback updates the status text and the seek bar. pointList and
 * historyList share indices, and each marker's title carries its display state as JSON.
 */
package com.veltatro.main.tab;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.veltatro.AppApplication;
import com.veltatro.BaseAppData;
import com.veltatro.config.AppConfig;
import com.veltatro.entity.HistoryResult;
import com.veltatro.entity.TicketEntity;
import com.veltatro.entity.event.MessageEvent;
import com.veltatro.entity.vo.MarkPointVo;
import com.veltatro.main.R;
import com.veltatro.syns.http.AsyncHttpClient;
import com.veltatro.syns.http.AsyncHttpResponseHandler;
import com.veltatro.utils.CoordinateUtil;
import com.veltatro.utils.DateNewUtil;
import com.veltatro.utils.DialogFactory;
import com.veltatro.utils.GsonUtil;
import com.veltatro.utils.LogUtil;
import com.veltatro.utils.MainTopClicklistener;
import com.veltatro.utils.ToastUtil;
import com.veltatro.utils.Utils;
import com.veltatro.widget.DateTimeAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.ByteArrayEntity;
import org.greenrobot.eventbus.EventBus;

/**
 * 历史轨迹
 */
public class TabVehicleShowActivity extends Activity implements MainTopClicklistener.MainClicklistener, View.OnClickListener {
    private static final String TAG = "TabVehicleShowActivity";
    /**
     * 地图view
     */
    @BindView(R.id.mapView)
    MapView mapView;
    /**
     * 播放/停止
     */
    @BindView(R.id.btn_play)
    ImageView btnPlay;
    /**
     * 半速/倍速
     */
    @BindView(R.id.btn_speed)
    ImageView btnSpeed;
    /**
     * Progress is used on a 0–1000 scale: the drag handler divides by 1000 and the move callback
     * multiplies by 1000.
     */
    @BindView(R.id.seek_bar)
    SeekBar seekBar;
    /**
     * Hidden until a route has been built, and hidden again each time a new query starts.
     */
    @BindView(R.id.ll_play_contral)
    LinearLayout llPlayContral;
    /**
     * 车辆状态
     */
    @BindView(R.id.tv_now_status)
    TextView tvNowStatus;
    /**
     * 倍速
     */
    @BindView(R.id.tv_speed)
    TextView tvSpeed;
    @BindView(R.id.btn_loc_stop)
    Button btnLocStop;
    //地图
    private AMap mAMap;
    //行车路线
    private Polyline mPolyline;
    //历史数据点
    private List<LatLng> pointList;
    //历史数据点
    private List<HistoryResult.ResultDataBean.GPSHistoryRunInfosBean> historyList;
    //平滑移动起点的索引值，加上移动中的线段索引即为当前点
    private int currentPointIndex = 0;
    //移动点
    private SmoothMoveMarker smoothMarker;
    //是否播放
    private Boolean isPlay = false;
    //显示时间范围
    @BindView(R.id.ll_last_day)
    LinearLayout llLastDay;
    @BindView(R.id.ll_next_day)
    LinearLayout llNextDay;
    @BindView(R.id.ll_selecttime)
    LinearLayout llSelecttime;
    @BindView(R.id.btn_search)
    Button btnSearch;
    @BindView(R.id.tv_starttime)
    TextView tvStarttime;
    @BindView(R.id.tv_endtime)
    TextView tvEndtime;

    //查询的时间范围
    private Date startDate;
    private Date endDate;
    //停车点判定时间
    private int stopDuration;
    @BindView(R.id.edt_stoptime)
    EditText edtStoptime;

    //是否显示停车点水滴信息
    private Boolean isInfoWindowVisible = false;
    //平滑移动的轨迹点
    private List<LatLng> driveList;
    //停留点在标记列表中的起止索引
    private int stopLocStartIndex = 0;
    private int stopLocStopIndex = 0;
    //地图上的标记点
    private ArrayList<Marker> markerList;

    private String vehicleCode, vehicleName;

    //车辆选择弹窗
    private PopupWindow popupWindow;
    private View popView;
    /**
     * Only one request dialog exists at a time: showRequestDialog dismisses any previous one
     * before creating a new dialog.
     */
    public Dialog mDialog = null;
    /**
     * Lets onResume skip the extra reload on the first resume, because onCreate has already
     * started one.
     */
    boolean isFirst = true;
    /**
     * Replay multiplier cycled through 1, 2, 4 and 8 by the speed controls. It also divides the
     * total move duration.
     */
    private int speed = 1;

    //启动方法
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_vehicle_activity);
        ButterKnife.bind(this);
        AppApplication.getInstance().addActivity(this);
        // The map view must receive onCreate before initView calls getMap on it.
        mapView.onCreate(savedInstanceState);
        initView();
        initshowSelect();
        //默认执行检索
        httpHistoryMapData();
    }

    private void initView() {
        llPlayContral.setVisibility(View.GONE);
        pointList = new ArrayList<>();
        driveList = new ArrayList<>();
        markerList = new ArrayList<>();
        historyList = new ArrayList<>();
        // Formatting now as a day and parsing it back drops the time, so a launch at 14:35 gives a
        // start of 00:00 today.
        startDate = DateNewUtil.getDateByString(DateNewUtil.getDateFormat(new Date(), "yyyy-MM-dd"), "yyyy-MM-dd");
        endDate = new Date();
        stopDuration = 30;
        tvStarttime.setText(DateNewUtil.getDateFormat(startDate, "yyyy-MM-dd HH:mm"));
        tvEndtime.setText(DateNewUtil.getDateFormat(endDate, "yyyy-MM-dd HH:mm"));
        edtStoptime.setText(String.valueOf(stopDuration));
        vehicleCode = BaseAppData.getInstance().getUserInfo().VehicleCode;
        vehicleName = BaseAppData.getInstance().getUserInfo().VehicleName;
        if (mAMap == null) {
            mAMap = mapView.getMap();
        }
        // Fixed zoom and centre shown until a track is loaded and the camera moves to it.
        mAMap.moveCamera(CameraUpdateFactory.zoomTo(12));
        mAMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(22.61667, 114.06667)), 500, null);
        UiSettings mUiSettings = mAMap.getUiSettings();
        mUiSettings.setCompassEnabled(true);
        btnPlay.setOnClickListener(this);
        btnSpeed.setOnClickListener(this);
        tvStarttime.setOnClickListener(this);
        tvEndtime.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        llLastDay.setOnClickListener(this);
        llNextDay.setOnClickListener(this);
        btnLocStop.setOnClickListener(this);
        tvSpeed.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // With no track loaded there is nothing to seek to, and the index below would go
                // out of range.
                if (pointList.isEmpty()) {
                    return;
                }
                // Maps progress onto a point index. With 101 points and progress 500, (100 × 500)
                // / 1000 = 50. Using size − 1 keeps progress 1000 on the last point.
                int pointIndex = (pointList.size() - 1) * seekBar.getProgress() / 1000;
                // Playback is stopped before the marker is rebuilt, so the old marker does not
                // keep moving. The button is reset to its play icon.
                if (isPlay) {
                    btnPlay.setImageResource(R.drawable.icon_run_play);
                    smoothMarker.stopMove();
                    isPlay = false;
                }
                showRequestDialog();
                // Rebuilds the car marker from the chosen point. driveList now starts there and
                // currentPointIndex equals pointIndex.
                initSmoothMarker(pointIndex);
                smoothMarker.setPosition(pointList.get(pointIndex));
                if (!driveList.isEmpty()) {
                    mAMap.animateCamera(CameraUpdateFactory.changeLatLng(smoothMarker.getPosition()), 500, null);
                }
                closeRequestDialog();
            }
        });
        //地图信息点击
        mAMap.setOnMarkerClickListener(marker -> {
            // Returning true consumes the click, so the map's default marker handling does not
            // run. showMarker toggles this marker's own info panel instead.
            marker.setInfoWindowEnable(false);
            showMarker(marker, true);
            return true;
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //显示停车点信息
            case R.id.btn_loc_stop:
                // Flips the global flag, then redraws every marker with it. Each marker's own
                // click-toggled state is overwritten.
                isInfoWindowVisible = !isInfoWindowVisible;
                for (Marker stopMark : markerList) {
                    showMarker(stopMark, false);
                }
                break;
            //点击播放轨迹
            case R.id.btn_play:
                // No route has been drawn yet, so there is no smooth marker to start.
                if (mPolyline == null || driveList.isEmpty()) {
                    ToastUtil.showShortToast(TabVehicleShowActivity.this, "请先设置路线");
                    return;
                }
                // After toggling play, the camera recentres on the car and keeps the current zoom,
                // tilt and bearing.
                startStopMove();
                mAMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(smoothMarker.getPosition(),
                                mAMap.getCameraPosition().zoom, mAMap.getCameraPosition().tilt, mAMap.getCameraPosition().bearing)), 500,
                        null);
                break;
            //时间搜索
            case R.id.btn_search:
                // The query reads the range back from the two time views, so the views hold the
                // values that count.
                httpHistoryMapData();
                break;
            case R.id.btn_speed:
            case R.id.tv_speed:
                if (mPolyline == null || driveList.isEmpty()) {
                    ToastUtil.showShortToast(TabVehicleShowActivity.this, "请先设置路线");
                    return;
                }
                // Cycles 1 → 2 → 4 → 8 → 1, because 16 exceeds 8. For 600 points the duration
                // becomes 600 / 2 = 300 at x1 and 600 / 16 = 37 at x8, using integer division.
                speed = speed * 2;
                if (speed > 8) {
                    speed = 1;
                }
                smoothMarker.setTotalDuration(pointList.size() / (speed * 2));
                tvSpeed.setText("x" + speed);
                break;
            //前一天
            case R.id.ll_last_day:
                // Moves the start back one day and sets the end one day after the new start. The
                // range always spans exactly one day from the start.
                startDate = DateNewUtil.getLastDay(startDate);
                endDate = DateNewUtil.getNextDay(startDate);
                tvStarttime.setText(DateNewUtil.getDateFormat(startDate, "yyyy-MM-dd HH:mm"));
                tvEndtime.setText(DateNewUtil.getDateFormat(endDate, "yyyy-MM-dd HH:mm"));
                break;
            //后一天
            case R.id.ll_next_day:
                // Moves the start forward one day, and the end follows one day after it.
                startDate = DateNewUtil.getNextDay(startDate);
                endDate = DateNewUtil.getNextDay(startDate);
                tvStarttime.setText(DateNewUtil.getDateFormat(startDate, "yyyy-MM-dd HH:mm"));
                tvEndtime.setText(DateNewUtil.getDateFormat(endDate, "yyyy-MM-dd HH:mm"));
                break;
            //选择结束时间
            case R.id.tv_endtime:
                // The picker opens at the current end. Its callback updates both the field and the
                // label that the next query reads.
                DateTimeAlertDialog endDialog = new DateTimeAlertDialog(this, endDate, date -> {
                    endDate = date;
                    tvEndtime.setText(DateNewUtil.getDateFormat(date, "yyyy-MM-dd HH:mm"));
                });
                endDialog.show();
                break;
            //选择开始时间
            case R.id.tv_starttime:
                DateTimeAlertDialog startDialog = new DateTimeAlertDialog(this, startDate, date -> {
                    startDate = date;
                    tvStarttime.setText(DateNewUtil.getDateFormat(date, "yyyy-MM-dd HH:mm"));
                });
                startDialog.show();
                break;
        }
    }

    /**
     * 显示地图点上的信息
     *
     * @param marker  标记点
     * @param isClick 是否由点击触发
     */
    private void showMarker(Marker marker, boolean isClick) {
        // The marker title is the only store of this marker's state, as MarkPointVo JSON. Markers
        // without one have their info window hidden and are left unchanged.
        String markJson = marker.getTitle();
        if (TextUtils.isEmpty(markJson)) {
            marker.hideInfoWindow();
            return;
        }
        //取出标记点的对象信息
        MarkPointVo markPoint = GsonUtil.GsonToBean(markJson, MarkPointVo.class);
        // A click flips this marker's own flag. A redraw from the stop-info button or from
        // showDataLine applies the global flag instead.
        if (isClick) {
            markPoint.setInfoWindowVisible(!markPoint.getInfoWindowVisible());
        } else {
            markPoint.setInfoWindowVisible(isInfoWindowVisible);
        }
        // Builds a fresh icon view on each call. The label and the info panel both start hidden
        // and each type case turns on what it needs.
        View stopView = LayoutInflater.from(this).inflate(R.layout.item_stop_position, null);
        TextView tvWhile = stopView.findViewById(R.id.tv_while);
        TextView tvTimes = stopView.findViewById(R.id.tv_times);
        LinearLayout llInfoWindow = stopView.findViewById(R.id.ll_info_window);
        TextView tvInfoContent = stopView.findViewById(R.id.tv_info_content);
        tvWhile.setVisibility(View.GONE);
        llInfoWindow.setVisibility(View.GONE);
        // The stored type selects the layout: start and end markers show their letter and an
        // optional panel. A stop marker shows either its panel or a duration tag.
        switch (MarkPointVo.TypeEnum.valueOfType(markPoint.getType())) {
            case START:
                tvTimes.setText("起");
                tvTimes.setBackgroundResource(R.drawable.icon_loc_start);
                HistoryResult.ResultDataBean.GPSHistoryRunInfosBean historyStartEntity = markPoint.getHistoryEntity();
                if (markPoint.getInfoWindowVisible()) {
                    llInfoWindow.setVisibility(View.VISIBLE);
                }
                String contentStart = "起始时间：" + historyStartEntity.getReportTime();
                tvInfoContent.setText(contentStart);
                break;
            case END:
                if (markPoint.getInfoWindowVisible()) {
                    llInfoWindow.setVisibility(View.VISIBLE);
                }
                tvTimes.setBackgroundResource(R.drawable.icon_loc_end);
                tvTimes.setText("终");
                HistoryResult.ResultDataBean.GPSHistoryRunInfosBean historyEndEntity = markPoint.getHistoryEntity();
                // An empty stop time leaves the parking value blank. Otherwise it is rounded, so
                // "12.6" shows 13.
                String contentEnd = "本次里程：" + historyEndEntity.getMileage() + "km" + "\n"
                        + "本次停车：" + (TextUtils.isEmpty(historyEndEntity.getStopTime()) ? "" : Math.round(Float.parseFloat(historyEndEntity.getStopTime())));
                tvInfoContent.setText(contentEnd);
                break;
            case STOP:
                if (markPoint.getInfoWindowVisible()) {
                    llInfoWindow.setVisibility(View.VISIBLE);
                } else {
                    // While the panel is closed, a stop marker shows its rounded duration instead.
                    tvWhile.setVisibility(View.VISIBLE);
                }
                // stopNum is the running counter assigned in showDataLine, so stop markers read
                // P1, P2 and so on in track order.
                tvTimes.setText("P" + markPoint.getStopNum());
                HistoryResult.ResultDataBean.GPSHistoryRunInfosBean stopEntity = markPoint.getStopEntity();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(DateNewUtil.getDateByString(stopEntity.getStopBeginTime(), "yyyy-MM-dd HH:mm"));
                // The end time is the begin time plus the stop time rounded to whole minutes. A
                // stop time of 12.6 adds 13 minutes.
                calendar.add(Calendar.MINUTE, Math.round(Float.parseFloat(stopEntity.getStopTime())));
                String endTime = DateNewUtil.getDateFormat(calendar.getTime(), "yyyy-MM-dd HH:mm");
                String contentStop = "开始时间：" + stopEntity.getStopBeginTime() + "\n" +
                        "结束时间：" + endTime + "\n" +
                        "里程：" + stopEntity.getMileage() + "km" + " " +
                        "停车时长：" + stopEntity.getStopTimeText();
                tvWhile.setText(String.format("%smin", Math.round(Float.parseFloat(stopEntity.getStopTime()))));
                tvInfoContent.setText(contentStop);
                break;
        }
        //设置标记图片
        marker.setIcon(BitmapDescriptorFactory.fromView(stopView));
        //设置标记数据
        marker.setTitle(GsonUtil.GsonString(markPoint));
        //绘制动画
        Animation animation = new ScaleAnimation(0, 1, 0, 1);// 0到1缩放
        // Each redraw replays a 400 ms linear scale-up from zero to full size. The camera then
        // pans to the marker.
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(400);
        marker.setAnimation(animation);
        marker.startAnimation();
        //地图跟随到标记点
        mAMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition(marker.getPosition(), mAMap.getCameraPosition().zoom, mAMap.getCameraPosition().tilt, mAMap.getCameraPosition().bearing)), 500, null);
    }

    /**
     * 可控制轨迹的移动方式
     */
    public void startStopMove() {
        // isPlay records the state before the toggle. While playing, the button shows the pause
        // icon, and while stopped, the play icon.
        if (isPlay) {
            btnPlay.setImageResource(R.drawable.icon_run_play);
            smoothMarker.stopMove();
        } else {
            btnPlay.setImageResource(R.drawable.icon_run_pause);
            smoothMarker.startSmoothMove();
        }
        isPlay = !isPlay;
    }


    /**
     * 网络请求检索轨迹数据
     */
    private void httpHistoryMapData() {
        // Each query starts from an empty map. The old car marker is destroyed, and the drawn
        // overlays and both point and marker lists are cleared.
        if (smoothMarker != null) {
            smoothMarker.destroy();
        }
        isPlay = false;
        mAMap.clear();
        pointList.clear();
        markerList.clear();
        llPlayContral.setVisibility(View.GONE);
        btnPlay.setImageResource(R.drawable.icon_run_play);
        // The dates are parsed back from the labels, so edits made with the day buttons or the
        // pickers take effect here.
        startDate = DateNewUtil.getDateByString((String) tvStarttime.getText(), "yyyy-MM-dd HH:mm");
        endDate = DateNewUtil.getDateByString((String) tvEndtime.getText(), "yyyy-MM-dd HH:mm");
        try {
            // If the text is not a whole number, the previous duration is kept and written back
            // into the box.
            stopDuration = Integer.parseInt(edtStoptime.getText().toString());
        } catch (NumberFormatException e) {
            edtStoptime.setText(String.valueOf(stopDuration));
        }
        try {
            AsyncHttpClient client = new AsyncHttpClient();
            Map<String, Object> map = new HashMap<>();
            final TicketEntity ticket = BaseAppData.getInstance().getUserInfo();
            map.put("TenantCode", ticket.TenantCode);
            map.put("VehicleCode", ticket.VehicleCode);
            // Both ends are sent as epoch milliseconds inside a "/Date(...+0800)/" wrapper.
            map.put("Begin", "/Date(" + startDate.getTime() + "+0800)/");
            map.put("End", "/Date(" + endDate.getTime() + "+0800)/");
            map.put("Ticket", ticket.Ticket);
            map.put("ClientSystem", 2);
            map.put("UserCode", ticket.UserCode);
            map.put("MinStopDurationInMin", stopDuration);

            // The parameter map is serialised to JSON, encoded as UTF-8, and posted as the raw
            // request body.
            byte[] paramsbyte = GsonUtil.GsonString(map).getBytes("utf-8");
            ByteArrayEntity entity = new ByteArrayEntity(paramsbyte);
            client.post(this, AppConfig.REQUEST_URL + "GetHistory", entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    showRequestDialog();
                }

                @Override
                public void onSuccess(String content) {
                    try {
                        HistoryResult resultEntity = GsonUtil.GsonToBean(content, HistoryResult.class);
                        HistoryResult.ResultDataBean result = resultEntity.getResultData();
                        // Only result code 1 with result data counts as success. Any other code
                        // shows the server's message, and a missing record list shows a no-data
                        // notice.
                        if (resultEntity.getResultCode().equals(1) && result != null) {
                            List<HistoryResult.ResultDataBean.GPSHistoryRunInfosBean> list = new ArrayList<>();
                            if (result.getGPSHistoryRunInfos() != null) {
                                list.addAll(result.getGPSHistoryRunInfos());
                                // The records are copied into a fresh list, which showDataLine
                                // then keeps as historyList.
                                showDataLine(list);
                            } else {
                                alert("没有查询到车辆当前时间段的轨迹信息");
                            }
                        } else {
                            alert(resultEntity.getMessage());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        alert("数据解析异常");
                    }
                    closeRequestDialog();
                }

                @Override
                public void onFailure(Throwable error) {
                    LogUtil.e(error.getMessage());
                    error.printStackTrace();
                    closeRequestDialog();
                    alert("无法连接服务器");
                    closeRequestDialog();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            mDialog.dismiss();
            LogUtil.i("result:" + e.getMessage());
            closeRequestDialog();
        }
    }

    /**
     * 绘制轨迹线及标记点
     *
     * @param list 轨迹数据
     */
    private void showDataLine(List<HistoryResult.ResultDataBean.GPSHistoryRunInfosBean> list) {
        // The start and end markers need two distinct records, so shorter tracks are rejected with
        // a notice.
        if (list.size() < 2) {
            ToastUtil.showShortToast(this, "数据返回错误，缺少起点和终点");
            return;
        }
        //赋值
        this.historyList = list;
        // 设置起点的marker对象
        Marker startMarker = mAMap.addMarker(new MarkerOptions().infoWindowEnable(false).position(
                CoordinateUtil.transformFromWGSToGCJ(new LatLng(list.get(0).getLatitude(), list.get(0).getLongitude()))));
        startMarker.setTitle(GsonUtil.GsonString(new MarkPointVo(MarkPointVo.TypeEnum.START.getType(), null, list.get(0), null, isInfoWindowVisible)));
        markerList.add(startMarker);
        //设置终点的marker对象
        Marker endMarker = mAMap.addMarker(new MarkerOptions().infoWindowEnable(false).position(
                CoordinateUtil.transformFromWGSToGCJ(new LatLng(list.get(list.size() - 1).getLatitude(), list.get(list.size() - 1).getLongitude()))));
        endMarker.setTitle(GsonUtil.GsonString(new MarkPointVo(MarkPointVo.TypeEnum.END.getType(), null, list.get(list.size() - 1), null, isInfoWindowVisible)));
        markerList.add(endMarker);
        List<Integer> texIndexList = new ArrayList<>();
        texIndexList.add(0);
        //数据进行处理，只保存经纬度信息
        for (HistoryResult.ResultDataBean.GPSHistoryRunInfosBean runInfos : list) {
            pointList.add(CoordinateUtil.transformFromWGSToGCJ(new LatLng(runInfos.getLatitude(), runInfos.getLongitude())));
        }
        //创建一个多线段，设置多个点集合即可
        mPolyline = mAMap.addPolyline(new PolylineOptions().setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.custtexture))
                .addAll(pointList).useGradient(true).width(18));
        mPolyline.setColor(Color.RED);
        // With the start and end markers already added, stop markers begin at index 2.
        stopLocStartIndex = markerList.size();
        int times = 1;
        //绘制停留点
        for (HistoryResult.ResultDataBean.GPSHistoryRunInfosBean runInfos : list) {
            //高于停车点时间才显示，低于就不用显示了
            if (TextUtils.isEmpty(runInfos.getStopTime()) || Float.parseFloat(runInfos.getStopTime()) < stopDuration) {
                continue;
            }
            Marker stopMark = mAMap.addMarker(new MarkerOptions().position(
                    CoordinateUtil.transformFromWGSToGCJ(new LatLng(runInfos.getLatitude(), runInfos.getLongitude()))).infoWindowEnable(false).draggable(true));
            // The stop is labelled with the counter, which then increments. After n stops, times
            // is n + 1.
            stopMark.setTitle(GsonUtil.GsonString(new MarkPointVo(MarkPointVo.TypeEnum.STOP.getType(), times++, null, runInfos, isInfoWindowVisible)));
            markerList.add(stopMark);
        }
        //开启所有图标的显示
        for (Marker stopMark : markerList) {
            // Renders every new marker's icon from its title, using the current global flag.
            showMarker(stopMark, false);
        }
        stopLocStopIndex = stopLocStartIndex + times;
        // Prepares replay from the first point. The car waits there until play is pressed.
        initSmoothMarker(0);
        closeRequestDialog();
    }

    /**
     * 初始化动画对象，从指定索引的点开始
     */
    private void initSmoothMarker(int index) {
        // The control bar is made visible before the route check, so it also shows when no route
        // exists.
        llPlayContral.setVisibility(View.VISIBLE);
        if (null == mPolyline) {
            ToastUtil.showShortToast(this, "请先设置路线");
            return;
        }
        tvNowStatus.setText("日期：" + "----" + "\n时间：" + "--:--" + "\n里程：" + "0km" + "\n速度：" + "0km/h");
        //截取从当前位置开始的轨迹点
        driveList.clear();
        // When the start is the last point, driveList holds just that point. Otherwise it holds
        // everything from index to the end.
        if (index == pointList.size() - 1) {
            driveList.add(pointList.get(pointList.size() - 1));
        } else {
            driveList.addAll(pointList.subList(index, pointList.size()));
        }
        // Recovers the start offset. With 101 points and index 50, driveList has 51 points, giving
        // 101 − 51 = 50.
        currentPointIndex = pointList.size() - driveList.size();
        if (smoothMarker != null) {
            smoothMarker.destroy();
        }
        // Frames the camera with a 50-pixel padding around a box built from the first and last
        // remaining points.
        LatLngBounds latLngBounds = new LatLngBounds(driveList.get(0), driveList.get(driveList.size() - 1));
        mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 50), 500, null);
        smoothMarker = new SmoothMoveMarker(mAMap);
        smoothMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.icon_car));
        LatLng drivePoint = driveList.get(0);
        // Writes the replay's first point back into pointList at the index the utility returns in
        // pair.first.
        Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(pointList, drivePoint);
        pointList.set(pair.first, drivePoint);
        //设置平滑移动的轨迹list
        smoothMarker.setPoints(driveList);
        //设置平滑移动的总时间
        smoothMarker.setTotalDuration(pointList.size() / (speed * 2));
        //设置移动过程回调
        smoothMarker.setMoveListener(distance -> runOnUiThread(() -> {
            // Adds the offset of the replay start to the segment index, giving the history record
            // under the car.
            HistoryResult.ResultDataBean.GPSHistoryRunInfosBean historyEntity = historyList.get(currentPointIndex + smoothMarker.getIndex());
            Date date = null;
            try {
                // A report time that fails to parse leaves date null, and the date and time fields
                // then show blank.
                date = DateNewUtil.getDateByString(historyEntity.getReportTime(), "yyyy-MM-dd HH:mm");
            } catch (Exception ex) {
            }
            tvNowStatus.setText("日期：" + (date == null ? "" : DateNewUtil.getDateFormat(date, "yyyy-MM-dd")) + "\n时间：" + (date == null ?
                    "" : DateNewUtil.getDateFormat(date, "HH:mm")) + "\n里程：" + historyEntity.getMileage() + "km"
                    + "\n速度：" + historyEntity.getSpeed() + "km/h");
            // Maps the global point index back to the 0–1000 scale. Index 60 of 101 points gives
            // 60000 / 101 = 594.
            seekBar.setProgress((currentPointIndex + smoothMarker.getIndex()) * 1000 / pointList.size());
            Log.i(TAG, "initSmoothMarker: 距离终点还有： " + ((int) distance) + "米");
        }));
    }

    public void showRequestDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        mDialog = DialogFactory.creatRequestDialog(this, "正在获取轨迹信息");
        mDialog.show();
    }

    public void closeRequestDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * The toast is centred on screen and uses the application context.
     */
    public void alert(String msg) {
        Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back sends the whole task to the background instead of finishing this screen.
            moveTaskToBack(true);
        }
        return false;
    }

    //------------------------------列表--------------------
    private void initshowSelect() {
        // The popup content is built once and reuses MainActivity's shared adapter. Each show only
        // refreshes the highlighted row.
        popView = getLayoutInflater().inflate(R.layout.show_select, null);
        ListView list = popView.findViewById(R.id.list);
        list.setAdapter(MainActivity.adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The choice is written into the shared user info. The first onResume check then sees
            // the local and stored codes as equal.
            BaseAppData.getInstance().getUserInfo().index = position;
            vehicleCode = MainActivity.adapter.getDate().get(position).get_vehicleCode();
            vehicleName = MainActivity.adapter.getDate().get(position).get_licenceNumber();
            BaseAppData.getInstance().getUserInfo().VehicleCode = vehicleCode;
            BaseAppData.getInstance().getUserInfo().VehicleName = vehicleName;
            LogUtil.i("vehicleName=" + vehicleName);
            // Reloads the track for the new vehicle with the current range, then closes the list.
            httpHistoryMapData();
            popupWindow.dismiss();
        });
    }

    //弹出显示列表
    @Override
    public void onSendCmdListener(MainTopClicklistener.MainHostCmd type) {
        int width = Utils.getScreenWidth(getApplicationContext());
        int height = Utils.getScreenHeight(getApplicationContext());
        // The focusable popup is sized to 70% of the screen width and 60% of its height, and
        // centred over the time-selection bar.
        popupWindow = new PopupWindow(popView, (int) (width * 0.7), (int) (height * 0.6), true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(llSelecttime, Gravity.CENTER, 0, 0);
        MainActivity.adapter.setindex(BaseAppData.getInstance().getUserInfo().index);
        MainActivity.adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen as the target of the main top-bar clicks whenever it comes to the
        // front.
        MainActivity.SetMainClick(this);
        if (vehicleCode != null && !"".equals(vehicleCode)) {
            // Reloads when the vehicle stored in the shared user info differs from the one this
            // screen last used.
            if (!vehicleCode.equals(BaseAppData.getInstance().getUserInfo().VehicleCode)) {
                vehicleName = BaseAppData.getInstance().getUserInfo().VehicleName;
                vehicleCode = BaseAppData.getInstance().getUserInfo().VehicleCode;
                httpHistoryMapData();
            }
        }
        mapView.onResume();
        // Skipped on the first resume, because onCreate already started a load. After that, every
        // resume with a stored vehicle code reloads the track.
        if (!isFirst && !TextUtils.isEmpty(BaseAppData.getInstance().getUserInfo().VehicleCode)) {
            if (!BaseAppData.getInstance().getUserInfo().VehicleCode.equals(vehicleCode)) {
                vehicleCode = BaseAppData.getInstance().getUserInfo().VehicleCode;
                vehicleName = BaseAppData.getInstance().getUserInfo().VehicleName;
            }
            httpHistoryMapData(); // 当前页面，执行数据加载
        }

        isFirst = false;
        if (BaseAppData.getInstance().getUserInfo().VehicleName != null) {
            // Posts the current vehicle name on the default event bus for any registered
            // subscribers.
            EventBus.getDefault().post(new MessageEvent(BaseAppData.getInstance().getUserInfo().VehicleName));
        }
    }


    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to the map view so its rendering follows the activity lifecycle.
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    //----------------------------------------------------------------------
    //接收返回的车辆编号和车辆名称
    @Override
    protected void onActivityResult(int request, int response, Intent data) {
        // Only a RESULT_FIRST_USER result with extras is read. Its "key" and "value" become this
        // screen's vehicle code and name.
        if (data != null && data.getExtras() != null && response == RESULT_FIRST_USER) {
            String key = data.getExtras().getString("key");    // 解析数据
            String value = data.getExtras().getString("value");    // 解析数据
            vehicleCode = key;
            vehicleName = value;
        }
        super.onActivityResult(request, response, data);

    }
}
