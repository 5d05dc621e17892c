/*
 * Hosts one WebViewFragment in fl_web_container and passes everything the page needs through
 * Intent extras: URL, title, header visibility, menu id, orientation, tenant, an optional Message,
 * a skeleton image and the sub-application. onBindView reads the extras once, applies orientation,
 * title bar and skeleton, and reuses a fragment the FragmentManager restored instead of adding a
 * second one. The fragment calls back into setTitleText and onPageFinished. The public getters
 * answer from the same extras, looking up IAppsProvider through ARouter when a tenant or
 * organisation must be resolved.
 */
package com.zennomex.webview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.bean.Message;
import com.zennomex.baselibrary.bean.Organization;
import com.zennomex.baselibrary.communication.IAppsProvider;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.widget.HeaderBar;

/**
 * A WebViewFragment under a title bar. Back goes back in the page first; close (shown once the
 * page can go back) leaves at once.
 */
public class WebActivity extends BaseActivity {

    /**
     * Intent extra keys: the builders below write them, and onBindView and the getters read them,
     * so a renamed key must change on both sides.
     */
    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_CAN_CALL_BACK = "extra_can_call_back";
    private static final String EXTRA_MENU_ID = "extra_menu_id";
    private static final String EXTRA_ORIENTATION = "extra_orientation";
    private static final String EXTRA_MESSAGE = "extra_message";
    private static final String EXTRA_TENANT_ID = "extra_tenant_id";
    private static final String EXTRA_SKELETON_SCREEN = "extra_skeleton_screen";
    private static final String EXTRA_APPLICATION = "extra_application";
    /** The result a page hands back (bridge setBackResult) to the page that opened it. */
    static final String EXTRA_BACK_RESULT = "extra_back_result";

    private HeaderBar headerBar;
    private ImageView ivSkeleton;

    /**
     * A sub-application; orientation is a Configuration.ORIENTATION_* value.
     */
    public static void startActivity(Activity ctx, String url, Application app, int orientation) {
        // Delegates to intent(), which WebViewFragment also uses to open the same activity for a
        // result.
        ctx.startActivity(intent(ctx, url, app, orientation));
    }

    static Intent intent(Activity ctx, String url, Application app, int orientation) {
        Intent intent = new Intent(ctx, WebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        // A sub-application always shows the title bar. Title, menu id and tenant come from the
        // Application, and the Application itself is stored so the extras getters can read it
        // later.
        intent.putExtra(EXTRA_CAN_CALL_BACK, true);
        intent.putExtra(EXTRA_TITLE, app.getMenuName());
        intent.putExtra(EXTRA_MENU_ID, app.getMenuId());
        intent.putExtra(EXTRA_ORIENTATION, orientation);
        intent.putExtra(EXTRA_TENANT_ID, app.getTenantId());
        intent.putExtra(EXTRA_APPLICATION, app);
        return intent;
    }

    public static void startActivity(Activity ctx, String url, boolean canCallBack, String title, Message msg, String tenantId) {
        // Same start without a skeleton image.
        startActivity(ctx, url, canCallBack, title, msg, tenantId, null);
    }

    /**
     * canCallBack false hides the title bar. skeletonScreen: a local image shown until the page
     * has loaded.
     */
    public static void startActivity(Activity ctx, String url, boolean canCallBack, String title, Message msg, String tenantId, String skeletonScreen) {
        // No orientation, menu id or Application extra is set here, so onBindView leaves the
        // orientation alone and the extras getters return null.
        Intent intent = new Intent(ctx, WebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_CAN_CALL_BACK, canCallBack);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_MESSAGE, msg);
        intent.putExtra(EXTRA_TENANT_ID, tenantId);
        intent.putExtra(EXTRA_SKELETON_SCREEN, skeletonScreen);
        ctx.startActivity(intent);
    }

