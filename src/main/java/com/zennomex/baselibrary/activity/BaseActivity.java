/*
 * Base activity for a presenter/view pattern: onCreate runs a fixed setup sequence for theme,
 * font-scaling inflater factory, presenter creation and attach, content view, status bar and view
 * binding before handing off to the subclass. Subclasses supply the layout, presenter, view and
 * onBindView, and may override the theme and status-bar hooks. It also offers a delayed loading
 * dialog whose show and cancel share one Runnable, plus permission and soft-keyboard helpers.
 * onDestroy undoes the loading dialog, presenter attachment and ImmersionBar state.
 */
package com.zennomex.baselibrary.activity;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.gyf.barlibrary.ImmersionBar;
import com.zennomex.baselibrary.FontSizeLayoutInflaterFactory;
import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.ProgressDialog;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportHelper;
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public abstract class BaseActivity<P extends BasePresenter<V>, V extends IBaseActivity> extends SupportActivity {

    private static final String TAG = "BaseActivity";

    private P presenter;

    private V view;
    private Handler progressHandler;

    /**
     * Reads progressDialog when it runs, so it relies on showLoading creating the dialog before
     * posting this Runnable.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            progressDialog.show();
        }
    };

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Theme and inflater factory are set before super.onCreate so that every view inflated
        // afterwards uses them; LayoutInflater throws if a factory has already been set.
        setTheme(getThemeStyle());
        getLayoutInflater().setFactory2(new FontSizeLayoutInflaterFactory());
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(savedInstanceState);

        final String flag = SPConfig.getString("sp_forbid_screen_shot", "");

        if ("".equals(flag)) {

        }

        // The value "Y" marks the window secure, which blocks screenshots and screen recording;
        // any other value leaves the window unchanged.
        if ("Y".equals(flag)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        //inject presenter
        if (presenter == null) {
            // The presenter and view are created only when not already set, and attached before
            // the content view is set, so that onBindView can use the presenter.
            presenter = createPresenter();
        }

        //inject view
        if (view == null) {
            view = createView();
        }

        //attach view
        if (presenter != null && view != null) {
            presenter.attachView(view);
        }

        //setContentView
        if (setLayout() instanceof Integer) {
            setContentView((Integer) setLayout());
        } else if (setLayout() instanceof View) {
            setContentView((View) setLayout());
        }

        initImmersionBar();

        // Runs only after the content view exists, because findViewById needs the inflated layout;
        // a return of 0 from setStatusBarView skips this step.
        if (isImmersionBarEnabled() && setStatusBarView() != 0) {
            ImmersionBar.setStatusBarView(this, findViewById(setStatusBarView()));
        }
        // Bound after setContentView so the annotated views can be found, then onBindView runs
        // last with everything ready.
        ButterKnife.bind(this);

        onBindView(savedInstanceState);
    }

    protected abstract Object setLayout();

    protected abstract P createPresenter();

    protected abstract V createView();

    protected abstract void onBindView(@Nullable Bundle savedInstanceState);

    protected boolean isImmersionBarEnabled() {
        return true;
    }

    protected int getThemeStyle() {
        return Utils.isDarkModeStatus(this) ? R.style.main_theme_dark : R.style.main_theme_light;
    }

    protected void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(!Utils.isDarkModeStatus(this)).init();
    }

    protected int setStatusBarView() {
        return 0;
    }

    protected void showLoading() {
        if (progressHandler == null) {
            progressHandler = new Handler(getMainLooper());
        }

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }

        // The 200 ms delay means work that finishes sooner never shows the dialog, provided
        // dismissLoading cancels the pending Runnable in time.
        progressHandler.postDelayed(progressRunnable, 200);
    }

    protected boolean isLoading() {
        if (progressDialog != null) {
            return progressDialog.isShowing();
        }
        return false;
    }

    protected void dismissLoading() {
        if (progressHandler != null) {
            // Removing the pending Runnable stops a dialog that has not yet appeared from showing
            // after the work is done.
            progressHandler.removeCallbacks(progressRunnable);
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected P getPresenter() {
        return presenter;
    }

    protected void Toast(String msg){
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT) .show();
    }

    protected boolean hasPermissions(String... permissions) {
        // Below API 23 permissions are granted at install time, so the check always passes; an
        // empty argument list also returns true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(Hippius.getApplicationContext(), permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    protected void requestPermissions(int requestCode, String[] permissions) {
        // Forwards to the framework method, which takes the same arguments in the opposite order.
        requestPermissions(permissions, requestCode);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window is torn down, and the presenter is detached
        // after super.onDestroy.
        dismissLoading();
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
        ImmersionBar.with(this).destroy();
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }

    protected void showSoftInput(View v) {
        SupportHelper.showSoftInput(v);
    }

    protected void hideSoftInput(View v) {
        SupportHelper.hideSoftInput(v);
    }

    public void showTabLayout(boolean show) {

    }

}
