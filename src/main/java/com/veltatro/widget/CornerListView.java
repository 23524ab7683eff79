/*
 * List with a white background, a grey outline and corners rounded at 12 dp; its content is
 * clipped to that rounded outline.
 */
package com.veltatro.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.ListView;

/**
 * 圆角列表
 */
public class CornerListView extends ListView {

    public CornerListView(Context context) {
        super(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setStroke(1, Color.LTGRAY);
        // The radius goes from dp to pixels, so at density 2 it is 24 px.
        background.setCornerRadius(12 * context.getResources().getDisplayMetrics().density);
        setBackground(background);
        setClipToOutline(true);
    }
}
