/*
 * Builds the "me" tab from the user cached in the config and keeps it current from three sources:
 * the presenter's getSelf answer in onSelf, the profile screen's activity result, and AppCenter
 * callbacks for the list. onBindView registers with AppCenter and with a home activity, and
 * onDestroyView removes both, so the two must stay paired. Every user update passes through keep,
 * which writes the config and announces a changed master organisation. List taps open native
 * screens by menu id or hand the application to openApplication.
 */
package com.zennomex.contacts.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zennomex.baselibrary.activity.IBaseHomeActivity;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.bean.TenantUserInfo;
import com.zennomex.baselibrary.bean.UserInfo;
import com.zennomex.baselibrary.communication.IAppsProvider;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.dto.AppVersionResponse;
import com.zennomex.applicationsb.AppCenter;
import com.zennomex.applicationsb.activity.AppDownloadSetActivity;
import com.zennomex.applicationsb.activity.DownloadActivity;
import com.zennomex.applicationsb.callback.AppListener;
import com.zennomex.baselibrary.bean.AppMaintenanceList;
import com.zennomex.baselibrary.bean.MenuUnReadInfo;
import com.zennomex.baselibrary.fragment.BaseAppFragment;
import com.zennomex.baselibrary.rxbus.AppDownloadEvent;
import com.zennomex.baselibrary.rxbus.MasterTenantUpdateEvent;
import com.zennomex.baselibrary.rxbus.RxBus;
import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.contacts.R;
import com.zennomex.contacts.activity.AboutActivity;
import com.zennomex.contacts.activity.BackGroundImageSetActivity;
import com.zennomex.contacts.activity.CollectionActivity;
import com.zennomex.contacts.activity.ContactActivity;
import com.zennomex.contacts.activity.MineActivity;
import com.zennomex.contacts.presenter.MineFragmentPresenter;
import com.zennomex.contacts.widget.IMineStyleEventListener;
import com.zennomex.contacts.widget.MineListStyleView;

import java.util.ArrayList;

/**
 * The "me" tab (/contacts/mine): the user's picture, name, master organisation and position over
 * the chosen background (tap: the profile), then the "me" list. The user comes from the config
 * ("user_info", "tenant_user_info"), refreshed from the server.
 */
