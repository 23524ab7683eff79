/*
 * Tests the mileage report in TabReportActivity and in the FragTab3 fragment. Each expected line
 * is a date pattern for that day plus the kilometres that km asks the service for directly, so the
 * checks hold whatever the current day is. The tests also cover a failed fetch that retries on
 * tap, a missing vehicle that asks the user to pick one, and a resume that loads the lines once a
 * vehicle is set.
 */
package com.veltatro.main.tab;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.veltatro.BaseAppData;
import com.veltatro.FleetTestSupport;
import com.veltatro.main.R;
import com.veltatro.utils.WebServiceHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ReportTest extends FleetTestSupport {

    @Test
    public void threeDaysAndAPickedDayShowTheirMileage() throws Exception {
        // loginWithVehicle writes the chosen vehicle into BaseAppData, which the report reads.
        loginWithVehicle("V001", "粤B10001");
        TabReportActivity activity = start(TabReportActivity.class);
        TextView today = activity.findViewById(R.id.txtToday);
        TextView beforeYesterday = activity.findViewById(R.id.txtBeforeYesterday);
        idleUntil(() -> today.getText().length() > 0);

        Calendar day = Calendar.getInstance();
        // A line is a labelled date, then three spaces, then the km value and KM.
        assertEquals(new SimpleDateFormat("今天(yyyy年MM月dd日)里程：   ").format(day.getTime()) + km(day) + "KM", today.getText().toString());
        day.add(Calendar.DATE, -2);
        assertEquals(new SimpleDateFormat("前天(yyyy年MM月dd日)里程：   ").format(day.getTime()) + km(day) + "KM", beforeYesterday.getText().toString());

        // One day forward from the day before yesterday is yesterday, which is then picked in the
        // date dialog.
        day.add(Calendar.DATE, 1);
        activity.findViewById(R.id.btnSelData).performClick();
        // The button shows a DatePickerDialog; updateDate and its positive button act as the
        // user's choice.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView searched = activity.findViewById(R.id.txtSearchday);
        idleUntil(() -> searched.getText().length() > 0);
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日    里程：   ").format(day.getTime()) + km(day) + "KM", searched.getText().toString());
    }

    @Test
    public void aFailedLineAsksForATapThatRetries() throws Exception {
        loginWithVehicle("V001", "粤B10001");
        noServer();
        // With no server, today's line shows the retry text instead of a mileage.
        TabReportActivity activity = start(TabReportActivity.class);
        TextView today = activity.findViewById(R.id.txtToday);
        idleUntil(() -> today.getText().length() > 0);
        assertEquals("今天：获取数据失败，点击请重试", today.getText().toString());

        service.useAsProxy();
        // Tapping the failed line sends its request again, now to the running service.
        today.performClick();
        idleUntil(() -> today.getText().toString().startsWith("今天("));

        // An empty vehicle code makes setup toast a request to pick a vehicle.
        BaseAppData.getInstance().getUserInfo().VehicleCode = "";
        ActivityController<TabReportActivity> unchosen = Robolectric.buildActivity(TabReportActivity.class).setup();
        assertEquals("请选择车辆", ShadowToast.getTextOfLatestToast());

        BaseAppData.getInstance().getUserInfo().VehicleCode = "V001";
        // Pausing and resuming after a vehicle is set makes the screen load its lines, shown by
        // yesterday's line filling in.
        unchosen.pause().resume();
        TextView yesterday = unchosen.get().findViewById(R.id.txtYesterday);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -1);
        String expected = new SimpleDateFormat("昨天(yyyy年MM月dd日)里程：   ").format(day.getTime()) + km(day) + "KM";
        idleUntil(() -> expected.equals(yesterday.getText().toString()));
    }

    @Test
    public void fragmentReportShowsTodaysMileage() throws Exception {
        Robolectric.buildActivity(MainActivity.class, login("zhangsan", "123456")).setup();
        BaseAppData.getInstance().getUserInfo().VehicleCode = "V003";
        MainNewActivity activity = start(MainNewActivity.class);
        idleUntil(() -> true);
        activity.findViewById(R.id.llay_3).performClick();
        // The tab fragment is added after the click, so the test waits until it can be found by
        // its class-name tag.
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(FragTab3.class.getName()) != null);
        TextView today = activity.getSupportFragmentManager().findFragmentByTag(FragTab3.class.getName())
                .getView().findViewById(R.id.txtToday);
        idleUntil(() -> today.getText().length() > 0);

        assertEquals(new SimpleDateFormat("今天(yyyy年MM月dd日)里程：   ").format(Calendar.getInstance().getTime())
                + km(Calendar.getInstance()) + "KM", today.getText().toString());

        // A new MainNewActivity sets a vehicle on its own, so the test waits for that and then
        // clears it again before opening the report tab.
        BaseAppData.getInstance().getUserInfo().VehicleCode = null;
        ActivityController<MainNewActivity> unchosen = Robolectric.buildActivity(MainNewActivity.class).setup();
        idleUntil(() -> BaseAppData.getInstance().getUserInfo().VehicleCode != null);
        BaseAppData.getInstance().getUserInfo().VehicleCode = null;
        unchosen.get().findViewById(R.id.llay_3).performClick();
        idleUntil(() -> "请选择车辆".equals(ShadowToast.getTextOfLatestToast()));
        BaseAppData.getInstance().getUserInfo().VehicleCode = "V003";
        unchosen.pause().resume();
        TextView chosen = unchosen.get().getSupportFragmentManager().findFragmentByTag(FragTab3.class.getName())
                .getView().findViewById(R.id.txtToday);
        idleUntil(() -> chosen.getText().toString().startsWith("今天("));
    }

    /** The day's km as the service answers it. */
    private static String km(Calendar day) throws Exception {
        // Posts a GetMileageByDay request with the chosen vehicle, the day as yyyy-MM-dd and the
        // current ticket, through the same proxy the app uses.
        JSONObject params = new JSONObject();
        params.put("VehicleCode", BaseAppData.getInstance().getUserInfo().VehicleCode);
        params.put("Day", new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()));
        params.put("Ticket", BaseAppData.getInstance().getUserInfo().Ticket);
        String answer = WebServiceHelper.callHttpPost("http://app.example/WCFService/AndroidService.svc/", "GetMileageByDay", params.toString());
        // ResultData holds a JSON string of its own, so it is parsed a second time to reach
        // TotalMileage.
        return new JSONObject(new JSONObject(answer).getString("ResultData")).getString("TotalMileage");
    }
}
