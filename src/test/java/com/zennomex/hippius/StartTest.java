/*
 * Robolectric tests of what the app does on start-up. On a first run, a two-page guide is shown:
 * its dots hide and a login button appears on the last page, and clicking through finishes the
 * guide and opens LoginActivity, which a later launch then opens directly. A font scale stored in
 * SPConfig enlarges TextViews built by FontSizeLayoutInflaterFactory, except in an activity
 * implementing ILoginActivity. A stored screenshot flag of "Y" sets FLAG_SECURE on the window.
 */
package com.zennomex.hippius;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zennomex.baselibrary.FontSizeLayoutInflaterFactory;
import com.zennomex.baselibrary.activity.ILoginActivity;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.widget.indicator.CircleIndicator;
import com.zennomex.loginupdatelibrary.login.LoginActivity;
import com.zennomex.mainlibrary.R;
import com.zennomex.mainlibrary.activity.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunShowsTheGuideOnceThenTheLogin() {
        Activity guide = AppDriver.launch();
        assertEquals(GuideActivity.class, guide.getClass());

        ViewPager pager = guide.findViewById(R.id.vp_guide);
        CircleIndicator dots = guide.findViewById(R.id.circleIndicator);
        View loginNow = guide.findViewById(R.id.tv_login_now);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());
        assertEquals(View.GONE, loginNow.getVisibility());

        pager.setCurrentItem(1);
        // Runs the tasks that setCurrentItem queued on the paused main looper, so the visibility
        // changes they make are in place before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, dots.getVisibility());
        assertEquals(View.VISIBLE, loginNow.getVisibility());

        // Child 1 of the pager is taken as the last page's view, and its v_click view is what ends
        // the guide.
        pager.getChildAt(1).findViewById(R.id.v_click).performClick();
        assertTrue(guide.isFinishing());
        assertEquals(LoginActivity.class, AppDriver.follow(guide).getClass());

        // The second launch must skip the guide, so the guide's shown-once state has to outlast
        // the first activity.
        assertEquals(LoginActivity.class, AppDriver.launch().getClass());
    }

    @Test
    public void fontScaleAppliesOutsideTheLogin() {
        SPConfig.putFloat("fontSizeScale", 2f);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FontSizeLayoutInflaterFactory factory = new FontSizeLayoutInflaterFactory();
        // Parent and attribute set are both null, so the view is built only from its name and the
        // context.
        TextView scaled = (TextView) factory.onCreateView(null, "TextView", activity, null);
        assertEquals(new TextView(activity).getTextSize() * 2, scaled.getTextSize(), 0.01f);
        // A null result means the factory builds no view for an ILoginActivity context, so the
        // scale is not applied there.
        assertNull(factory.onCreateView(null, "TextView", Robolectric.buildActivity(PlainLoginActivity.class).setup().get(), null));
    }

    @Test
    public void screenshotFlagYSecuresTheWindow() {
        assertEquals(0, secure("N"));
        assertEquals(WindowManager.LayoutParams.FLAG_SECURE, secure("Y"));
    }

    private static int secure(String flag) {
        SPConfig.putString("sp_forbid_screen_shot", flag);
        // Masking with FLAG_SECURE gives 0 when the flag is unset and FLAG_SECURE itself when set,
        // and the mask is read only after setup().
        return Robolectric.buildActivity(GuideActivity.class).setup().get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE;
    }

    /**
     * An empty Activity whose only feature is implementing ILoginActivity, giving the factory a
     * login-type context with nothing else attached.
     */
    public static class PlainLoginActivity extends Activity implements ILoginActivity {
    }
}
