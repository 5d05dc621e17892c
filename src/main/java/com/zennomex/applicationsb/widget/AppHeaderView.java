/*
 * The constructor inflates the layout, finds the child views and wires their taps. The hot-app
 * listener is registered with AppCenter only while the view is attached to a window, and detaching
 * also stops the flipper. The host page supplies the organisations through updateOrganization and,
 * through setView, the refresh state that blocks switching. It also sets an OnActionListener for
 * the chosen organisation and for scan taps, and it fades the layer returned by getFakeBackground
 * itself.
 */
package com.zennomex.applicationsb.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennomex.applicationsb.AppCenter;
import com.zennomex.applicationsb.R;
import com.zennomex.applicationsb.activity.AppSearchActivity;
import com.zennomex.applicationsb.callback.AppListener;
import com.zennomex.applicationsb.fragment.IApplicationBFragment;
import com.zennomex.applicationsb.widget.flipper.HeaderSearchViewFlipper;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.bean.Organization;

import java.util.ArrayList;

/**
 * The app centre's header: the organisation switch, the search line flipping through the hot apps,
 * the scan button; its background layer fades in on scroll.
 */
public class AppHeaderView extends RelativeLayout {

    /**
     * onOrgToggle gets an index into the list last passed to updateOrganization.
     */
    public interface OnActionListener {
        void onOrgToggle(int position);

        void onScanClick(View view);
    }

    private final View vFakeBackground;
    private final TextView tvOrgName;
    private final TextView tvOrgSwitch;
    private final TextView tvScan;
    private final HeaderSearchViewFlipper vfSearch;
    private OnActionListener onActionListener;
    /**
     * Never null: it starts empty and updateOrganization replaces null with an empty list.
     */
    private ArrayList<Organization> organizations = new ArrayList<>();
    /**
     * If never set, a refresh in progress does not block the organisation dialog.
     */
    private IApplicationBFragment view;

    private final AppListener hotListener = new AppListener() {
        @Override
        public void onHotApplications(ArrayList<Application> applications) {
            // Each hot app becomes one hint line made from a string resource and its menu name.
            // The flipper is restarted with the new lines, even when the list is empty.
            ArrayList<HeaderSearchViewFlipper.FlipperData> list = new ArrayList<>();
            for (Application application : applications) {
                HeaderSearchViewFlipper.FlipperData data = new HeaderSearchViewFlipper.FlipperData();
                data.setString(getContext().getString(R.string.app_header_search_hint, application.getMenuName()));
                list.add(data);
            }
            vfSearch.setDataList(list);
            vfSearch.startFlipping();
        }
    };

    public AppHeaderView(Context context) {
        this(context, null);
    }

    public AppHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.app_widget_header, this);
        vFakeBackground = findViewById(R.id.v_header_fake_bg);
        tvOrgName = findViewById(R.id.tv_org_name);
        tvOrgSwitch = findViewById(R.id.tv_org_switch);
        tvScan = findViewById(R.id.tv_scan);
        vfSearch = findViewById(R.id.vf_header_search);
        // The name and the switch label share one handler, so tapping either opens the same
        // dialog.
        OnClickListener toggle = v -> showOrganizations();
        tvOrgName.setOnClickListener(toggle);
        tvOrgSwitch.setOnClickListener(toggle);
        // Treats the context as an Activity. Hosting the header in any other context throws
        // ClassCastException on the first tap.
        vfSearch.setOnClickListener(v -> AppSearchActivity.startActivity((Activity) getContext()));
        tvScan.setOnClickListener(v -> {
            if (onActionListener != null) {
                onActionListener.onScanClick(v);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Adding the listener here and removing it on detach keeps a detached header from
        // receiving hot-app lists.
        AppCenter.getInstance().addAppListener(hotListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        AppCenter.getInstance().removeAppListener(hotListener);
        // Stops the flipper's animation once the header leaves the window.
        vfSearch.stopFlipping();
        super.onDetachedFromWindow();
    }

    public void setView(IApplicationBFragment view) {
        this.view = view;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    public void updateOrganization(Organization current, ArrayList<Organization> all) {
        // With three organisations the switch label shows. With one, or with null, it is hidden.
        organizations = all == null ? new ArrayList<>() : all;
        // A null current organisation clears the displayed name.
        tvOrgName.setText(current == null ? "" : current.getCorpName());
        tvOrgSwitch.setVisibility(organizations.size() > 1 ? VISIBLE : GONE);
    }

    private void showOrganizations() {
        // No dialog opens with fewer than two organisations, or while the page reports that it is
        // refreshing.
        if (organizations.size() < 2 || view != null && view.isRefreshing()) {
            return;
        }
        String[] names = new String[organizations.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = organizations.get(i).getCorpName();
        }
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.app_switch_organization)
                .setItems(names, (dialog, which) -> {
                    // The name changes as soon as an entry is picked, before the listener runs or
                    // any reload finishes.
                    tvOrgName.setText(names[which]);
                    if (onActionListener != null) {
                        // which is the index of the picked row, which matches the position in
                        // organizations.
                        onActionListener.onOrgToggle(which);
                    }
                })
                .show();
    }

    public View getFakeBackground() {
        return vFakeBackground;
    }

    /**
     * Applies one colour to all three text labels and the flipper's text.
     */
    public void setHeadColor(int color) {
        tvOrgName.setTextColor(color);
        tvOrgSwitch.setTextColor(color);
        tvScan.setTextColor(color);
        vfSearch.setTextColor(color);
    }
}
