/*
 * Checks the two main screens after a one-tenant login. MainActivity shows the tenant name as its
 * title, switches its tab host from radio buttons, and retitles itself when a MessageEvent is
 * posted on the default EventBus. It also opens the vehicle picker and, after a confirm popup,
 * logs out by blanking the stored credentials. MainNewActivity swaps tab fragments and colours the
 * chosen tab's label and icon, which assertChecked verifies.
 */
package com.veltatro.main.tab;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.veltatro.FleetTestSupport;
import com.veltatro.entity.event.MessageEvent;
import com.veltatro.main.LoginActivity;
import com.veltatro.main.R;
import com.veltatro.main.VehicleNewSelectActivity;
import com.veltatro.utils.PreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreensTest extends FleetTestSupport {

    @Test
    public void mainScreenShowsTheTenantSwitchesTabsAndFollowsTheVehicle() {
        Intent next = login("zhangsan", "123456");
        // Building MainActivity from the login intent gives it the extras that the login flow
        // passed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TextView title = main.findViewById(R.id.seltanantName);
        assertEquals("深圳速达物流", title.getText().toString());

        main.findViewById(R.id.tab_three).performClick();
        assertEquals("three", main.getTabHost().getCurrentTabTag());
        assertTrue(((RadioButton) main.findViewById(R.id.tab_three)).isChecked());
        assertFalse(((RadioButton) main.findViewById(R.id.tab_first)).isChecked());

        // The title is read right after posting, with no idling, so the event must reach
        // MainActivity on the posting thread.
        EventBus.getDefault().post(new MessageEvent("粤B10002"));
        assertEquals("粤B10002", title.getText().toString());

        ((ViewGroup) title.getParent()).getChildAt(2).performClick();
        // The control clicked above is the third child of the title's parent, found by position;
        // it opens VehicleNewSelectActivity.
        assertEquals(VehicleNewSelectActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitAsksThenClearsTheStoredLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, login("zhangsan", "123456")).setup().get();
        ((ViewGroup) main.findViewById(R.id.seltanantName).getParent()).getChildAt(0).performClick();

        // The first child of the title's parent opens a PopupWindow, which Robolectric records on
        // the application as the latest popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("您确定要退出该账户么？", ((TextView) popup.getContentView().findViewById(R.id.msg)).getText().toString());
        popup.getContentView().findViewById(R.id.sure).performClick();

        // Logging out stores empty strings instead of removing the keys, so these reads with a
        // null default return "".
        assertEquals("", PreferencesUtils.getStringPreference(main, "Ticket", null));
        assertEquals("", PreferencesUtils.getStringPreference(main, "Password", null));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void fragmentMainScreenOpensOnTheFirstTabAndSwitches() {
        Intent next = login("zhangsan", "123456");
        Robolectric.buildActivity(MainActivity.class, next).setup();
        MainNewActivity activity = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        // idleUntil with a true condition runs the main looper once, letting posted fragment work
        // finish before the checks.
        idleUntil(() -> true);

        assertEquals("深圳速达物流", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(FragTab1.class.getName()).isVisible());
        assertChecked(activity, 1, R.drawable.position_1);

        activity.findViewById(R.id.llay_3).performClick();
        idleUntil(() -> true);

        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(FragTab3.class.getName()).isVisible());
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag(FragTab1.class.getName()).isVisible());
        assertChecked(activity, 3, R.drawable.baobiao_1);
        // After the switch, the first tab's icon is back to its plain drawable.
        assertEquals(R.drawable.position, shadowOf(((ImageView) activity.findViewById(R.id.iv_1)).getDrawable()).getCreatedFromResId());
    }

    /**
     * Tabs count from 1. Each of the four labels must have the check colour if it is the chosen
     * tab and the normal colour otherwise. The chosen tab's icon, picked from the array at tab -
     * 1, must come from the given drawable; for tab 3 that checks iv_3.
     */
    private static void assertChecked(MainNewActivity activity, int tab, int icon) {
        int[] texts = {R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4};
        for (int i = 0; i < texts.length; i++) {
            int expected = activity.getResources().getColor(i + 1 == tab ? R.color.check_color : R.color.textnomal);
            assertEquals(expected, ((TextView) activity.findViewById(texts[i])).getCurrentTextColor());
        }
        View iv = activity.findViewById(new int[]{R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4}[tab - 1]);
        assertEquals(icon, shadowOf(((ImageView) iv).getDrawable()).getCreatedFromResId());
    }
}
