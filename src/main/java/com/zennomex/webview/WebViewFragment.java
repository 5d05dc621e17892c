package com.zennomex.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.zennomex.baselibrary.fragment.BaseFragment;
import com.zennomex.baselibrary.fragment.BasePresenter;
import com.zennomex.baselibrary.fragment.IBaseFragment;

/**
 * A web page: online sub-apps (http/https), downloaded local packages (file://) and offline tabs
 * (file:///android_asset/...). Links open in the same WebView; back walks the WebView history first.
 * As a home tab it makes room for the status bar; inside WebActivity the activity does that and
 * shows the title bar.
 */
public class WebViewFragment extends BaseFragment {

    private static final String ARG_URL = "url";

    private WebView webView;

    private boolean homePage;
    private String menuId;
    private String menuName;
    private String args;

    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setHomePage(boolean homePage) {
        this.homePage = homePage;
    }

    /**
     * menuCode: the tab's page code, or the sub-app's menu id when WebActivity hosts the page.
     */
    public void setMenuInfo(String menuCode, String menuName) {
        this.menuId = menuCode;
        this.menuName = menuName;
    }

    /**
     * Arguments handed to the page (a deep link's args for this tab).
     */
    public void setArgs(String args) {
        this.args = args;
    }

    public String getArgs() {
        return args;
    }

    @Override
    protected Object setLayout() {
        return R.layout.web_fragment_web;
    }

    @Override
    protected int setStatusBarView() {
        return homePage ? R.id.status_bar_view : 0;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        getView().findViewById(R.id.status_bar_view).setVisibility(homePage ? View.VISIBLE : View.GONE);
        webView = getView().findViewById(R.id.web_view);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // file:// pages of downloaded packages (off by default from API 30)
        settings.setAllowFileAccess(true);

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String scheme = Uri.parse(url).getScheme();
                if ("http".equals(scheme) || "https".equals(scheme) || "file".equals(scheme)) {
                    return false;
                }
                // tel:, mailto:, other apps' schemes
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException ignored) {
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (getActivity() instanceof WebActivity) {
                    ((WebActivity) getActivity()).onPageFinished(view.canGoBack());
                }
            }
        });

        String url = getArguments() != null ? getArguments().getString(ARG_URL) : null;
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Back within the page: true when the WebView went back a page, false when the host should
     * leave.
     */
    @Override
    public boolean onBackPressedSupport() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected IBaseFragment createView() {
        return null;
    }
}