    @Override
    protected Object setLayout() {
        return R.layout.web_activity_web;
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        // ORIENTATION_UNDEFINED is the fallback when the extra is missing. Only landscape and
        // portrait lock the screen; any other value leaves the orientation as it is.
        int orientation = intent.getIntExtra(EXTRA_ORIENTATION, Configuration.ORIENTATION_UNDEFINED);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        headerBar = findViewById(R.id.header_bar);
        headerBar.setTitle(intent.getStringExtra(EXTRA_TITLE));
        // A missing extra defaults to true, so only an explicit false hides the bar.
        headerBar.setVisibility(intent.getBooleanExtra(EXTRA_CAN_CALL_BACK, true) ? View.VISIBLE : View.GONE);

        ivSkeleton = findViewById(R.id.iv_skeleton);
        String skeletonScreen = intent.getStringExtra(EXTRA_SKELETON_SCREEN);
        // The skeleton is a file path decoded on the UI thread. An empty path, or a file that does
        // not decode, leaves the image view untouched.
        Bitmap skeleton = StringUtils.isEmpty(skeletonScreen) ? null : BitmapFactory.decodeFile(skeletonScreen);
        if (skeleton != null) {
            ivSkeleton.setImageBitmap(skeleton);
            ivSkeleton.setVisibility(View.VISIBLE);
        }

        // After recreation the FragmentManager has already restored the fragment, so it is reused.
        // Adding another would put a second WebViewFragment in the container.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_web_container);
        WebViewFragment webViewFragment;
        if (fragment instanceof WebViewFragment) {
            webViewFragment = (WebViewFragment) fragment;
        } else {
            webViewFragment = WebViewFragment.newInstance(intent.getStringExtra(EXTRA_URL));
            getSupportFragmentManager().beginTransaction().add(R.id.fl_web_container, webViewFragment).commit();
        }
        // Set on every bind, including for a restored fragment, because menuId and menuName are
        // plain fields and are not kept in the fragment's arguments.
        webViewFragment.setMenuInfo(intent.getStringExtra(EXTRA_MENU_ID), intent.getStringExtra(EXTRA_TITLE));
    }

    void setTitleText(String title) {
        headerBar.setTitle(title);
    }

    private Application getApplicationExtra() {
        return getIntent().getParcelableExtra(EXTRA_APPLICATION);
    }

    private IAppsProvider appsProvider() {
        return ARouter.getInstance().navigation(IAppsProvider.class);
    }

    /** The organisation the page runs for: the given one, else the sub-app's. */
    public String getTenantId() {
        String tenantId = getIntent().getStringExtra(EXTRA_TENANT_ID);
        String menuId = getIntent().getStringExtra(EXTRA_MENU_ID);
        // The provider is asked only when no tenant was passed but a menu id was. For example, a
        // sub-app opened with an empty tenant and menu id M gets the tenant the provider maps M
        // to.
        if (StringUtils.isEmpty(tenantId) && !StringUtils.isEmpty(menuId) && appsProvider() != null) {
            tenantId = appsProvider().getTenantIdByMenuId(menuId);
        }
        return tenantId;
    }

    public Organization getOrganization() {
        String tenantId = getTenantId();
        IAppsProvider provider = appsProvider();
        if (provider == null) {
            return null;
        }
        // An empty tenant, or one the provider has no info for, falls back to the provider's
        // current organisation. The method returns null when no provider is registered.
        Organization organization = StringUtils.isEmpty(tenantId) ? null : provider.getTenantInfoByTenantId(tenantId);
        return organization != null ? organization : provider.getOrganization();
    }

    public String getPushExtras() {
        // These three getters return null when the activity was started without an Application, as
        // the URL/Message start path does.
        return getApplicationExtra() == null ? null : getApplicationExtra().getPushExtra();
    }

    public String getArgsExtras() {
        return getApplicationExtra() == null ? null : getApplicationExtra().getArgsExtra();
    }

    public String getBannerSplashExtras() {
        return getApplicationExtra() == null ? null : getApplicationExtra().getBannerSplashExtra();
    }

    void onPageFinished(boolean canGoBack) {
        // Runs on every finished load. It hides the skeleton and shows the close button only while
        // the WebView has history to go back to.
        ivSkeleton.setVisibility(View.GONE);
        headerBar.setCloseVisibility(canGoBack);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected IBaseActivity createView() {
        return null;
    }
}
