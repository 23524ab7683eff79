/*
 * Drives LoginActivity against the fleet service that FleetTestSupport routes the HTTP proxy to.
 * The tests cover a user with one tenant, a user with several tenants, a remembered name with
 * empty fields, a wrong password and an unreachable server. Each test types into the real views,
 * idles the main looper until the background answer lands, and then reads the started intent, the
 * latest toast, the shared preferences or the BaseAppData singleton.
 */
package com.veltatro.main;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.veltatro.BaseAppData;
import com.veltatro.FleetTestSupport;
import com.veltatro.main.tab.MainActivity;
import com.veltatro.utils.PreferencesUtils;
import com.veltatro.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends FleetTestSupport {

    @Test
    public void oneTenantLoginStoresTheUserAndOpensTheMainScreen() {
        // login waits until LoginActivity starts its next screen and returns that intent; a
        // one-tenant user goes straight to MainActivity.
        Intent next = login("zhangsan", "123456");

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("U001", PreferencesUtils.getStringPreference(RuntimeEnvironment.getApplication(), "UserCode", null));
        assertEquals("zhangsan", PreferencesUtils.getStringPreference(RuntimeEnvironment.getApplication(), "UserName", null));
        assertEquals("T01", PreferencesUtils.getStringPreference(RuntimeEnvironment.getApplication(), "TenantCode", null));
        assertEquals("深圳速达物流", BaseAppData.getInstance().getUserInfo().TenantName);
        assertEquals("张三", BaseAppData.getInstance().getUserInfo().UserName);
    }

    @Test
    public void severalTenantsArePickedFromTheList() {
        Intent next = login("lisi", "888888");
        // The intent from login is replayed into a new selector so that it gets the same extras
        // the login screen passed.
        assertEquals(TanantSelectorActivity.class.getName(), next.getComponent().getClassName());

        TanantSelectorActivity selector = Robolectric.buildActivity(TanantSelectorActivity.class, next).setup().get();
        ListView list = selector.findViewById(R.id.tanant_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("广州顺通客运", list.getAdapter().getItem(1));
        // Position 1 is the second tenant, so the chosen code must come out as T02 and the
        // selector must finish itself.
        list.performItemClick(null, 1, 1);

        assertEquals(MainActivity.class.getName(), shadowOf(selector).getNextStartedActivity().getComponent().getClassName());
        assertEquals("T02", BaseAppData.getInstance().getUserInfo().TenantCode);
        assertEquals("广州顺通客运", PreferencesUtils.getStringPreference(selector, "TenantName", null));
        assertTrue(selector.isFinishing());
    }

    @Test
    public void rememberedLoginIsFilledInAndEmptyFieldsSendNothing() {
        PreferencesUtils.setStringPreferences(RuntimeEnvironment.getApplication(), "UserName", "zhangsan");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.login_username);
        assertEquals("zhangsan", name.getText().toString());

        // With the password still empty the click must send nothing: no progress dialog is
        // created, and the password field stays ready for input.
        activity.findViewById(R.id.btn_login).performClick();

        assertNull(activity.mDialog);
        assertTrue(((EditText) activity.findViewById(R.id.login_pwd)).isFocusableInTouchMode());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity activity = submitLogin("zhangsan", "wrong");

        // The request runs off the main thread, so the looper is idled until the error toast
        // appears.
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noServerSaysTheNetworkCannotBeReached() {
        // noServer points the proxy at a port nothing listens on, so the connection fails and the
        // network error toast is shown.
        noServer();
        submitLogin("zhangsan", "123456");

        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("网络无法连接", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordIsSentAsHexMd5() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", StringUtils.EncodeMD5("123456"));
    }
}
