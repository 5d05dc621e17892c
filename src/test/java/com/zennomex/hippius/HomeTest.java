/*
 * Robolectric tests of the home screen and of deep links, run without the backend: setUp stores a
 * token and the guide flag, so a launch goes straight to home. They check that five tabs map onto
 * four pager pages, where one tab opens its own page and leaves the selection alone. They also
 * cover cached icons for the "me" tab, a link opened while logged in, which returns to home with a
 * back button, and a cold link, which goes through the splash.
 */
package com.zennomex.hippius;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.net.cache.ACache;
import com.zennomex.baselibrary.request_monitor.SchemeBackButton;
import com.zennomex.hippius.activity.BrowserNavActivity;
import com.zennomex.hippius.activity.SplashActivity;
import com.zennomex.mainlibrary.R;
import com.zennomex.mainlibrary.activity.HomeActivity;
import com.zennomex.mainlibrary.adapter.TabPageAdapter;
import com.zennomex.webview.WebActivity;
import com.zennomex.webview.WebViewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        // With an access token stored, a launch lands on HomeActivity instead of the login page.
        Hippius.setAccessToken("token");
        SPConfig.putBoolean("sp_guide_shown", true);
    }

    @Test
    public void aLoggedInStartShowsHomeWithItsTabsAndAPopTabOpensItsOwnPage() {
        Activity home = AppDriver.launch();
        assertEquals(HomeActivity.class, home.getClass());
        TabLayout tabs = home.findViewById(R.id.tl_home);
        ViewPager pager = home.findViewById(R.id.vp_home);
        assertEquals(5, tabs.getTabCount());
        // There is one tab more than pages, because one tab opens a separate activity instead of a
        // page.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("消息", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tv_tab)).getText().toString());
        // from the messages module's provider, in ARouter's index
        assertTrue(adapter(home).getItem(0) instanceof com.zennomex.messages.fragment.MessageFragment);
        WebViewFragment portal = (WebViewFragment) adapter(home).getItem(2);
        // Page 2 of the adapter is a web fragment whose web view has loaded the portal URL.
        assertEquals("https://www.example.com/", shadowOf((WebView) portal.getView().findViewById(com.zennomex.webview.R.id.web_view)).getLastLoadedUrl());

        tabs.getTabAt(3).select();
        // Tab index 3 maps to page 2, since the tab at index 2 has no page.
        assertEquals(2, pager.getCurrentItem());

        tabs.getTabAt(2).select();
        // Selecting the tab at index 2 starts a WebActivity for a bundled asset page, while the
        // pager and the tab selection stay where they were.
        Intent popPage = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), popPage.getComponent().getClassName());
        assertTrue(popPage.getExtras().toString().contains("file:///android_asset/2/index.html"));
        assertEquals(2, pager.getCurrentItem());
        assertEquals(3, tabs.getSelectedTabPosition());
    }

    @Test
    public void theMeTabTakesItsOwnCachedIcons() {
        ACache cache = ACache.get(Hippius.getApplicationContext());
        // Cached keys name the bitmaps to use: the selected icon is 7 pixels wide and the
        // unselected one 9.
        cache.put("me_select_icon", "me_on");
        cache.put("me_un_select_icon", "me_off");
        cache.put("me_on", Bitmap.createBitmap(7, 7, Bitmap.Config.ARGB_8888));
        cache.put("me_off", Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888));
        TabLayout tabs = AppDriver.launch().findViewById(R.id.tl_home);
        ImageView meIcon = tabs.getTabAt(4).getCustomView().findViewById(R.id.iv_tab);
        // The "me" tab is not selected at launch, so the drawable's current state must show the
        // 9-pixel unselected bitmap.
        assertEquals(9, ((BitmapDrawable) meIcon.getDrawable().getCurrent()).getBitmap().getWidth());
    }

    @Test
    public void aLinkWhileLoggedInBringsHomeWithTheButtonBack() {
        AppDriver.launch();
        // The link is sent to BrowserNavActivity explicitly and names the portal submenu with the
        // args "hello".
        Activity next = AppDriver.start(new Intent(Intent.ACTION_VIEW, Uri.parse("hippius://open?t=submenu&source=partner&menucode=portal&args=hello"))
                .setClass(Hippius.getApplicationContext(), BrowserNavActivity.class));
        assertEquals(HomeActivity.class, next.getClass());
        // The home intent carries exactly CLEAR_TOP and SINGLE_TOP, so the home already running is
        // reused.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, next.getIntent().getFlags());
        assertEquals("hello", ((WebViewFragment) adapter(next).getItem(2)).getArgs());
        assertEquals(3, ((TabLayout) next.findViewById(R.id.tl_home)).getSelectedTabPosition());

        // The back button is added to the content view and found by its tag.
        View back = ((ViewGroup) next.findViewById(android.R.id.content)).findViewWithTag("TAG_SCHEMA_BUTTON");
        assertTrue(back instanceof SchemeBackButton);
        back.performClick();
        assertEquals(View.GONE, back.getVisibility());
        // Clicking the button hides it and shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aColdLinkGoesThroughTheSplashAndALoginLinkIsKept() {
        Uri uri = Uri.parse("hippius://open?t=third_login&code=abc");
        // The activity is built with no home running, as on a cold start.
        BrowserNavActivity nav = Robolectric.buildActivity(BrowserNavActivity.class, new Intent(Intent.ACTION_VIEW, uri)).setup().get();
        assertEquals(SplashActivity.class.getName(), shadowOf(nav).getNextStartedActivity().getComponent().getClassName());
        // A third-party login link is stored under its own key, and no open-app link is stored.
        assertEquals(uri, Hippius.getConfig("scheme_third_party_auth"));
        assertNull(Hippius.getConfig("scheme_open_app"));
    }

    @Test
    public void webArgsGoOnlyToTheTabTheLinkNames() {
        Hippius.putConfig("scheme_open_app", Uri.parse("hippius://open?t=submenu&menucode=message&args=hello"));
        // The link names the message tab, so the web page gets no args.
        assertNull(((WebViewFragment) adapter(AppDriver.launch()).getItem(2)).getArgs());
    }

    private static TabPageAdapter adapter(Activity home) {
        return (TabPageAdapter) ((ViewPager) home.findViewById(R.id.vp_home)).getAdapter();
    }
}
