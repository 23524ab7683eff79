/*
 * Fragment counterpart of the activity base: it holds one request-progress dialog, built on the
 * fragment's context, and replaces any earlier one.
 */
package com.veltatro;

import android.app.Dialog;
import android.support.v4.app.Fragment;

import com.veltatro.utils.DialogFactory;

public abstract class BaseFragment extends Fragment {

    public Dialog mDialog = null;

    /**
     * 显示请求dialog
     */
    public void showRequestDialog(String msg) {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        // getContext is null once the fragment is detached, so call this only while attached.
        mDialog = DialogFactory.creatRequestDialog(getContext(), msg);
        mDialog.show();
    }

    /**
     * 取消请求dialog
     */
    public void closeRequestDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
