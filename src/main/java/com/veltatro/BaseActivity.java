/*
 * Base screen that shows at most one request-progress dialog at a time and pops long toast
 * messages centred on screen.
 */
package com.veltatro;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.widget.Toast;

import com.veltatro.utils.DialogFactory;

public abstract class BaseActivity extends FragmentActivity {

    public Dialog mDialog = null;

    /**
     * 显示请求dialog
     */
    public void showRequestDialog(String msg) {
        // Dismisses any dialog still showing, so a second call replaces the old one instead of
        // stacking a new one on top.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = DialogFactory.creatRequestDialog(this, msg);
        mDialog.show();
    }

    /**
     * 取消请求dialog
     */
    public void closeRequestDialog() {
        // Does nothing when no dialog is open.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    public void alert(String msg) {
        Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
