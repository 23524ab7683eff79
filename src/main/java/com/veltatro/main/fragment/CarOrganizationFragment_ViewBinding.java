/*
 * Binds the swipe-to-refresh layout and the container from a fragment's view into its fields, and
 * clears them again on unbind.
 */
package com.veltatro.main.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltatro.main.R;

public class CarOrganizationFragment_ViewBinding implements Unbinder {
  private CarOrganizationFragment target;

  @UiThread
  public CarOrganizationFragment_ViewBinding(CarOrganizationFragment target, View source) {
    this.target = target;

    // Throws IllegalStateException if either id is absent from the source view or holds a view of
    // the wrong type.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CarOrganizationFragment target = this.target;
    // A second unbind throws, since the first one nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.container = null;
  }
}
