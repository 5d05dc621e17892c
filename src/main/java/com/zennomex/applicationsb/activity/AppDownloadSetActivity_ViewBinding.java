/*
 * Looks up the Wi-Fi and mobile-data switches of AppDownloadSetActivity by id and assigns them to
 * its fields, failing at once if either view is missing. unbind clears them again.
 */
package com.zennomex.applicationsb.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennomex.applicationsb.R;
import com.zennomex.baselibrary.widget.SwitchView;

public class AppDownloadSetActivity_ViewBinding implements Unbinder {
  private AppDownloadSetActivity target;

  public AppDownloadSetActivity_ViewBinding(AppDownloadSetActivity target) {
    // Binds against the window's decor view, so the whole activity layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  public AppDownloadSetActivity_ViewBinding(AppDownloadSetActivity target, View source) {
    this.target = target;
    target.switchWifi = Utils.findRequiredViewAsType(source, R.id.switch_wifi, "field 'switchWifi'", SwitchView.class);
    target.switchG = Utils.findRequiredViewAsType(source, R.id.switch_g, "field 'switchG'", SwitchView.class);
  }

  @Override
  public void unbind() {
    AppDownloadSetActivity target = this.target;
    // A second unbind is an error rather than a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.switchWifi = null;
    target.switchG = null;
  }
}
