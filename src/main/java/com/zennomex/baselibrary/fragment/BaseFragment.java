/*
 * Gives every fragment a shared lifecycle on top of the Fragmentation library's SupportFragment.
 * onCreateView attaches the optional presenter to the optional view and builds the root view from
 * setLayout. onViewCreated styles the status bar, binds ButterKnife and then hands over to the
 * subclass through onBindView. onDestroyView undoes this: it drops any pending or visible loading
 * dialog, detaches the presenter and unbinds the views. The loading dialog is delayed, so it only
 * appears for work that lasts longer than 200 ms.
 */
package com.zennomex.baselibrary.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.barlibrary.ImmersionBar;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.ProgressDialog;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Common fragment setup, in the order of BaseActivity: presenter/view wiring, the layout, the
 * status bar, ButterKnife, then onBindView.
 */
public abstract class BaseFragment<P extends BasePresenter<V>, V extends IBaseFragment> extends SupportFragment {

    /**
     * Stays null unless a subclass overrides createPresenter, so getPresenter can return null.
     */
    private P presenter;
    private Unbinder unbinder;
    private final Handler progressHandler = new Handler(Looper.getMainLooper());
    private ProgressDialog progressDialog;
    /**
     * Reads progressDialog only when the post runs; showLoading creates the dialog before it
     * posts, so the field is set by then.
     */
    private final Runnable progressRunnable = () -> progressDialog.show();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        presenter = createPresenter();
        V view = createView();
        // Both defaults return null, so a fragment that overrides only one of the two factories
        // gets no attach at all.
        if (presenter != null && view != null) {
            presenter.attachView(view);
        }
        Object layout = setLayout();
        // setLayout may return a layout resource id or a ready View. Any other type fails the cast
        // with ClassCastException. attachToRoot is false because the fragment manager adds the
        // returned view itself.
        return layout instanceof Integer ? inflater.inflate((Integer) layout, container, false) : (View) layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initImmersionBar();
        // Zero means "no status bar view". setStatusBarView is called twice here, so it must
        // return the same id both times.
        if (setStatusBarView() != 0) {
            ImmersionBar.setStatusBarView(getActivity(), view.findViewById(setStatusBarView()));
        }
        // Binding comes before onBindView so the subclass finds its @BindView fields already set.
        unbinder = ButterKnife.bind(this, view);
        onBindView(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This also cancels a show that is still pending, so the dialog cannot pop up after the
        // view is gone.
        dismissLoading();
        if (presenter != null) {
            presenter.detachView();
        }
        if (unbinder != null) {
            unbinder.unbind();
            // Cleared so that a later onDestroyView does not unbind the same views twice.
            unbinder = null;
        }
    }

    protected abstract Object setLayout();

    protected P createPresenter() {
        return null;
    }

    protected V createView() {
        return null;
    }

    protected abstract void onBindView(@Nullable Bundle savedInstanceState);

    public void initImmersionBar() {
        // Uses dark status bar icons in light mode and light icons in dark mode.
        ImmersionBar.with(this).statusBarDarkFont(!Utils.isDarkModeStatus(getContext())).init();
    }

    protected int setStatusBarView() {
        return 0;
    }

    protected P getPresenter() {
        return presenter;
    }

    protected void showLoading() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
        }
        // Like BaseActivity: a dismiss within 200 ms keeps the dialog from appearing.
        progressHandler.postDelayed(progressRunnable, 200);
    }

    protected void dismissLoading() {
        // removeCallbacks drops every pending post of this runnable, so one dismiss cancels
        // several earlier showLoading calls.
        progressHandler.removeCallbacks(progressRunnable);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void Toast(String msg) {
        // getContext() is null once the fragment is detached, so this may only be called while
        // attached.
        Toast.makeText(getContext().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
