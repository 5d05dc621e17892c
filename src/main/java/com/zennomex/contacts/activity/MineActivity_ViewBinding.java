/*
 * Connects MineActivity to its layout. The constructor looks up nine view fields by id and puts
 * click listeners on eight views, each listener calling one of the activity's handler methods, and
 * unbind later undoes both steps. Each clickable view is kept in a field here because the activity
 * holds no reference to it and unbind must clear its listener.
 */
package com.zennomex.contacts.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.contacts.R;

public class MineActivity_ViewBinding implements Unbinder {
  private MineActivity target;

  private View avatarView;

  private View nickNameView;

  private View genderView;

  private View phoneView;

  private View birthdayView;

  private View regionView;

  private View ivRightView;

  private View masterTenantSetView;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set.
   */
  public MineActivity_ViewBinding(MineActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MineActivity_ViewBinding(final MineActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, with the quoted description, if the id is missing or the view has
    // another type, so a layout mismatch fails at bind time rather than on first use.
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'tvNickName'", TextView.class);
    target.tvGender = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'tvGender'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvBirthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'tvBirthday'", TextView.class);
    target.tvRegion = Utils.findRequiredViewAsType(source, R.id.tv_region, "field 'tvRegion'", TextView.class);
    target.organizationContainer = Utils.findRequiredViewAsType(source, R.id.lyt_organization_container, "field 'organizationContainer'", LinearLayout.class);
    target.tvCompanyTip = Utils.findRequiredViewAsType(source, R.id.tv_company_tip, "field 'tvCompanyTip'", TextView.class);
    // The description names the handler method, so a missing clickable view reports which method
    // lost its trigger.
    view = Utils.findRequiredView(source, R.id.tv_master_tenant_set, "method 'onMasterTenantSet'");
    masterTenantSetView = view;
    // The debouncing listener drops a further click that arrives before the first has been
    // handled, so a fast double tap opens one screen or sheet.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMasterTenantSet();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlt_avatar, "method 'onAvatarClick'");
    avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAvatarClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlt_nick_name, "method 'onRltNickNameClick'");
    nickNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRltNickNameClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlt_gender, "method 'onGenderClick'");
    genderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGenderClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlt_phone, "method 'onPhoneClick'");
    phoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhoneClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlt_birthday, "method 'onBirthdayClick'");
    birthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBirthdayClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlt_region, "method 'onRegionClick'");
    regionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_right, "method 'onBackgroundSetClick'");
    ivRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackgroundSetClick();
      }
    });
  }

  /**
   * Must be called only once: a second call finds target null and throws.
   */
  @Override
  public void unbind() {
    MineActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references, so it stops holding the bound view tree.
    target.llContainer = null;
    target.ivAvatar = null;
    target.tvNickName = null;
    target.tvGender = null;
    target.tvPhone = null;
    target.tvBirthday = null;
    target.tvRegion = null;
    target.organizationContainer = null;
    target.tvCompanyTip = null;

    // Each listener captured target, so removing them breaks the link from the views back to the
    // activity.
    masterTenantSetView.setOnClickListener(null);
    masterTenantSetView = null;
    avatarView.setOnClickListener(null);
    avatarView = null;
    nickNameView.setOnClickListener(null);
    nickNameView = null;
    genderView.setOnClickListener(null);
    genderView = null;
    phoneView.setOnClickListener(null);
    phoneView = null;
    birthdayView.setOnClickListener(null);
    birthdayView = null;
    regionView.setOnClickListener(null);
    regionView = null;
    ivRightView.setOnClickListener(null);
    ivRightView = null;
  }
}
