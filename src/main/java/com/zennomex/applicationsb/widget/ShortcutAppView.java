/*
 * A card that hosts a WebViewFragment in its own web container and layers status views over it: a
 * download offer, an update offer, a progress ring and a maintenance notice. setMenuInfo must run
 * before loadUrl, because loadUrl passes the current menu id and name to the new fragment. Back
 * and stop calls reach the WebView through the fragment's view and do nothing while there is no
 * fragment or view. setProgress hides both offer views, so the offers and the progress ring are
 * not left showing together once a download begins.
 */
package com.zennomex.applicationsb.widget;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.zennomex.applicationsb.R;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.widget.refresh.CircleProgressView;
import com.zennomex.webview.WebViewFragment;

/**
 * A shortcut card of the app centre: a sub-app's page in the web container inside the card, over
 * which stand the download offer (not downloaded), the update offer (outdated), the download
 * progress and the maintenance notice. A page in the card may download another app (the child
 * app), whose progress the card then shows.
 */
public class ShortcutAppView extends FrameLayout {

    private final int index;
    private final FragmentManager fragmentManager;
    private final FrameLayout flWeb;
    private final TextView tvTitle;
    private final View vInitDownload;
    private final View vForce;
    private final View vMaintenance;
    private final CircleProgressView progressView;
    private WebViewFragment webViewFragment;
    private String menuId;
    private String menuName;
    private String resUrl;
    private Application childApplication;

    public ShortcutAppView(Context context, int index, FragmentManager fragmentManager) {
        super(context);
        this.index = index;
        this.fragmentManager = fragmentManager;
        inflate(context, R.layout.app_widget_shortcut, this);
        flWeb = findViewById(R.id.fl_shortcut_web);
        // Each card gets a fresh id for its web container, because several cards inflate the same
        // layout id and the fragment transaction finds its container by id.
        flWeb.setId(View.generateViewId());
        tvTitle = findViewById(R.id.tv_shortcut_title);
        vInitDownload = findViewById(R.id.tv_shortcut_download);
        vForce = findViewById(R.id.tv_shortcut_force);
        vMaintenance = findViewById(R.id.tv_shortcut_maintenance);
        progressView = findViewById(R.id.cpv_shortcut_progress);
    }

    public void setMenuInfo(String menuId, String menuName) {
        this.menuId = menuId;
        this.menuName = menuName;
        tvTitle.setText(menuName);
    }

    public String getMenuId() {
        return menuId;
    }

    public void loadUrl(String url) {
        webViewFragment = WebViewFragment.newInstance(url);
        webViewFragment.setMenuInfo(menuId, menuName);
        // replace discards any earlier fragment in this container; commitAllowingStateLoss lets
        // the commit go through even after the host has saved its state.
        fragmentManager.beginTransaction().replace(flWeb.getId(), webViewFragment).commitAllowingStateLoss();
    }

    /**
     * Returns null until the fragment has created its view. Callers look the view up on every call
     * because the view can be destroyed in the meantime.
     */
    private WebView webView() {
        return webViewFragment == null || webViewFragment.getView() == null ? null
                : webViewFragment.getView().findViewById(com.zennomex.webview.R.id.web_view);
    }

    public void stopLoading() {
        if (webView() != null) {
            webView().stopLoading();
        }
    }

    public boolean canGoBack() {
        return webView() != null && webView().canGoBack();
    }

    public void goBack() {
        if (webView() != null) {
            webView().goBack();
        }
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public String getResUrl() {
        return resUrl;
    }

    /**
     * The resource of the child app whose download this card is tracking, or null when there is
     * none.
     */
    public String getChildResUrl() {
        return childApplication == null ? null : childApplication.getMenuResource();
    }

    public Application getChildApplication() {
        return childApplication;
    }

    /**
     * Records the child app and resets progress to 0, which shows the ring and hides both offers.
     */
    public void setChildAppProgress(Application application) {
        this.childApplication = application;
        setProgress(0);
    }

    public void setInitDownloadView(boolean show) {
        vInitDownload.setVisibility(show ? VISIBLE : GONE);
    }

    public void setForceView(boolean show) {
        // The update offer only appears while the download offer is hidden, so the outcome depends
        // on calling setInitDownloadView first.
        vForce.setVisibility(show && vInitDownload.getVisibility() != VISIBLE ? VISIBLE : GONE);
    }

    public void setMaintenance(boolean maintenance) {
        vMaintenance.setVisibility(maintenance ? VISIBLE : GONE);
    }

    /**
     * The notice's visibility is the only record kept of the maintenance state.
     */
    public boolean isMaintenance() {
        return vMaintenance.getVisibility() == VISIBLE;
    }

    public void setForceViewOnClickListener(OnClickListener listener) {
        vForce.setOnClickListener(listener);
    }

    public void setInitDownViewOnClickListener(OnClickListener listener) {
        vInitDownload.setOnClickListener(listener);
    }

    public void setProgressViewOnClickListener(OnClickListener listener) {
        progressView.setOnClickListener(listener);
    }

    public void setProgress(int progress) {
        vInitDownload.setVisibility(GONE);
        vForce.setVisibility(GONE);
        // The ring hides once progress reaches 100: 99 shows it, and 100 or more hides it.
        progressView.setVisibility(progress < 100 ? VISIBLE : GONE);
        // Every progress update sets the pause flag to true, while setDownloadPause passes the
        // inverse of its argument to that same flag.
        progressView.setPause(true);
        progressView.setProgress(progress);
    }

    public void setDownloadPause(boolean pause) {
        progressView.setPause(!pause);
    }

    public void fullScreen(boolean fullScreen) {
        // In full screen only the title is hidden; the web content and the overlays are untouched.
        tvTitle.setVisibility(fullScreen ? GONE : VISIBLE);
    }
}
