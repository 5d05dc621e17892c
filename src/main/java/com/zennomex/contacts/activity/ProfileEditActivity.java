/*
 * Base for the profile edit screens. onBindView finds the shared views of one layout and then
 * calls the subclass's init, which fills them through addRow and showAction. Presenter answers
 * arrive through the IProfileActivity default methods, and each subclass overrides only the
 * callbacks it uses.
 */
package com.zennomex.contacts.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.contacts.R;
import com.zennomex.contacts.presenter.ProfilePresenter;

/**
 * A screen that edits one part of the profile: a title, rows (label and value) that may be
 * tapped, an optional text field and an optional action button.
 */
public abstract class ProfileEditActivity extends BaseActivity<ProfilePresenter, IProfileActivity> implements IProfileActivity {

    protected LinearLayout lytRows;
    protected EditText edtValue;
    protected TextView tvAction;

    protected abstract int titleRes();

    protected abstract void init();

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        ((HeaderBar) findViewById(R.id.header_bar)).setTitle(getString(titleRes()));
        lytRows = findViewById(R.id.lyt_rows);
        edtValue = findViewById(R.id.edt_value);
        tvAction = findViewById(R.id.tv_action);
        // init runs last, after the view fields are assigned, so subclasses can rely on lytRows,
        // edtValue and tvAction there.
        init();
    }

    /**
     * Returns the label view so that callers can restyle it.
     */
    protected TextView addRow(String label, String value, View.OnClickListener listener) {
        View row = LayoutInflater.from(this).inflate(R.layout.contact_item_label_value, lytRows, false);
        TextView tvLabel = row.findViewById(R.id.tv_label);
        tvLabel.setText(label);
        // A null value makes the row label-only: the label takes the free width through weight 1
        // and turns dark gray. An empty string keeps the normal two-column layout.
        if (value == null) {
            tvLabel.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
            ((LinearLayout.LayoutParams) tvLabel.getLayoutParams()).weight = 1;
            tvLabel.setTextColor(getResources().getColor(R.color.text_dark_gray));
        }
        ((TextView) row.findViewById(R.id.tv_value)).setText(value);
        if (listener != null) {
            row.setOnClickListener(listener);
        }
        lytRows.addView(row);
        return tvLabel;
    }

    protected void showAction(int textRes, View.OnClickListener listener) {
        tvAction.setText(textRes);
        tvAction.setVisibility(View.VISIBLE);
        // Nothing in this class hides the button again; a subclass that needs it gone sets GONE
        // itself.
        tvAction.setOnClickListener(listener);
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.contact_activity_edit;
    }

    @Override
    protected ProfilePresenter createPresenter() {
        return new ProfilePresenter();
    }

    @Override
    protected IProfileActivity createView() {
        return this;
    }
}
