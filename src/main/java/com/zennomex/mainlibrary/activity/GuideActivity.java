/*
 * Shows a swipeable guide of up to five images and then hands off to login. onBindView loads the
 * drawables by resource name, takes the page count from how many were found, binds the pager to
 * the circle indicator and listens for page changes so that the last page swaps the indicator for
 * the login text. Only the last page's tap area is wired, and tapping it calls Utils.login(null)
 * and closes this screen. No presenter or view contract is created.
 */
package com.zennomex.mainlibrary.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.indicator.CircleIndicator;
import com.zennomex.mainlibrary.R;
import com.zennomex.mainlibrary.R2;

import java.util.ArrayList;

/**
 * 引导页
 */
public class GuideActivity extends BaseActivity {

    @BindView(R2.id.vp_guide)
    ViewPager vpGuide;
    @BindView(R2.id.tv_login_now)
    TextView tvLoginNow;
    @BindView(R2.id.circleIndicator)
    CircleIndicator circleIndicator;

    /**
     * Number of guide images actually loaded. It is set in onBindView before the adapter's page
     * count and the last-page checks read it.
     */
    private int NUM = 0;
    private String[] imageGuides = {
            "main_guide_0",
            "main_guide_1",
            "main_guide_2",
            "main_guide_3",
            "main_guide_4"
    };
    private ArrayList<Drawable> imgDrawables = new ArrayList<>();

    @Override
    protected Object setLayout() {
        return R.layout.main_activity_guide;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        // The drawables must be loaded before NUM is taken from the list size.
        initDrawables();
        NUM = imgDrawables.size();
        // If no image is found, the user is told and no adapter is set, so the pager stays empty.
        if (imgDrawables.size() == 0) {
            Toast("The number of guide images is wrong,please connect developer");
        } else {
            setPagerAdapter();
        }
        circleIndicator.setViewPager(vpGuide);
        vpGuide.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With NUM at 5, selecting position 4 hides the indicator and shows the login
                // text, and any earlier position restores the indicator.
                if (position == NUM - 1) {
                    circleIndicator.setVisibility(View.GONE);
                    tvLoginNow.setVisibility(View.VISIBLE);
                } else {
                    circleIndicator.setVisibility(View.VISIBLE);
                    tvLoginNow.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The listener only reacts to page changes, so a one-page guide gets its last-page state
        // set here directly.
        if (NUM == 1) {
            circleIndicator.setVisibility(View.GONE);
            tvLoginNow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads images in array order and stops at the first name with no drawable. For example, if
     * main_guide_3 is missing, only images 0 to 2 are shown even when main_guide_4 exists.
     */
    private void initDrawables() {
        for (int i = 0; i < 5; i++) {
            Drawable drawable = Utils.getDrawable(imageGuides[i], Hippius.getApplicationContext());
            if (drawable == null) {
                break;
            }
            imgDrawables.add(drawable);
        }
    }

    private void goLoginPage(View v) {
        Utils.login(null);
        // Finishing after starting login means Back cannot return to the guide.
        this.finish();
    }

    private void setPagerAdapter() {
        vpGuide.setAdapter(new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return NUM;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // Inflated without attaching; the view is added to the container below and
                // returned as the page key that isViewFromObject compares by identity.
                View view = LayoutInflater.from(GuideActivity.this)
                        .inflate(R.layout.main_guide_item, container, false);
                ImageView iv = view.findViewById(R.id.iv_view);
                iv.setImageDrawable(imgDrawables.get(position));
                // Only the final page gets a click handler on its tap area.
                if (position == NUM - 1) {
                    View vClick = view.findViewById(R.id.v_click);
                    vClick.setOnClickListener(v -> goLoginPage(v));
                }
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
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
