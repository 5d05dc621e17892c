/*
 * Shows a grid of applications in a RecyclerView like CommonAppFragment, but its adapter is
 * flagged as top app and draws 40dp icons. An optional LayoutConfig in the arguments supplies the
 * column count and, when vertical, the item spacing. onBindView reads the arguments, restores any
 * saved list, then creates the adapter and grid. Later app lists, unread info and download events
 * are forwarded to the adapter once it exists, and taps either open the full application screen or
 * launch the tapped app.
 */
package com.zennomex.applicationsb.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.zennomex.applicationsb.AppCenter;
import com.zennomex.applicationsb.R;
import com.zennomex.applicationsb.R2;
import com.zennomex.applicationsb.activity.ApplicationActivity;
import com.zennomex.applicationsb.adapter.ApplicationAdapter;
import com.zennomex.applicationsb.callback.IApp;
import com.zennomex.applicationsb.callback.OnItemClickListener;
import com.zennomex.applicationsb.widget.CommonAppView;
import com.zennomex.baselibrary.bean.AppMaintenanceList;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.bean.MenuUnReadInfo;
import com.zennomex.baselibrary.fragment.BaseAppFragment;
import com.zennomex.baselibrary.fragment.BasePresenter;
import com.zennomex.baselibrary.fragment.IBaseFragment;
import com.zennomex.baselibrary.rxbus.AppDownloadEvent;
import com.zennomex.baselibrary.utils.Utils;

import java.util.ArrayList;

public class CommonAppFragment2 extends BaseAppFragment implements IApp {
    public static final String COMMON_APPS = "common_apps";
    private static final String TAG = "CommonAppFragment";
    private static final String MARGIN_10 = "10";
    private static final String MARGIN_15 = "15";
    /**
     * Static column count shared by all instances of this class, starting at 5. Only a config in
     * the arguments changes it, and the last value set persists for later instances without one.
     */
    private static int LINE_NUM = 5;
    private ApplicationAdapter mApplicationAdapter;
    private CommonAppView.LayoutConfig mLayoutConfig;

    @BindView(R2.id.rcv_common_apps)
    RecyclerView rcvCommonApps;

    /**
     * The adapter is built on this list object. onApplicationUpdate refills it in place, while
     * onBindView may swap in the saved list before init.
     */
    private ArrayList<Application> mApplications = new ArrayList<>();

    public static CommonAppFragment2 newInstance() {
        return newInstance(null);
    }

