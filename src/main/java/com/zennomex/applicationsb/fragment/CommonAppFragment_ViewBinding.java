/*
 * Wires the fragment's common-app list field to its RecyclerView in the inflated layout, then
 * nulls that field again on unbind.
 */
package com.zennomex.applicationsb.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennomex.applicationsb.R;

public class CommonAppFragment_ViewBinding implements Unbinder {
  private CommonAppFragment target;

  public CommonAppFragment_ViewBinding(CommonAppFragment target, View source) {
    this.target = target;

    // Butter Knife throws here if the layout has no view with this id.
    target.rcvCommonApps = Utils.findRequiredViewAsType(source, R.id.rcv_common_apps, "field 'rcvCommonApps'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CommonAppFragment target = this.target;
    // The target is cleared below, so a second unbind finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvCommonApps = null;
  }
}
