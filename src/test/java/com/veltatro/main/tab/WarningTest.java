/*
 * Robolectric tests for the paged warning list of one vehicle. The list is shown by
 * TabWarningActivity and by the second tab, FragTab2, of MainNewActivity. The tests load pages of
 * 10 rows and load more by clicking the footer. Pulling down reloads the list. They also cover
 * three tip and toast states: no warnings, no chosen vehicle, and an unreachable server. Row
 * counts and row views come from the XListView adapter, with header and footer items left out. The
 * pull gesture is fed as raw MotionEvents.
 */
package com.veltatro.main.tab;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.veltatro.BaseAppData;
import com.veltatro.FleetTestSupport;
import com.veltatro.main.R;
import com.veltatro.widget.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WarningTest extends FleetTestSupport {

    @Test
    public void warningsComePageByPageUntilNoneAreLeft() {
        loginWithVehicle("V001", "粤B10001");
        TabWarningActivity activity = start(TabWarningActivity.class);
        XListView list = activity.findViewById(R.id.infomation_tab_list);
        idleUntil(() -> rows(list) == 10);

        List<String> first = texts(row(list, 0));
        // The first text is a bracketed title and the second a minute-precision time.
        assertTrue(first.get(0).matches("\\[.+\\]"));
        assertTrue(first.get(1).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        // The times have a fixed width, so comparing them as strings orders them by time. The
        // first row must be no older than the tenth, i.e. newest first.
        assertTrue(first.get(1).compareTo(texts(row(list, 9)).get(1)) >= 0);

        footer(list).performClick();
        idleUntil(() -> rows(list) == 13);
        footer(list).performClick();
        idleUntil(() -> "加载完毕".equals(ShadowToast.getTextOfLatestToast()));
        // Once nothing is left, the footer itself says so and no rows are added.
        assertEquals("加载完毕", ((TextView) footer(list)).getText().toString());
        assertEquals(13, rows(list));

        pullDown(list);
        idleUntil(() -> rows(list) == 10);
    }

    @Test
    public void noWarningsNoVehicleAndNoServerAreSaid() {
        loginWithVehicle("V002", "粤B10002");
        TabWarningActivity none = start(TabWarningActivity.class);
        TextView tip = none.findViewById(R.id.app_loading_tip);
        idleUntil(() -> "没有查询到数据".equals(tip.getText().toString()));

        // With no vehicle chosen, the toast and the hidden loading view are checked without
        // idling, so both must happen during start.
        BaseAppData.getInstance().getUserInfo().VehicleCode = null;
        TabWarningActivity unchosen = start(TabWarningActivity.class);
        assertEquals("请选择车辆", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, unchosen.findViewById(R.id.app_loading).getVisibility());

        loginWithVehicle("V001", "粤B10001");
        noServer();
        TabWarningActivity offline = start(TabWarningActivity.class);
        TextView offlineTip = offline.findViewById(R.id.app_loading_tip);
        idleUntil(() -> offline.getString(R.string.app_loading_fail).equals(offlineTip.getText().toString()));
    }

    @Test
    public void returningToTheTabLoadsTheChosenVehicleOnce() {
        loginWithVehicle(null, null);
        ActivityController<TabWarningActivity> tab = Robolectric.buildActivity(TabWarningActivity.class).setup();
        XListView list = tab.get().findViewById(R.id.infomation_tab_list);
        View loading = tab.get().findViewById(R.id.app_loading);
        assertEquals("请选择车辆", ShadowToast.getTextOfLatestToast());

        BaseAppData.getInstance().getUserInfo().VehicleCode = "V001";
        tab.pause().resume();
        idleUntil(() -> rows(list) == 10);

        tab.pause().resume();
        // The loading view must go away while the count stays at 10, so the second resume did not
        // append another page.
        idleUntil(() -> loading.getVisibility() == View.GONE);
        assertEquals(10, rows(list));

        noServer();
        tab.pause().resume();
        TextView tip = tab.get().findViewById(R.id.app_loading_tip);
        idleUntil(() -> tab.get().getString(R.string.app_loading_fail).equals(tip.getText().toString()));
        // The last load failed, so this resume must fetch again even though the vehicle is
        // unchanged.
        service.useAsProxy();
        tab.pause().resume();
        idleUntil(() -> rows(list) == 10);
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void fragmentListShowsTheWarningsInTheMainScreen() {
        // MainActivity is run with the login intent to sign in before the vehicle is set and the
        // main screen opens.
        Robolectric.buildActivity(MainActivity.class, login("zhangsan", "123456")).setup();
        BaseAppData.getInstance().getUserInfo().VehicleCode = "V001";
        MainNewActivity activity = start(MainNewActivity.class);
        idleUntil(() -> true);
        activity.findViewById(R.id.llay_2).performClick();
        // FragTab2 is found by using its class name as the fragment tag, and it exists only after
        // llay_2 is clicked.
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(FragTab2.class.getName()) != null);
        XListView list = activity.getSupportFragmentManager().findFragmentByTag(FragTab2.class.getName())
                .getView().findViewById(R.id.infomation_tab_list);
        idleUntil(() -> rows(list) == 10);

        assertTrue(texts(row(list, 0)).get(0).matches("\\[.+\\]"));
        footer(list).performClick();
        idleUntil(() -> rows(list) == 13);
    }

    private static int rows(XListView list) {
        ListAdapter adapter = list.getAdapter();
        // Counts data rows only. For example, an adapter of 12 items with one header and one
        // footer gives 10. A list with no adapter yet counts 0, so waits may start before the
        // first load.
        return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(XListView list, int position) {
        // A null convertView makes the adapter build a fresh row, and the position is shifted past
        // the headers.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    private static View footer(XListView list) {
        // Takes the adapter's last item to be the footer.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    private static void pullDown(XListView list) {
        // A drag from y 10 to y 400, with events 100 ms apart and all sharing one down time,
        // passed straight to onTouchEvent without going through dispatch.
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 200, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 10, 400, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 10, 400, 0));
    }
}
