/*
 * Shows the user's menu as a vertical list, drawn by MineFragmentAdapter, in which fixed built-in
 * entries wrap around the applications passed in. The adapter is built once over mineApplications,
 * so refreshApplicationData rebuilds that same list in place and then notifies the adapter. The
 * update methods pass unread counts and download progress straight to the adapter. Clicks come
 * back as a position, are mapped to the entry in mineApplications and handed to the listener set
 * in setEventListener.
 */
package com.zennomex.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.bean.MenuUnReadInfo;
import com.zennomex.baselibrary.dto.AppVersionResponse;
import com.zennomex.baselibrary.rxbus.AppDownloadEvent;
import com.zennomex.baselibrary.utils.DeviceUtil;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.contacts.R;
import com.zennomex.contacts.adapter.MineFragmentAdapter;
import com.zennomex.contacts.adapter.OnItemClickListener;

import java.util.ArrayList;

/**
 * 我的（列表展示）
 */
public class MineListStyleView extends LinearLayout {
    private static final String NATIVE_ID_SETTING = "native_id_setting";
    /**
     * Public, unlike the other menu ids, so code outside this view can match the about entry by
     * id.
     */
    public static final String NATIVE_ID_ABOUT = "native_id_about";
    private static final String NATIVE_ID_APP_MANAGE = "native_id_app_manage";
    private static final String NATIVE_ID_APP_CONTACT = "native_id_app_contact";
    private static final String NATIVE_ID_COLLECT = "native_id_collect";
    private Context mContext;
    /**
     * The adapter holds this list from initView onward; it is only cleared and refilled, never
     * replaced, so the adapter always reads the current entries.
     */
    private ArrayList<Application> mineApplications = new ArrayList<>();
    private RecyclerView rcvApps;
    private MineFragmentAdapter mineFragmentAdapter;
    private IMineStyleEventListener mEventListener;
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            Application application = mineApplications.get(position);
            mEventListener.onItemClick(application);
        }
    };

    public MineListStyleView(Context context) {
        this(context, null);
    }

    public MineListStyleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineListStyleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        initView();
    }

    private void initView() {
        // attachToRoot is true, so rcv_apps becomes a child of this view and findViewById below
        // can reach it.
        LayoutInflater.from(mContext).inflate(R.layout.mine_list_style_view, this, true);
        rcvApps = findViewById(R.id.rcv_apps);
        mineFragmentAdapter = new MineFragmentAdapter(mContext, mineApplications);
        rcvApps.setLayoutManager(new LinearLayoutManager(mContext));
        rcvApps.setAdapter(mineFragmentAdapter);
    }

    public void setEventListener(IMineStyleEventListener eventListener) {
        mEventListener = eventListener;
        // The click relay is attached only here, so the adapter gets no click listener from this
        // view until this runs, and mEventListener is already set when the relay is called.
        mineFragmentAdapter.setOnItemClickListener(onItemClickListener);
    }

    public void doAppUnReadUpdate(ArrayList<MenuUnReadInfo> menuUnReadInfos) {
        mineFragmentAdapter.onMenuUnReadInfos(menuUnReadInfos);
    }

    public void doDownloadUpdate(AppDownloadEvent event) {
        mineFragmentAdapter.updateStatus(event);
    }


    public void refreshApplicationData(ArrayList<Application> applications, AppVersionResponse appVersionResponse) {
        // Order built below: contact, app manage, the given applications, collect, blank
        // separator, setting, about. With two applications that is 2 + 2 + 1 + 1 + 1 + 1 = 8 rows;
        // with null it is 6.
        mineApplications.clear();
        Application contactEntry = new Application();
        contactEntry.setMenuType("native");
        // Built-in icons are drawable resource ids written as text into the same field that holds
        // the icons of supplied entries.
        contactEntry.setMenuIcon(String.valueOf(R.drawable.base_contact_app));
        contactEntry.setMenuName(Utils.getString(R.string.base_contact_address));
        contactEntry.setMenuId(NATIVE_ID_APP_CONTACT);
        mineApplications.add(contactEntry);

        Application appManageEntry = new Application();
        appManageEntry.setMenuType("native");
        appManageEntry.setMenuIcon(String.valueOf(R.drawable.contact_app_manager));
        appManageEntry.setMenuName(Utils.getString(R.string.base_app_manage));
        appManageEntry.setMenuId(NATIVE_ID_APP_MANAGE);
        mineApplications.add(appManageEntry);

        if (applications != null) {
            mineApplications.addAll(applications);
        }

        Application collectEntry = new Application();
        collectEntry.setMenuType("native");
        collectEntry.setMenuIcon(String.valueOf(R.drawable.base_my_collect));
        collectEntry.setMenuName(Utils.getString(R.string.base_my_collection));
        collectEntry.setMenuId(NATIVE_ID_COLLECT);
        mineApplications.add(collectEntry);

        // The list already holds at least three entries here, so the blank separator is always
        // added between collect and setting.
        if (mineApplications != null && mineApplications.size() > 0) {
            Application blankEntry = new Application();
            blankEntry.setMenuType("application_blank");
            mineApplications.add(blankEntry);
        }

        Application settingEntry = new Application();
        settingEntry.setMenuType("native");
        settingEntry.setMenuIcon(String.valueOf(R.drawable.contact_setting));
        settingEntry.setMenuName(Utils.getString(R.string.base_set));
        settingEntry.setMenuId(NATIVE_ID_SETTING);
        mineApplications.add(settingEntry);

        Application aboutEntry = new Application();
        aboutEntry.setMenuType("native");
        aboutEntry.setMenuIcon(String.valueOf(R.drawable.base_about));
        aboutEntry.setMenuName(Utils.getString(R.string.base_about));
        aboutEntry.setMenuDesc("");
        aboutEntry.setMenuId(NATIVE_ID_ABOUT);
        if (appVersionResponse != null) {
            // The about entry gets the hot flag only when versionBigThan ranks the edition from
            // the response above the installed version.
            if (Utils.versionBigThan(appVersionResponse.getEdition(), DeviceUtil.getAppVersion())) {
                aboutEntry.setHotMenuFlag(1);
            }
        }
        mineApplications.add(aboutEntry);

        mineFragmentAdapter.notifyDataSetChanged();
    }
}
