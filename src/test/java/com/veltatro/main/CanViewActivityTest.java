/*
 * Starts CanViewActivity and checks that setup alone raises an alert dialog with the fixed CAN bus
 * message and a confirming negative button.
 */
package com.veltatro.main;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CanViewActivityTest {

    @Test
    public void opensWithTheNoCanBusDialog() {
        Robolectric.buildActivity(CanViewActivity.class).setup();

        // Robolectric records the last alert dialog shown, which here is the one raised during
        // setup.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("GPS硬件不支持CAN总线功能,如果您需要本功能,请联系客服.", shadowOf(dialog).getMessage().toString());
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }
}
