/*
 * Wires the main screen's views and clicks: four tab layouts send clicks to onTabClicked, the exit
 * and select icons to onViewClicked, and the image, text, title and frame views plus two colours
 * are stored on the activity. Each clicked view is also kept here so unbind can detach its
 * listener. unbind nulls the activity's fields once, and the activity must not use them
 * afterwards.
 */
package com.veltatro.main.tab;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltatro.main.R;

public class MainNewActivity_ViewBinding implements Unbinder {
  private MainNewActivity target;
  /**
   * Clickable views are held here because the exit and select icons have no activity field, yet
   * unbind still needs them.
   */
  private View view_llay_1;
  private View view_llay_2;
  private View view_llay_3;
  private View view_llay_4;
  private View view_iv_exit;
  private View view_iv_select;

  @UiThread
  public MainNewActivity_ViewBinding(MainNewActivity target) {
    // Uses the window's decor view as the root, so the activity's content must already be set or
    // the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainNewActivity_ViewBinding(final MainNewActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException when the id is absent; castView then checks
    // that the view is a LinearLayout.
    view = Utils.findRequiredView(source, R.id.llay_1, "field 'llay1' and method 'onTabClicked'");
    target.llay1 = Utils.castView(view, R.id.llay_1, "field 'llay1'", LinearLayout.class);
    view_llay_1 = view;
    // The debouncing listener drops further taps on any debounced view until the main thread has
    // run its next queued task, so rapid repeat taps are ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four tabs share one handler, which tells them apart by the clicked view.
        target.onTabClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llay_2, "field 'llay2' and method 'onTabClicked'");
    target.llay2 = Utils.castView(view, R.id.llay_2, "field 'llay2'", LinearLayout.class);
    view_llay_2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTabClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llay_3, "field 'llay3' and method 'onTabClicked'");
    target.llay3 = Utils.castView(view, R.id.llay_3, "field 'llay3'", LinearLayout.class);
    view_llay_3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTabClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llay_4, "field 'llay4' and method 'onTabClicked'");
    target.llay4 = Utils.castView(view, R.id.llay_4, "field 'llay4'", LinearLayout.class);
    view_llay_4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTabClicked(p0);
      }
    });
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'frameLayout'", LinearLayout.class);
    target.iv1 = Utils.findRequiredViewAsType(source, R.id.iv_1, "field 'iv1'", ImageView.class);
    target.iv2 = Utils.findRequiredViewAsType(source, R.id.iv_2, "field 'iv2'", ImageView.class);
    target.iv3 = Utils.findRequiredViewAsType(source, R.id.iv_3, "field 'iv3'", ImageView.class);
    target.iv4 = Utils.findRequiredViewAsType(source, R.id.iv_4, "field 'iv4'", ImageView.class);
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv_1, "field 'tv1'", TextView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv_2, "field 'tv2'", TextView.class);
    target.tv3 = Utils.findRequiredViewAsType(source, R.id.tv_3, "field 'tv3'", TextView.class);
    target.tv4 = Utils.findRequiredViewAsType(source, R.id.tv_4, "field 'tv4'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // No field is set for this icon; only its click is bound.
    view = Utils.findRequiredView(source, R.id.iv_exit, "method 'onViewClicked'");
    view_iv_exit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_select, "method 'onViewClicked'");
    view_iv_select = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });

    // Colours are read once, at bind time, from the source view's context into int fields.
    Context context = source.getContext();
    target.checkColor = ContextCompat.getColor(context, R.color.check_color);
    target.textnomal = ContextCompat.getColor(context, R.color.textnomal);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainNewActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind hit the check above and throw.
    this.target = null;

    // From here on, the activity's view fields are null, so touching them throws
    // NullPointerException.
    target.llay1 = null;
    target.llay2 = null;
    target.llay3 = null;
    target.llay4 = null;
    target.frameLayout = null;
    target.iv1 = null;
    target.iv2 = null;
    target.iv3 = null;
    target.iv4 = null;
    target.tv1 = null;
    target.tv2 = null;
    target.tv3 = null;
    target.tv4 = null;
    target.tvTitle = null;

    // Detaching the listeners stops these views from reaching the activity through their click
    // callbacks.
    view_llay_1.setOnClickListener(null);
    view_llay_1 = null;
    view_llay_2.setOnClickListener(null);
    view_llay_2 = null;
    view_llay_3.setOnClickListener(null);
    view_llay_3 = null;
    view_llay_4.setOnClickListener(null);
    view_llay_4 = null;
    view_iv_exit.setOnClickListener(null);
    view_iv_exit = null;
    view_iv_select.setOnClickListener(null);
    view_iv_select = null;
  }
}
