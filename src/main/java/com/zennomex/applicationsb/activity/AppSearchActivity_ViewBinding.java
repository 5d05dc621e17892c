/*
 * Connects AppSearchActivity's fields to the views of its layout and its handlers to three of
 * them. Taps on delete and cancel run onHistoryClean and onCancelClick, and every text change in
 * the search box runs onSearchChanged. The views that got listeners, and the text watcher, are
 * kept in fields so unbind can detach exactly those.
 */
package com.zennomex.applicationsb.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.applicationsb.R;
import com.zennomex.baselibrary.widget.EmptyView;

public class AppSearchActivity_ViewBinding implements Unbinder {
  private AppSearchActivity target;

  private View deleteView;
  private View searchView;
  private TextWatcher searchWatcher;
  private View cancelView;

  public AppSearchActivity_ViewBinding(AppSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AppSearchActivity_ViewBinding(final AppSearchActivity target, View source) {
    this.target = target;

    View view;
    target.rltBar = Utils.findRequiredViewAsType(source, R.id.rlt_bar, "field 'rltBar'", RelativeLayout.class);
    target.tvSearchHistory = Utils.findRequiredViewAsType(source, R.id.tv_search_history, "field 'tvSearchHistory'", TextView.class);
    target.rcvSearchHistory = Utils.findRequiredViewAsType(source, R.id.rcv_search_history, "field 'rcvSearchHistory'", RecyclerView.class);
    target.tvHotSearch = Utils.findRequiredViewAsType(source, R.id.tv_hot_search, "field 'tvHotSearch'", TextView.class);
    target.rcvHotHistory = Utils.findRequiredViewAsType(source, R.id.rcv_hot_history, "field 'rcvHotHistory'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'onHistoryClean'");
    target.tvDelete = Utils.castView(view, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    deleteView = view;
    // Debounced, so a second tap that comes before the first has been handled is dropped instead
    // of clearing the history twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHistoryClean();
      }
    });
    target.llHistory = Utils.findRequiredViewAsType(source, R.id.ll_history, "field 'llHistory'", LinearLayout.class);
    target.rcvApps = Utils.findRequiredViewAsType(source, R.id.rcv_apps, "field 'rcvApps'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.edt_search, "field 'edtSearch' and method 'onSearchChanged'");
    target.edtSearch = Utils.castView(view, R.id.edt_search, "field 'edtSearch'", EditText.class);
    searchView = view;
    // Only afterTextChanged forwards, once per edit and with the final text. The other two
    // callbacks are required by TextWatcher and left empty.
    searchWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onSearchChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(searchWatcher);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onCancelClick'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the delete handler, the cancel handler receives the tapped view.
        target.onCancelClick(p0);
      }
    });
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", EmptyView.class);
  }

  @Override
  public void unbind() {
    AppSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw.
    this.target = null;

    target.rltBar = null;
    target.tvSearchHistory = null;
    target.rcvSearchHistory = null;
    target.tvHotSearch = null;
    target.rcvHotHistory = null;
    target.tvDelete = null;
    target.llHistory = null;
    target.rcvApps = null;
    target.edtSearch = null;
    target.tvCancel = null;
    target.emptyView = null;

    // Each listener holds the target activity. Detaching them stops a view that outlives the
    // binding from keeping the activity reachable.
    deleteView.setOnClickListener(null);
    deleteView = null;
    ((TextView) searchView).removeTextChangedListener(searchWatcher);
    searchWatcher = null;
    searchView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
