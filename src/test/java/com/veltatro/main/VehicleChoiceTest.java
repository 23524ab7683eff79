/*
 * Tests the two vehicle pickers after a one-tenant login. VehicleNewSelectActivity loads an
 * organization tree and a group tree into two fragment pages, keeps each server answer in shared
 * preferences under a key built from CarOrganizationFragment.TAG, and sets the chosen vehicle in
 * BaseAppData before finishing. VehicleSelectorActivity lists the vehicles and hands the choice
 * back as a result intent. The private helpers find a view by its shown text and click the nearest
 * clickable ancestor.
 */
package com.veltatro.main;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veltatro.BaseAppData;
import com.veltatro.FleetTestSupport;
import com.veltatro.main.fragment.CarOrganizationFragment;
import com.veltatro.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VehicleChoiceTest extends FleetTestSupport {
    /**
     * This key holds the organization tree's answer; once it is present, the tests treat the first
     * page as loaded.
     */
    private static final String ORGANIZATION_CACHE = CarOrganizationFragment.TAG + "GetVehicleListByOrganization";

    @Test
    public void bothTreesComeFromTheServerAndAVehicleIsChosen() {
        login("zhangsan", "123456");
        VehicleNewSelectActivity activity = start(VehicleNewSelectActivity.class);
        // Both cache keys being written is taken as the sign that both background loads have
        // finished.
        idleUntil(() -> PreferencesUtils.getStringPreference(activity, ORGANIZATION_CACHE, null) != null
                && PreferencesUtils.getStringPreference(activity, CarOrganizationFragment.TAG + "GetVehicleListByGroup", null) != null);

        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        List<String> byOrganization = texts(pages.get(0).getView());
        assertTrue(byOrganization.containsAll(java.util.Arrays.asList("深圳速达物流", "运输一队", "冷链车队", "粤B10001", "粤B10004(已过期)")));
        assertTrue(texts(pages.get(1).getView()).containsAll(java.util.Arrays.asList("市内配送", "长途干线", "粤B10003")));

        // The folder icon is the first sibling of the node's label; a change in its drawable's
        // resource id shows that the click toggled the node.
        ImageView folder = (ImageView) ((ViewGroup) find(pages.get(0).getView(), "运输一队").getParent()).getChildAt(0);
        int before = shadowOf(folder.getDrawable()).getCreatedFromResId();
        clickNode(pages.get(0).getView(), "运输一队");
        assertNotEquals(before, shadowOf(folder.getDrawable()).getCreatedFromResId());

        // An expired vehicle gets a toast naming its plate and leaves the picker open.
        clickNode(pages.get(0).getView(), "粤B10004(已过期)");
        assertEquals("粤B10004车辆已过期，不可查看", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        clickNode(pages.get(0).getView(), "粤B10002");
        assertEquals("V002", BaseAppData.getInstance().getUserInfo().VehicleCode);
        assertEquals("粤B10002", BaseAppData.getInstance().getUserInfo().VehicleName);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aKeptTreeIsShownWithoutTheServerAndASwipeReloads() {
        login("zhangsan", "123456");
        VehicleNewSelectActivity first = start(VehicleNewSelectActivity.class);
        idleUntil(() -> PreferencesUtils.getStringPreference(first, ORGANIZATION_CACHE, null) != null);

        // With the server unreachable, the second picker has to draw the tree from the kept
        // answer; idleUntil with a true condition runs the looper once.
        noServer();
        VehicleNewSelectActivity second = start(VehicleNewSelectActivity.class);
        idleUntil(() -> true);
        View page = second.getSupportFragmentManager().getFragments().get(0).getView();
        assertTrue(texts(page).contains("粤B10001"));

        // The refresh listener is read from the SwipeRefreshLayout's private field, so a refresh
        // can be fired without a gesture.
        SwipeRefreshLayout.OnRefreshListener swipe = field(page.findViewById(R.id.swipeRefreshLayout), "mListener");
        swipe.onRefresh();
        idleUntil(() -> "无法连接服务器".equals(ShadowToast.getTextOfLatestToast()));

        service.useAsProxy();
        // The cache is cleared so that a fresh answer marks the reload's end. The earlier failure
        // toast is still the latest one, and the plate appearing once shows that the reload
        // replaced the rows instead of adding to them.
        PreferencesUtils.setStringPreferences(second, ORGANIZATION_CACHE, "");
        swipe.onRefresh();
        idleUntil(() -> !PreferencesUtils.getStringPreference(second, ORGANIZATION_CACHE, "").isEmpty());
        assertEquals("无法连接服务器", ShadowToast.getTextOfLatestToast());
        assertEquals(1, java.util.Collections.frequency(texts(page), "粤B10001"));
    }

    @Test
    public void listPickerReturnsTheChosenVehicle() {
        login("zhangsan", "123456");
        VehicleSelectorActivity activity = start(VehicleSelectorActivity.class);
        LinearLayout container = activity.findViewById(R.id.cornerContainer);
        idleUntil(() -> container.getChildCount() > 0);

        ListView list = (ListView) container.getChildAt(0);
        // Position 2 is the third of the four vehicles, V003.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("粤B10003", ((TextView) list.getAdapter().getView(2, null, list)
                .findViewById(R.id.setting_list_item_text)).getText().toString());
        list.performItemClick(null, 2, 2);

        Intent result = shadowOf(activity).getResultIntent();
        // The picker returns result code 1 with the vehicle code under key and the plate under
        // value.
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals("V003", result.getStringExtra("key"));
        assertEquals("粤B10003", result.getStringExtra("value"));
        assertEquals("V003", BaseAppData.getInstance().getUserInfo().VehicleCode);
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string exactly; it
     * returns null when nothing matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The label itself may carry no listener, so the search climbs from the matched label to the
     * nearest ancestor that has one and clicks it.
     */
    private static void clickNode(View tree, String text) {
        View view = find(tree, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
