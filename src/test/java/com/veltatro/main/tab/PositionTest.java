/*
 * Tests the vehicle map of TabVehiclePositionActivity and of the FragTab1 fragment. Each test
 * reads the private markerList by reflection and waits for it to fill, then checks marker titles
 * and snippets and that a marker click makes that vehicle the chosen one. It also checks the
 * toasts for an unreachable server, a rejected ticket, a tenant with no vehicles and a vehicle
 * that is not found; a rejected ticket must also set the private toRefresh flag.
 */
package com.veltatro.main.tab;

import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.veltatro.BaseAppData;
import com.veltatro.FleetTestSupport;
import com.veltatro.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PositionTest extends FleetTestSupport {

    @Test
    public void everyVehicleGetsAMarkerAndAClickChoosesIt() {
        // MainActivity is kept so that its title can be read after a marker click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, login("zhangsan", "123456")).setup().get();
        TabVehiclePositionActivity activity = start(TabVehiclePositionActivity.class);
        List<Marker> markers = field(activity, "markerList");
        idleUntil(() -> !markers.isEmpty());

        assertEquals(4, markers.size());
        // A title is the plate, spaces and a date and time to the minute; a snippet has address,
        // speed, ACC state and mileage lines.
        assertTrue(markers.get(2).getTitle().matches("粤B10003 +\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertTrue(markers.get(2).getSnippet().matches("(?s)地址：广东省深圳市龙岗区布龙路\n车速：[\\d.]+KM/H\nACC：[开关]\n里程：[\\d.]+KM"));
        // The first vehicle becomes the chosen one as soon as the markers load.
        assertEquals("V001", BaseAppData.getInstance().getUserInfo().VehicleCode);

        activity.onMarkerClick(markers.get(1));
        idleUntil(() -> true);
        assertEquals("V002", BaseAppData.getInstance().getUserInfo().VehicleCode);
        assertEquals("粤B10002", ((TextView) main.findViewById(R.id.seltanantName)).getText().toString());

        noServer();
        activity.findViewById(R.id.btn_maprefresh).performClick();
        idleUntil(() -> "无法连接服务器".equals(ShadowToast.getTextOfLatestToast()));

        service.useAsProxy();
        // The service rejects a ticket it does not know, answering with the invalid-ticket error.
        BaseAppData.getInstance().getUserInfo().Ticket = "expired";
        activity.findViewById(R.id.btn_maprefresh).performClick();
        idleUntil(() -> "票证无效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(field(activity, "toRefresh"));
    }

    @Test
    public void aTenantWithoutVehiclesAndAMissingVehicleAreSaid() {
        login("zhangsan", "123456");
        // T09 is a tenant code for which the service returns no vehicles.
        BaseAppData.getInstance().getUserInfo().TenantCode = "T09";
        start(TabVehiclePositionActivity.class);
        idleUntil(() -> "此租户下没有查询到车辆".equals(ShadowToast.getTextOfLatestToast()));

        loginWithVehicle("V005", "粤A20001");
        start(TabVehiclePositionActivity.class);
        idleUntil(() -> "未找到该车辆".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void fragmentMapShowsTemperaturesOfProbedVehicles() {
        Robolectric.buildActivity(MainActivity.class, login("zhangsan", "123456")).setup();
        MainNewActivity activity = start(MainNewActivity.class);
        FragTab1 map = (FragTab1) activity.getSupportFragmentManager().findFragmentByTag(FragTab1.class.getName());
        List<Marker> markers = field(map, "markerList");
        idleUntil(() -> !markers.isEmpty());

        assertEquals(4, markers.size());
        // The third vehicle's snippet ends with a temperature line of four values, while the first
        // vehicle's snippet ends at its mileage.
        assertTrue(markers.get(2).getSnippet().endsWith("KM\n温度：4.5、5.2、-18.0、无"));
        assertTrue(markers.get(0).getSnippet().endsWith("KM"));
        assertEquals("V001", BaseAppData.getInstance().getUserInfo().VehicleCode);

        map.onMarkerClick(markers.get(2));
        assertEquals("V003", BaseAppData.getInstance().getUserInfo().VehicleCode);

        // Detaching and reattaching rebuilds the fragment's view, so the refresh button is looked
        // up again through getView.
        activity.getSupportFragmentManager().beginTransaction().detach(map).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(map).commitNow();
        BaseAppData.getInstance().getUserInfo().Ticket = "expired";
        map.getView().findViewById(R.id.btn_maprefresh).performClick();
        idleUntil(() -> "票证无效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(field(map, "toRefresh"));
    }
}
