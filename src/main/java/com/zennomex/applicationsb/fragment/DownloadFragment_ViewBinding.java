/*
 * Wires DownloadFragment to its layout. tvUpdateAll and rcvApps are looked up in the source view
 * and must exist with the right type, and a tap on tvUpdateAll calls onUpdateAll through
 * Butterknife's DebouncingOnClickListener, which drops clicks that follow too closely.
 * updateAllView is kept so unbind can detach the listener.
 */
package com.zennomex.applicationsb.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.applicationsb.R;

public class DownloadFragment_ViewBinding implements Unbinder {
  private DownloadFragment target;

  private View updateAllView;

  public DownloadFragment_ViewBinding(final DownloadFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_update_all, "field 'tvUpdateAll' and method 'onUpdateAll'");
    target.tvUpdateAll = Utils.castView(view, R.id.tv_update_all, "field 'tvUpdateAll'", TextView.class);
    updateAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpdateAll();
      }
    });
    target.rcvApps = Utils.findRequiredViewAsType(source, R.id.rcv_apps, "field 'rcvApps'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DownloadFragment target = this.target;
    // A second unbind throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvUpdateAll = null;
    target.rcvApps = null;

    // Removing the listener keeps a late click from calling onUpdateAll on a fragment whose views
    // have been cleared.
    updateAllView.setOnClickListener(null);
    updateAllView = null;
  }
}
