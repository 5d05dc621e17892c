/*
 * Connects BindPhoneFragment's annotated fields and handlers to its inflated layout. The
 * constructor looks up each required view by id, assigns it to the fragment's field, and attaches
 * text watchers that forward after-change events and debouncing click listeners that forward
 * clicks. Each view and watcher is kept so that unbind can detach exactly those listeners and
 * clear the fragment's fields; unbind can succeed only once.
 */
package com.zennomex.loginbaselibrary.fragment.doublecheck;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.loginbaselibrary.R;

public class BindPhoneFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which also uses it as its once-only guard.
   */
  private BindPhoneFragment target;

  private View edtPhoneView;
  private TextWatcher edtPhoneWatcher;
  private View edtCodeView;
  private TextWatcher edtCodeWatcher;
  private View tvGetCodeView;
  private View tvBindView;
  private View tvCountryCodeView;

  public BindPhoneFragment_ViewBinding(final BindPhoneFragment target, View source) {
    this.target = target;

    View view;
    // The description names the field and method so that a missing view fails with a readable
    // message.
    view = Utils.findRequiredView(source, R.id.edt_phone, "field 'edtPhone' and method 'onTextChanged'");
    target.edtPhone = Utils.castView(view, R.id.edt_phone, "field 'edtPhone'", EditText.class);
    edtPhoneView = view;
    // Only afterTextChanged forwards, which matches the AFTER_TEXT_CHANGED callback the fragment
    // declared.
    edtPhoneWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(edtPhoneWatcher);
    view = Utils.findRequiredView(source, R.id.edt_code, "field 'edtCode' and method 'onCodeChanged'");
    target.edtCode = Utils.castView(view, R.id.edt_code, "field 'edtCode'", EditText.class);
    edtCodeView = view;
    edtCodeWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onCodeChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(edtCodeWatcher);
    view = Utils.findRequiredView(source, R.id.tv_get_code, "field 'tvGetCode' and method 'onGetCodeClick'");
    target.tvGetCode = Utils.castView(view, R.id.tv_get_code, "field 'tvGetCode'", TextView.class);
    tvGetCodeView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession and forwards the rest
    // through doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGetCodeClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bind_now, "field 'tvBind' and method 'onBindPhone'");
    target.tvBind = Utils.castView(view, R.id.tv_bind_now, "field 'tvBind'", TextView.class);
    tvBindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindPhone(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_country_code, "field 'tvCountryCode' and method 'onCountryCodeClick'");
    target.tvCountryCode = Utils.castView(view, R.id.tv_country_code, "field 'tvCountryCode'", TextView.class);
    tvCountryCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCountryCodeClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BindPhoneFragment target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, fragment code that touches these views sees null.
    target.edtPhone = null;
    target.edtCode = null;
    target.tvGetCode = null;
    target.tvBind = null;
    target.tvCountryCode = null;

    ((TextView) edtPhoneView).removeTextChangedListener(edtPhoneWatcher);
    // The watcher is removed with the same instance that was added, and then both references are
    // dropped.
    edtPhoneWatcher = null;
    edtPhoneView = null;
    ((TextView) edtCodeView).removeTextChangedListener(edtCodeWatcher);
    edtCodeWatcher = null;
    edtCodeView = null;
    // Clearing the click listeners keeps the views from holding the fragment after unbinding.
    tvGetCodeView.setOnClickListener(null);
    tvGetCodeView = null;
    tvBindView.setOnClickListener(null);
    tvBindView = null;
    tvCountryCodeView.setOnClickListener(null);
    tvCountryCodeView = null;
  }
}
