/*
 * Binds the guide screen's pager, login button and indicator into GuideActivity's fields, and
 * clears them again on unbind. The constructor needs all three ids in the given view.
 * findRequiredViewAsType throws when one is missing, naming the field.
 */
package com.zennomex.mainlibrary.activity;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennomex.baselibrary.widget.indicator.CircleIndicator;
import com.zennomex.mainlibrary.R;

public class GuideActivity_ViewBinding implements Unbinder {
    private GuideActivity target;

    public GuideActivity_ViewBinding(GuideActivity target, View source) {
        this.target = target;

        target.vpGuide = Utils.findRequiredViewAsType(source, R.id.vp_guide, "field 'vpGuide'", ViewPager.class);
        target.tvLoginNow = Utils.findRequiredViewAsType(source, R.id.tv_login_now, "field 'tvLoginNow'", TextView.class);
        target.circleIndicator = Utils.findRequiredViewAsType(source, R.id.circleIndicator, "field 'circleIndicator'", CircleIndicator.class);
    }

    @Override
    public void unbind() {
        GuideActivity target = this.target;
        // Unbinding twice throws. The target is dropped first, so the binding holds no activity
        // afterwards.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vpGuide = null;
        target.tvLoginNow = null;
        target.circleIndicator = null;
    }
}
