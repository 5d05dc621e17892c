/*
 * Binds CommonAppFragment2's rcvCommonApps field to the RecyclerView with id rcv_common_apps
 * inside the source view, failing if that view is missing or of another type. unbind clears the
 * field, and a second call throws IllegalStateException.
 */
package com.zennomex.applicationsb.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennomex.applicationsb.R;

public class CommonAppFragment2_ViewBinding implements Unbinder {
  private CommonAppFragment2 target;

  public CommonAppFragment2_ViewBinding(CommonAppFragment2 target, View source) {
    this.target = target;

    target.rcvCommonApps = Utils.findRequiredViewAsType(source, R.id.rcv_common_apps, "field 'rcvCommonApps'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CommonAppFragment2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvCommonApps = null;
  }
}