    /**
     * Arguments are attached only when a config is given. Otherwise readArguments sees no bundle
     * and the defaults stay.
     */
    public static CommonAppFragment2 newInstance(CommonAppView.LayoutConfig layoutConfig) {
        CommonAppFragment2 fragment = new CommonAppFragment2();
        if (layoutConfig != null) {
            Bundle args = new Bundle();
            args.putParcelable("LAYOUT_CONFIG", layoutConfig);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    protected int getPageColor() {
        return R.color.global_system_color;
    }

    @Override
    protected Object setLayout() {
        return R.layout.app_fragment_common;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected IBaseFragment createView() {
        return null;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {

        // The config must be read before init, which uses it for the adapter, the column count and
        // the spacing decision. A saved list, if any, replaces the initial empty one first.
        readArguments(getArguments());
        if (savedInstanceState != null) {
            mApplications = savedInstanceState.getParcelableArrayList("APPLIST");
        }
        init();
    }

    private void readArguments(Bundle bundle) {
        if (bundle != null) {
            mLayoutConfig = bundle.getParcelable("LAYOUT_CONFIG");
            // For example, a config reporting 3 per line gives a three-column grid.
            LINE_NUM = mLayoutConfig.getPerLineCount();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The key matches the one restored in onBindView.
        outState.putParcelableArrayList("APPLIST", mApplications);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean needUpdate(Application application) {
        return super.needUpdate(application);
    }

    @Override
    protected boolean hasNewApp() {
        // Asks about AppCenter's whole app list, not only the ones shown. A null list gives false;
        // otherwise the scan returns true at the first new app.
        ArrayList<Application> apps = AppCenter.getInstance().getCurrentAllApplications();
        if (apps == null) {
            return false;
        }
        for (Application app : apps) {
            if (isNewApp(app)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isNewApp(Application application) {
        return super.isNewApp(application);
    }

    /**
     * Before init has made the adapter, only the list is refilled; afterwards every item is
     * redrawn.
     */
    public void onApplicationUpdate(ArrayList<Application> apps) {
        mApplications.clear();
        mApplications.addAll(apps);
        if (mApplicationAdapter != null) {
            mApplicationAdapter.notifyDataSetChanged();
        }
    }

    public void onMenuUnReadInfos(ArrayList<MenuUnReadInfo> menuUnReadInfos) {
        // Dropped silently while the adapter does not exist yet.
        if (mApplicationAdapter != null) {
            mApplicationAdapter.onMenuUnReadInfos(menuUnReadInfos);
        }
    }

    @Override
    protected void refreshUnReadNum() {
        super.refreshUnReadNum();
        // Follows the base refresh with a request to AppCenter for menu unread info.
        AppCenter.getInstance().getMenuUnReadInfos();
    }

    @Override
    protected AppMaintenanceList.MaintenanceInfo getMaintenanceInfo(String menuId) {
        return AppCenter.getInstance().getMaintenanceInfoByMenuId(menuId);
    }

    @Override
    public void onDownloadUpdate(AppDownloadEvent appDownloadEvent) {
        super.onDownloadUpdate(appDownloadEvent);
        // Relies on init having created the adapter, since there is no null check.
        mApplicationAdapter.updateStatus(appDownloadEvent);
    }

    private void init() {
        mApplicationAdapter = new ApplicationAdapter(getContext(), mApplications, mLayoutConfig);
        // Unlike CommonAppFragment, the adapter is marked as top app and given a 40dp icon size
        // converted to pixels.
        mApplicationAdapter.setTopApp(true);
        mApplicationAdapter.setAppIconSize(Utils.dp2px(40));
        mApplicationAdapter.setAppManager(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), LINE_NUM);

        mApplicationAdapter.setHasStableIds(true);
        mApplicationAdapter.setOnItemClickListener(onItemClickListener);
        // The spacing decoration applies only to a vertical config; with no config, or a
        // horizontal one, items have no added offsets.
        if (mLayoutConfig != null) {
            if (mLayoutConfig.getOrientation() == RecyclerView.VERTICAL) {
                int space = Utils.getDimen(R.dimen.dp_10);
                rcvCommonApps.addItemDecoration(new SpaceItemDecoration(space));
            }
        }

        rcvCommonApps.setLayoutManager(gridLayoutManager);
        rcvCommonApps.setAdapter(mApplicationAdapter);
    }

    /**
     * Taps that come too quickly after the last one, as judged by Utils.isFastClick, are dropped.
     * The application_type_more entry opens ApplicationActivity, and every other entry goes to
     * openApplication.
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            if (Utils.isFastClick()) {
                return;
            }
            if ("application_type_more".equals(mApplications.get(position).getMenuType())) {
                ApplicationActivity.startActivity(getActivity(), true);
            } else {
                openApplication(mApplications.get(position));
            }
        }
    };

    /**
     * Offsets repeat every three positions: position 0 gets space on the left and space/2 on the
     * right, position 1 gets space/2 on both sides, and position 2 gets space/2 on the left and
     * space on the right. With space 10, position 5 gives (5+1)%3 = 0, so left is 5 and right is
     * 10.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration{

        private int space;

        public SpaceItemDecoration(int space) {
            this.space=space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            if ((parent.getChildLayoutPosition(view) + 1) % 3 == 0) {
                outRect.left = space/2;
                outRect.right = space;
            } else if ((parent.getChildLayoutPosition(view) + 1) % 3 == 1){
                outRect.left = space;
                outRect.right = space/2;
            } else if ((parent.getChildLayoutPosition(view) + 1) % 3 == 2) {
                outRect.left = space/2;
                outRect.right = space/2;
            }
        }
    }
}
