/*
 * Fills the twelve view fields of LoginEnterAuthingFragment from a root view and attaches
 * debounced click listeners that call its onLoginClick and onPrivacyPolicy methods. The
 * constructor does all of this in one pass; unbind clears the fields, detaches both listeners and
 * refuses to run twice.
 */
package com.zennomex.loginupdatelibrary.login;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.authing.guard.GetVerifyCodeButton;
import cn.authing.guard.GoForgotPasswordButton;
import cn.authing.guard.GoRegisterButton;
import cn.authing.guard.LoginButton;
import cn.authing.guard.LoginMethodTab;
import cn.authing.guard.PhoneNumberEditText;

import com.zennomex.baselibrary.widget.DarkLayer;
import com.zennomex.baselibrary.widget.SocialLoginListView;
import com.zennomex.loginupdatelibrary.R;

public class LoginEnterAuthingFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to reject a second call.
   */
  private LoginEnterAuthingFragment target;

  /**
   * Only the two click-wired views are kept here, since unbind needs them to remove their
   * listeners; the other views are reached through the fragment's fields.
   */
  private View btnLoginView;

  private View privacyPolicyView;

  public LoginEnterAuthingFragment_ViewBinding(final LoginEnterAuthingFragment target, View source) {
    this.target = target;

    // Each lookup throws with the quoted description if the id is absent from source, and the
    // typed lookups also throw when the view is of another class; viewLoginButton, viewButton and
    // viewMicrosoftButton are taken as plain View with no type check.
    target.darkLayer = Utils.findRequiredViewAsType(source, R.id.dark_layer, "field 'darkLayer'", DarkLayer.class);
    target.lbSSO = Utils.findRequiredViewAsType(source, R.id.lb_sso, "field 'lbSSO'", LoginButton.class);
    target.viewLoginButton = Utils.findRequiredView(source, R.id.view_login_button, "field 'viewLoginButton'");
    target.social_third_login = Utils.findRequiredViewAsType(source, R.id.social_third_login, "field 'social_third_login'", SocialLoginListView.class);
    target.viewButton = Utils.findRequiredView(source, R.id.view_button, "field 'viewButton'");
    target.viewMicrosoftButton = Utils.findRequiredView(source, R.id.view_microsoft_button, "field 'viewMicrosoftButton'");
    target.ckbProtocol = Utils.findRequiredViewAsType(source, R.id.ckb_protocol, "field 'ckbProtocol'", CheckBox.class);
    target.btnReset = Utils.findRequiredViewAsType(source, R.id.tv_reset_password, "field 'btnReset'", GoForgotPasswordButton.class);
    target.btnRegister = Utils.findRequiredViewAsType(source, R.id.btn_register, "field 'btnRegister'", GoRegisterButton.class);
    target.loginTab = Utils.findRequiredViewAsType(source, R.id.login_tab, "field 'loginTab'", LoginMethodTab.class);
    target.getVerifyCodeButton = Utils.findRequiredViewAsType(source, R.id.bt_get_captcha, "field 'getVerifyCodeButton'", GetVerifyCodeButton.class);
    target.phoneNumberEditText = Utils.findRequiredViewAsType(source, R.id.pnet, "field 'phoneNumberEditText'", PhoneNumberEditText.class);
    View view;
    // btn_login is bound for its click only: the fragment has no field for it, so it is reached
    // only through btnLoginView.
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onLoginClick'");
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_privacy_policy, "method 'onPrivacyPolicy'");
    privacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivacyPolicy(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginEnterAuthingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later call to unbind fails at the check above.
    this.target = null;

    // Fragment fields are released before listeners are detached; the two private view fields
    // still hold their views for that step.
    target.darkLayer = null;
    target.lbSSO = null;
    target.viewLoginButton = null;
    target.social_third_login = null;
    target.viewButton = null;
    target.viewMicrosoftButton = null;
    target.ckbProtocol = null;
    target.btnReset = null;
    target.btnRegister = null;
    target.loginTab = null;
    target.getVerifyCodeButton = null;
    target.phoneNumberEditText = null;

    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    privacyPolicyView.setOnClickListener(null);
    privacyPolicyView = null;
  }
}