public class MineFragment extends BaseAppFragment<MineFragmentPresenter, IMineFragment>
        implements IMineFragment, IMineStyleEventListener, IBaseHomeActivity.OnTenantChangeListener, AppListener {

    private MineListStyleView mineList;
    private UserInfo userInfo;
    private ArrayList<TenantUserInfo> tenantUserInfos;
    /**
     * Holds the tenant last reported by the home activity; it stays null until a change arrives,
     * and until then getCurrentTenantId falls back to the master.
     */
    private String currentTenantId;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    protected Object setLayout() {
        return R.layout.contact_fragment_mine;
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        mineList = getView().findViewById(R.id.mine_list);
        mineList.setEventListener(this);
        getView().findViewById(R.id.lyt_user).setOnClickListener(v -> {
            if (userInfo != null) {
                // A null tenant list is passed on as an empty one.
                MineActivity.startActivity(this, userInfo, tenantUserInfos == null ? new ArrayList<>() : tenantUserInfos);
            }
        });
        // The cached user is read and shown before getSelf runs, so the header fills at once from
        // the last stored values.
        userInfo = (UserInfo) Hippius.getConfig("user_info");
        tenantUserInfos = (ArrayList<TenantUserInfo>) Hippius.getConfig("tenant_user_info");
        showUser();
        refreshList();
        AppCenter.getInstance().addAppListener(this);
        // Current unread counts are applied now rather than waiting for the next callback.
        mineList.doAppUnReadUpdate(AppCenter.getInstance().getMenuUnReadInfos());
        if (getActivity() instanceof IBaseHomeActivity) {
            ((IBaseHomeActivity) getActivity()).addTenantChangeListener(this);
        }
        // The server refresh comes last; its answer reaches onSelf, which acts only on success.
        getPresenter().getSelf();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getView() != null) {
            // The background is re-read on every resume, so a choice made on another screen shows
            // when the tab returns.
            getView().findViewById(R.id.lyt_user).setBackgroundResource(BackGroundImageSetActivity.getMineBackground());
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes the two registrations made in onBindView, before the view goes.
        AppCenter.getInstance().removeAppListener(this);
        if (getActivity() instanceof IBaseHomeActivity) {
            ((IBaseHomeActivity) getActivity()).removeTenantChangeListener(this);
        }
        super.onDestroyView();
    }

    /**
     * The "me" list: the native entries around the apps the app centre lists for this page; About
     * marked when the server names a newer version.
     */
    private void refreshList() {
        IAppsProvider appsProvider = appsProvider();
        // A null provider leaves the list without applications rather than failing.
        ArrayList<Application> applications = appsProvider == null ? null : appsProvider.getMineApplications();
        mineList.refreshApplicationData(applications, (AppVersionResponse) Hippius.getConfig("global_set_info"));
    }

    private void showUser() {
        if (userInfo == null) {
            // With no cached user, the header keeps its layout defaults.
            return;
        }
        ((TextView) getView().findViewById(R.id.tv_name)).setText(userInfo.getNickName());
        // The company line is the master's tenant name, then two spaces and its master position
        // when one is set, so "A" and "B" give "A  B"; without a master the line is empty.
        TenantUserInfo master = getMaster();
        ((TextView) getView().findViewById(R.id.tv_company)).setText(master == null ? ""
                : master.getTenantName() + (master.getMasterPosition() == null ? "" : "  " + master.getMasterPosition()));
        ImageLoadUtils.loadImage(getView().findViewById(R.id.iv_avatar), userInfo.getImageUrl(), "public", R.drawable.base_default_icon);
    }

    private TenantUserInfo getMaster() {
        if (tenantUserInfos != null) {
            for (TenantUserInfo info : tenantUserInfos) {
                // The first entry with masterOrganization 1 wins; a null list or no match gives
                // null.
                if (info.getMasterOrganization() == 1) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * The organisation the home screen shows, else the master one.
     */
    private String getCurrentTenantId() {
        if (currentTenantId != null) {
            return currentTenantId;
        }
        TenantUserInfo master = getMaster();
        // With no tenant change yet and no master among tenants T1 and T2, T1's id is returned; a
        // null or empty list gives null.
        return master != null ? master.getTenantId()
                : tenantUserInfos != null && !tenantUserInfos.isEmpty() ? tenantUserInfos.get(0).getTenantId() : null;
    }

    /**
     * Replaces the user and tenants in the fields and the config, then redraws the header. The old
     * master must be read before the fields change, since getMaster reads the field. The event is
     * posted only when a new master exists and its tenantId differs: A to B posts B, and none to A
     * posts A, while A to A or A to none posts nothing.
     */
    private void keep(UserInfo user, ArrayList<TenantUserInfo> tenants) {
        TenantUserInfo oldMaster = getMaster();
        userInfo = user;
        tenantUserInfos = tenants;
        Hippius.putConfig("user_info", user);
        Hippius.putConfig("tenant_user_info", tenants);
        TenantUserInfo master = getMaster();
        if (master != null && (oldMaster == null || !master.getTenantId().equals(oldMaster.getTenantId()))) {
            RxBus.get().post(new MasterTenantUpdateEvent(master.getTenantId()));
        }
        showUser();
    }

    @Override
    public void onSelf(boolean isSuccess, UserInfo userInfo, ArrayList<TenantUserInfo> tenantUserInfos) {
        if (isSuccess) {
            keep(userInfo, tenantUserInfos);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK and data is taken; the two extras replace the user
        // through keep.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            keep(data.getParcelableExtra(MineActivity.USER_INFO), data.getParcelableArrayListExtra(MineActivity.TENANT_USER_INFOS));
        }
    }

    @Override
    public void onTenantChange(String tenantId, String tenantName) {
        // The id is only stored here; it is read when the contacts entry opens.
        currentTenantId = tenantId;
    }

    @Override
    public void onItemClick(Application application) {
        // A null menu id becomes "" because switching on a null String throws
        // NullPointerException; "" then falls to the default branch.
        String menuId = application.getMenuId() == null ? "" : application.getMenuId();
        switch (menuId) {
            case "native_id_app_contact":
                ContactActivity.startActivity(getActivity(), getCurrentTenantId(), null);
                break;
            case "native_id_collect":
                CollectionActivity.startActivity(getActivity());
                break;
            case MineListStyleView.NATIVE_ID_ABOUT:
                AboutActivity.startActivity(getActivity());
                break;
            case "native_id_app_manage":
                DownloadActivity.startActivity(getActivity(), "app", R.color.global_system_color);
                break;
            case "native_id_setting":
                AppDownloadSetActivity.startActivity(getActivity());
                break;
            default:
                openApplication(application);
                break;
        }
    }

    private static IAppsProvider appsProvider() {
        // The provider is looked up through ARouter on every call, and callers treat a null result
        // as no provider.
        return ARouter.getInstance().navigation(IAppsProvider.class);
    }

    @Override
    protected AppMaintenanceList.MaintenanceInfo getMaintenanceInfo(String menuId) {
        IAppsProvider appsProvider = appsProvider();
        return appsProvider == null ? null : appsProvider.getMaintenanceInfoByMenuId(menuId);
    }

    @Override
    public void onDownloadUpdate(AppDownloadEvent event) {
        super.onDownloadUpdate(event);
        // The base handling runs first, then the list updates its own download state.
        mineList.doDownloadUpdate(event);
    }

    @Override
    protected void refreshUnReadNum() {
        AppCenter.getInstance().getMenuUnReadInfos();
    }

    @Override
    public void onMenuUnReadInfos(ArrayList<MenuUnReadInfo> menuUnReadInfos) {
        // mineList is null until onBindView, so any earlier callback is dropped.
        if (mineList != null) {
            mineList.doAppUnReadUpdate(menuUnReadInfos);
        }
    }

    @Override
    public void onComplete() {
        if (mineList != null) {
            // Rebuilds the list from the provider's current applications.
            refreshList();
        }
    }

    @Override
    protected MineFragmentPresenter createPresenter() {
        return new MineFragmentPresenter();
    }

    @Override
    protected IMineFragment createView() {
        return this;
    }
}
