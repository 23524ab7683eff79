/*
 * Robolectric tests for the vehicle-track screen, TabVehicleShowActivity, plus two plain tests of
 * DateNewUtil and CoordinateUtil that need no activity. Each screen test logs in with a vehicle,
 * picks a time range, presses search, and waits with idleUntil until the activity's mDialog is
 * null and the marker list has filled. Results are then read back in two ways. Each map marker's
 * title holds a MarkPointVo as JSON. The activity's private lists are read through field. These
 * checks cover the start, end and stop markers, playback, the speed cycle, seeking and the range
 * error messages.
 */
package com.veltatro.main.tab;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.veltatro.FleetTestSupport;
import com.veltatro.entity.vo.MarkPointVo;
import com.veltatro.main.R;
import com.veltatro.utils.CoordinateUtil;
import com.veltatro.utils.DateNewUtil;
import com.veltatro.utils.GsonUtil;
import com.veltatro.widget.DateTimeAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrackTest extends FleetTestSupport {

    @Test
    public void yesterdaysTrackHasStartEndAndNumberedStops() {
        loginWithVehicle("V001", "粤B10001");
        TabVehicleShowActivity activity = start(TabVehicleShowActivity.class);
        TextView start = activity.findViewById(R.id.tv_starttime);
        TextView end = activity.findViewById(R.id.tv_endtime);
        // The activity opens with a load under way, and a null mDialog is the signal, used
        // throughout, that the load has finished.
        idleUntil(() -> activity.mDialog == null);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd 00:00").format(new Date()), start.getText().toString());

        activity.findViewById(R.id.ll_last_day).performClick();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd 00:00").format(yesterday.getTime()), start.getText().toString());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd 00:00").format(new Date()), end.getText().toString());
        // The list is fetched once, before the search, so the wait below passes only if the
        // activity fills this same list rather than replacing it.
        List<Marker> markers = field(activity, "markerList");
        activity.findViewById(R.id.btn_search).performClick();
        idleUntil(() -> !markers.isEmpty() && activity.mDialog == null);

        List<MarkPointVo> points = points(markers);
        assertEquals(MarkPointVo.TypeEnum.START.getType().intValue(), points.get(0).getType());
        assertEquals(MarkPointVo.TypeEnum.END.getType().intValue(), points.get(1).getType());
        // Six markers are start, end and four stops.
        assertEquals(6, points.size());
        // Stop markers begin at index 2 and are numbered from 1, so index i carries stop number i
        // - 1, e.g. index 5 is stop 4. The 30 floor matches the value the stop-time field falls
        // back to.
        for (int i = 2; i < points.size(); i++) {
            assertEquals(i - 1, points.get(i).getStopNum().intValue());
            assertTrue(Float.parseFloat(points.get(i).getStopEntity().getStopTime()) >= 30);
        }
        assertTrue(points.get(2).getStopEntity().getStopBeginTime().endsWith("06:00"));

        // The titles are decoded again here, so the visible flag must have been written back into
        // each marker's title.
        activity.findViewById(R.id.btn_loc_stop).performClick();
        for (MarkPointVo point : points(markers)) {
            assertTrue(point.getInfoWindowVisible());
        }
    }

    @Test
    public void playSpeedAndSeekMoveTheCar() {
        loginWithVehicle("V002", "粤B10002");
        TabVehicleShowActivity activity = start(TabVehicleShowActivity.class);
        activity.findViewById(R.id.ll_last_day).performClick();
        activity.findViewById(R.id.btn_search).performClick();
        List<Marker> markers = field(activity, "markerList");
        idleUntil(() -> !markers.isEmpty() && activity.mDialog == null);

        ImageView play = activity.findViewById(R.id.btn_play);
        play.performClick();
        assertEquals(R.drawable.icon_run_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        TextView status = activity.findViewById(R.id.tv_now_status);
        SeekBar seekBar = activity.findViewById(R.id.seek_bar);
        // Waits until timer ticks have both moved the bar and written a date line into the status
        // text.
        idleUntil(() -> seekBar.getProgress() > 0 && status.getText().toString().startsWith("日期：20"));
        play.performClick();
        assertEquals(R.drawable.icon_run_play, shadowOf(play.getDrawable()).getCreatedFromResId());

        TextView speed = activity.findViewById(R.id.tv_speed);
        List<String> speeds = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            activity.findViewById(R.id.btn_speed).performClick();
            speeds.add(speed.getText().toString());
        }
        assertEquals(java.util.Arrays.asList("x2", "x4", "x8", "x1"), speeds);

        seekBar.setProgress(500);
        // setProgress does not deliver onStopTrackingTouch, so the test calls the registered
        // listener itself, as lifting a finger would.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        List<LatLng> line = field(activity, "pointList");
        List<LatLng> drive = field(activity, "driveList");
        // Progress 500 out of 1000 maps to the middle point. With 101 points that is index (101 -
        // 1) / 2 = 50, which must be the first point of the remaining drive.
        assertEquals(line.get((line.size() - 1) / 2), drive.get(0));

        // The four clicks above ended at x1, and three more bring the speed to x8.
        for (int i = 0; i < 3; i++) {
            activity.findViewById(R.id.btn_speed).performClick();
        }
        activity.findViewById(R.id.btn_search).performClick();
        idleUntil(() -> !markers.isEmpty() && activity.mDialog == null);
        play.performClick();
        // At x8 the bar must come within about three points of the end, e.g. with 100 points it
        // must reach 970.
        idleUntil(() -> seekBar.getProgress() >= (line.size() - 3) * 1000 / line.size());
    }

    @Test
    public void timeFieldsPickAndShortRangesAreSaid() {
        loginWithVehicle("V001", "粤B10001");
        TabVehicleShowActivity activity = start(TabVehicleShowActivity.class);
        idleUntil(() -> activity.mDialog == null);
        TextView start = activity.findViewById(R.id.tv_starttime);
        TextView end = activity.findViewById(R.id.tv_endtime);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime());

        start.performClick();
        DateTimeAlertDialog picker = (DateTimeAlertDialog) ShadowDialog.getLatestDialog();
        // Confirming without changing anything leaves the default of today's midnight.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd 00:00").format(new Date()), start.getText().toString());

        // Typing into the fields skips the picker, and the search reads the text as "yyyy-MM-dd
        // HH:mm".
        start.setText(day + " 06:00");
        end.setText(day + " 06:05");
        activity.findViewById(R.id.btn_search).performClick();
        // A five-minute window gets the toast about a missing start and end point. The empty
        // window below gets a different toast.
        idleUntil(() -> "数据返回错误，缺少起点和终点".equals(ShadowToast.getTextOfLatestToast()));

        start.setText(day + " 03:00");
        end.setText(day + " 04:00");
        activity.findViewById(R.id.btn_search).performClick();
        idleUntil(() -> "没有查询到车辆当前时间段的轨迹信息".equals(ShadowToast.getTextOfLatestToast()));

        EditText stopTime = activity.findViewById(R.id.edt_stoptime);
        stopTime.setText("");
        activity.findViewById(R.id.btn_search).performClick();
        // This is checked right after the click, without idling, so the blank field must be
        // refilled with 30 while the click is handled.
        assertEquals("30", stopTime.getText().toString());
    }

    @Test
    public void daysShiftAcrossMonthsAndBadTextGivesNoDate() {
        // 2024 is a leap year, so going back one day from 1 March gives 29 February, and the time
        // of day is kept. Text that does not parse gives null rather than an exception.
        Date march = DateNewUtil.getDateByString("2024-03-01 08:30", "yyyy-MM-dd HH:mm");
        assertEquals("2024-02-29 08:30", DateNewUtil.getDateFormat(DateNewUtil.getLastDay(march), "yyyy-MM-dd HH:mm"));
        assertEquals("2024-03-02 08:30", DateNewUtil.getDateFormat(DateNewUtil.getNextDay(march), "yyyy-MM-dd HH:mm"));
        assertNull(DateNewUtil.getDateByString("昨天", "yyyy-MM-dd HH:mm"));
    }

    @Test
    public void gpsPointsInChinaAreShiftedAndOthersKept() {
        // The Shenzhen point moves by about -0.0028 in latitude and +0.0049 in longitude. The
        // tolerance of 0.0005 degrees is roughly 50 m.
        LatLng shenzhen = CoordinateUtil.transformFromWGSToGCJ(new LatLng(22.5431, 114.0579));
        assertEquals(22.5403, shenzhen.latitude, 0.0005);
        assertEquals(114.0628, shenzhen.longitude, 0.0005);
        LatLng paris = new LatLng(48.8566, 2.3522);
        // A point outside China must come back equal to its input.
        assertEquals(paris, CoordinateUtil.transformFromWGSToGCJ(paris));
    }

    /**
     * Decodes each marker title with GsonUtil into a MarkPointVo, keeping the order of markerList,
     * so index 0 is the first marker the activity added.
     */
    private static List<MarkPointVo> points(List<Marker> markers) {
        List<MarkPointVo> points = new ArrayList<>();
        for (Marker marker : markers) {
            points.add(GsonUtil.GsonToBean(marker.getTitle(), MarkPointVo.class));
        }
        return points;
    }
}
