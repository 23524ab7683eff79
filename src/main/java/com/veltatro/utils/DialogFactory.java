/*
 * Builds an untitled dialog with a spinner followed by a message, side by side; the caller shows
 * and dismisses it.
 */
package com.veltatro.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DialogFactory {

    /**
     * 请求时显示的等待框：进度圈加提示文字
     */
    public static Dialog creatRequestDialog(Context context, String msg) {
        Dialog dialog = new Dialog(context);
        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // Padding values are raw pixels, not scaled by density.
        layout.setPadding(32, 32, 32, 32);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setPadding(24, 0, 0, 0);
        text.setText(msg);
        layout.addView(text);
        dialog.setContentView(layout);
        return dialog;
    }
}
