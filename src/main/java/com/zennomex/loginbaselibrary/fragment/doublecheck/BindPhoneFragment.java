/*
 * Screen for binding a phone number to the account identified by the access token passed in its
 * arguments. The user picks a country code, types a number and requests an SMS code, optionally
 * after an image or slider captcha chosen from global config, then enters the code and submits.
 * The presenter performs both requests and answers through onGetCaptcha and onBindPhone. After
 * each request a countdown locks the get-code button, and it is reset if the request fails. The
 * captcha key from a successful response is sent with the bind request, and on success a hosting
 * DoubleCheckActivity is notified.
 */
package com.zennomex.loginbaselibrary.fragment.doublecheck;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.zennomex.baselibrary.activity.SelectInternationalCodeActivity;
import com.zennomex.baselibrary.bean.Captcha;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.dto.AppVersionResponse;
import com.zennomex.baselibrary.fragment.BaseFragment;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.dragimagecode.DragImageCodeDialog;
import com.zennomex.baselibrary.widget.imagecode.ImageCodeDialog;
import com.zennomex.loginbaselibrary.R;
import com.zennomex.loginbaselibrary.R2;
import com.zennomex.loginbaselibrary.presenter.BindPhoneFragPresenter;

/**
 * 描述: 绑定手机
 */

