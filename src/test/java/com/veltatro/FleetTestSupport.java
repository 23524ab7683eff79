package com.veltatro;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.veltatro.main.LoginActivity;
import com.veltatro.main.R;
import com.veltatro.stubs.FleetService;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the fleet service stand-in of stubs/ for the tests, with this JVM's HTTP proxy pointed at it.
 */
public abstract class FleetTestSupport {
    protected static FleetService service;

    @Before
    public void useService() throws Exception {
        if (service == null) {
            service = new FleetService(0);
        }
        service.useAsProxy();
    }

    /** Sends the app's requests to a port where nothing listens. */
    protected static void noServer() {
        System.setProperty("http.proxyPort", "1");
    }

    /** Runs the main looper until the answer of a background request has arrived. */
    protected static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Types a name and password into a new LoginActivity and presses its button. */
    protected static LoginActivity submitLogin(String user, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_username)).setText(user);
        ((EditText) activity.findViewById(R.id.login_pwd)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    /** Logs in through LoginActivity and returns the intent of the screen it opens. */
    protected static Intent login(String user, String password) {
        LoginActivity activity = submitLogin(user, password);
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Logs in as the user with one tenant and chooses the vehicle as the vehicle screens do. */
    protected static void loginWithVehicle(String vehicleCode, String vehicleName) {
        login("zhangsan", "123456");
        BaseAppData.getInstance().getUserInfo().VehicleCode = vehicleCode;
        BaseAppData.getInstance().getUserInfo().VehicleName = vehicleName;
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Every text that a view and its children show. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object target, String name) {
        try {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
