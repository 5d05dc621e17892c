/*
 * Connects ContactActivity's annotated view fields and its search click handler to views in a
 * layout, and undoes that link in unbind. Each field is looked up by id and type-checked, so a
 * missing or wrong-typed view fails at bind time with a message naming the field. The search row's
 * view is kept so unbind can detach its listener.
 */
package com.zennomex.contacts.activity;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.baselibrary.widget.EmptyView;
import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.contacts.R;

public class ContactActivity_ViewBinding implements Unbinder {
  private ContactActivity target;

  private View rltSearchView;

  public ContactActivity_ViewBinding(ContactActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  public ContactActivity_ViewBinding(final ContactActivity target, View source) {
    this.target = target;

    View view;
        target.horizontalScrollView = Utils.findRequiredViewAsType(source, R.id.hscrollview_contact_nav, "field 'horizontalScrollView'", HorizontalScrollView.class);
        target.headerBar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'headerBar'", HeaderBar.class);
        target.lytNavContainer = Utils.findRequiredViewAsType(source, R.id.lyt_nav_container, "field 'lytNavContainer'", LinearLayout.class);
        target.rcvList = Utils.findRequiredViewAsType(source, R.id.rcv_list, "field 'rcvList'", RecyclerView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", EmptyView.class);
        view = Utils.findRequiredView(source, R.id.rlt_search, "method 'onSearchClick'");
        rltSearchView = view;
        // The debouncing listener drops rapid repeat taps on the search row, so only one search
        // screen opens.
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onSearchClick();
          }
        });
  }

  @Override
  public void unbind() {
    ContactActivity target = this.target;
    // A second unbind throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.horizontalScrollView = null;
        target.headerBar = null;
        target.lytNavContainer = null;
        target.rcvList = null;
        target.emptyView = null;

    // The listener is removed so the search view no longer holds a reference back to the activity.
    rltSearchView.setOnClickListener(null);
    rltSearchView = null;
  }
}