public class BindPhoneFragment extends BaseFragment<BindPhoneFragPresenter, IBindPhoneFragment>
        implements IBindPhoneFragment {

    /**
     * Argument key written by newInstance and read back in readArguments.
     */
    public static final String EXTRA_ACCESS_TOKEN = "extra_access_token";

    @BindView(R2.id.edt_phone)  EditText edtPhone;
    @BindView(R2.id.edt_code)   EditText edtCode;
    @BindView(R2.id.tv_get_code) TextView tvGetCode;
    @BindView(R2.id.tv_bind_now)    TextView tvBind;
    @BindView(R2.id.tv_country_code)
    TextView tvCountryCode;
    /**
     * smsCaptchaKey stays null until a successful onGetCaptcha, so a bind submitted earlier sends
     * a null key.
     */
    private String phone, smsCaptchaKey, accessToken;
    private CountDownTimer countDownTimer;
    /**
     * Matched in onActivityResult to recognise the country-code picker's result.
     */
    private int REQUEST_CODE_FOR_COUNTRY_CODE = 291;
    //是否开启滑动验证码
    private boolean enableSlideCode;
    //是否开启图片验证码
    private boolean enableImageCode = true;
    /**
     * The image dialog is created once and reused; the slider dialog is rebuilt on every click.
     */
    private ImageCodeDialog mImageCodeDialog;
    private DragImageCodeDialog mSlideCodeDialog;

    public static BindPhoneFragment newInstance(String accessToken) {
        BindPhoneFragment fragment = new BindPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_ACCESS_TOKEN, accessToken);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The length filter is applied only if the initial country code is "+86"; otherwise the number
     * has no limit until a country is picked.
     */
    @Override protected void onBindView(Bundle savedInstanceState) {
        readArguments();
        init();
        edtPhone.requestFocus();
        showSoftInput(edtPhone);

        String countryCode = tvCountryCode.getText().toString();
        if("+86".equals(countryCode)){
            InputFilter[] filters = {new InputFilter.LengthFilter(11)};
            edtPhone.setFilters(filters);
        }
    }

    private void init() {
        AppVersionResponse version = (AppVersionResponse) Hippius.getConfig("global_set_info");
        if(version != null){
            // Both flags become false when isNeedSmsImageCaptcha is false, and at most one can be
            // true since the type can't equal both strings; without config the image captcha stays
            // on by default.
            this.enableImageCode = version.isNeedSmsImageCaptcha() && "image".equals(version.getCaptchaType());
            this.enableSlideCode = version.isNeedSmsImageCaptcha() && "slider".equals(version.getCaptchaType());
        }
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        accessToken = bundle.getString(EXTRA_ACCESS_TOKEN);
    }

    @Override protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override protected Object setLayout() {
        return R.layout.base_frag_bind_phone;
    }

    @OnClick(R2.id.tv_country_code)
    void onCountryCodeClick(View view){
        Intent intent = new Intent(getActivity(),
                SelectInternationalCodeActivity.class);
        startActivityForResult(intent, REQUEST_CODE_FOR_COUNTRY_CODE);
    }

    @OnTextChanged(value = R2.id.edt_phone, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED) void onTextChanged(Editable editable) {
        // Any non-empty phone text enables the get-code button.
        tvGetCode.setEnabled(editable.toString().length() > 0);
    }

    @OnTextChanged(value = R2.id.edt_code, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED) void onCodeChanged(Editable editable) {
        // Checked only when the code field changes, and it needs both the code and the phone to be
        // non-empty at that moment.
        tvBind.setEnabled(editable.toString().length() > 0 && edtPhone.getText().toString().length() > 0);
    }

    @OnClick(R2.id.tv_get_code) void onGetCodeClick(View view) {
        // Image captcha takes precedence over slider; with neither, the SMS is requested directly
        // with null captcha data.
        if (enableImageCode){
            if (mImageCodeDialog == null) {
                mImageCodeDialog = ImageCodeDialog.newInstance(getContext(), 1);
                mImageCodeDialog.setOnClickListener(mImageCodeClickListener);
            }
            mImageCodeDialog.show();
        }else if (enableSlideCode){
            // 隐藏输入法
            hideSoftInput();
            mSlideCodeDialog = DragImageCodeDialog.newInstance(getContext());
            mSlideCodeDialog.setOnSlideFinishListener(mSlideFinishListener);
            mSlideCodeDialog.show();
        }else {
            doGetCode(null, null, null);
        }
    }

    private ImageCodeDialog.OnClickListener mImageCodeClickListener = new ImageCodeDialog.OnClickListener() {
        @Override
        public void onData(String verifyCode, String uuid) {
            // The type string "image" tells the presenter which captcha the code and uuid belong
            // to.
            mImageCodeDialog.dismiss();
            doGetCode(verifyCode, uuid, "image");
        }
    };

    private void doGetCode(String verifyCode, String uuid, String captchaType) {
        phone = edtPhone.getText().toString();
        String internationalCodeText = tvCountryCode.getText().toString();
        getPresenter().getSmsCaptcha(internationalCodeText, phone, verifyCode, uuid, captchaType);

        // The button is disabled at once; with 59999 ms the first tick shows "59s", and onFinish
        // restores the label and re-enables it.
        tvGetCode.setEnabled(false);
        countDownTimer = new CountDownTimer(59999L, 1000L) {
            @Override public void onTick(long millisUntilFinished) {
                int seconds = (int) (millisUntilFinished / 1000L);
                tvGetCode.setText(seconds + "s");
            }

            @Override public void onFinish() {
                tvGetCode.setText(R.string.base_get_verification_code);
                tvGetCode.setEnabled(true);
            }
        }.start();
    }

    @Override public void onGetCaptcha(boolean success, String errorCode, Captcha captcha, String message) {
        if (!success){
            Toast(message);
            // This error code switches the image captcha on, so the next get-code click shows the
            // image dialog even if config turned it off.
            if("captcha.validate.captcha.notnull".equals(errorCode))
                enableImageCode = true;
            // Stops the countdown so the user can retry at once instead of waiting out the
            // remaining seconds.
            countDownTimer.cancel();
            tvGetCode.setText(Utils.getString(R.string.base_get_verification_code));
            tvGetCode.setEnabled(true);
        }else {
            Toast(message);
            // Kept for onBindPhone, which sends it along with the typed code.
            smsCaptchaKey = captcha.getCaptchaKey();
        }

    }

    @OnClick(R2.id.tv_bind_now)
    public void onBindPhone(View view) {
        // Loading stays visible until the presenter calls onBindPhone back.
        showLoading();
        getPresenter().bindPhone(smsCaptchaKey, edtCode.getText().toString(), edtPhone.getText().toString(),tvCountryCode.getText().toString(), accessToken);
    }

    @Override public void onBindPhone(boolean success, String message) {
        dismissLoading();
        if (success) {
            // Hosts other than DoubleCheckActivity get no notification of success.
            if(getActivity() instanceof DoubleCheckActivity){
               ((DoubleCheckActivity) getActivity()).onDoubleCheckSuccess();
            }
        } else {
            Toast(message);
        }
    }

    //拖动完成
    private DragImageCodeDialog.OnSlideFinishListener mSlideFinishListener = new DragImageCodeDialog.OnSlideFinishListener() {
        @Override
        public void onData(String verifyCode, String uuid) {
            mSlideCodeDialog.dismiss();
            doGetCode(verifyCode, uuid, "slider");
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data changes nothing.
        if (data==null){
            return;
        }

        if(requestCode==REQUEST_CODE_FOR_COUNTRY_CODE){
            String countryCode = data.getStringExtra(SelectInternationalCodeActivity.INTERNATIONAL_CODE);
            tvCountryCode.setText(countryCode);

            //国内输入字符长度
            if("+86".equals(countryCode)){
                // "+86" caps the number at 11 characters; any other country code allows up to 100.
                InputFilter[] filters = {new InputFilter.LengthFilter(11)};
                edtPhone.setFilters(filters);
            }else{
                InputFilter[] filters = {new InputFilter.LengthFilter(100)};
                edtPhone.setFilters(filters);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling before the views are released stops later ticks from updating tvGetCode.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }

    @Override protected BindPhoneFragPresenter createPresenter() {
        return new BindPhoneFragPresenter();
    }

    @Override protected IBindPhoneFragment createView() {
        // The fragment itself serves as the view interface the presenter reports back to.
        return this;
    }
}
