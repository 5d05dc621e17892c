/*
 * Wires FilterDialog's annotated fields and click handlers to its inflated view. The constructor
 * looks up each view by id, assigns the three fields, and attaches click listeners that forward to
 * the dialog's handlers; unbind reverses all of it. The clicked views are kept in fields only so
 * that unbind can detach their listeners.
 */
package com.zennomex.baselibrary.widget;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.baselibrary.R;

public class FilterDialog_ViewBinding implements Unbinder {
    private FilterDialog target;

    private View ckbView;
    private View tvCancelView;
    private View tvResetView;
    private View tvOkView;

    public FilterDialog_ViewBinding(FilterDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent from the layout, using the given text to
        // name the field or method that needed it.
        view = Utils.findRequiredView(source, R.id.ckb, "field 'ckb' and method 'onAllCheck'");
        target.ckb = Utils.castView(view, R.id.ckb, "field 'ckb'", CheckBox.class);
        ckbView = view;
        // DebouncingOnClickListener ignores clicks that follow too closely after one it has just
        // delivered, so a double tap does not run a handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onAllCheck(clicked);
            }
        });
        target.rcvGroup = Utils.findRequiredViewAsType(source, R.id.rcv_group, "field 'rcvGroup'", RecyclerView.class);
        target.rcvItems = Utils.findRequiredViewAsType(source, R.id.rcv_items, "field 'rcvItems'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onCancelClick'");
        tvCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onCancelClick(clicked);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_reset, "method 'onResetClick'");
        tvResetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onResetClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_ok, "method 'onOKClick'");
        tvOkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onOKClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        FilterDialog target = this.target;
        // Clearing target first makes a second unbind fail with this exception instead of touching
        // the views again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ckb = null;
        target.rcvGroup = null;
        target.rcvItems = null;

        // Removing the listeners drops their captured references to the dialog, so these views no
        // longer keep it reachable.
        ckbView.setOnClickListener(null);
        ckbView = null;
        tvCancelView.setOnClickListener(null);
        tvCancelView = null;
        tvResetView.setOnClickListener(null);
        tvResetView = null;
        tvOkView.setOnClickListener(null);
        tvOkView = null;
    }
}
