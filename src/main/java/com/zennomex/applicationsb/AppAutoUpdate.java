/*
 * When AppCenter calls onComplete, compares each non-online catalogue app with the copies recorded
 * in the local database and hands every app whose version differs to AppDownloadService in one
 * list. This happens only when a network is connected and the setting for that network type allows
 * it. AppCenter holds an instance among its listeners from the start, so the check runs each time
 * it calls onComplete.
 */
package com.zennomex.applicationsb;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zennomex.applicationsb.callback.AppListener;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.greendao.GreenDaoManager;
import com.zennomex.baselibrary.greendao.bean.TApplication;
import com.zennomex.baselibrary.service.AppDownloadService;

import java.util.ArrayList;

/**
 * Downloads the outdated apps (a copy of another version is on the device) by themselves when
 * AppCenter has refreshed, as the download settings allow for the network in use:
 * "sp_app_auto_update_when_wifi" (default on) on Wi-Fi, "sp_app_auto_update_when_g" (default off)
 * on mobile data.
 */
public class AppAutoUpdate implements AppListener {

    public static final String SP_WIFI = "sp_app_auto_update_when_wifi";
    public static final String SP_G = "sp_app_auto_update_when_g";

    @Override
    public void onComplete() {
        Context context = Hippius.getApplicationContext();
        if (context == null || !allowed(context)) {
            return;
        }
        ArrayList<Application> outdated = new ArrayList<>();
        // All stored copies are read once up front, so the nested loop below does not query the
        // database for each app.
        ArrayList<TApplication> copies = new ArrayList<>(GreenDaoManager.getInstance().getDaoSession().getTApplicationDao().loadAll());
        for (Application application : AppCenter.getInstance().getAppApplications()) {
            for (TApplication copy : copies) {
                // Example: a catalogue app at version "2.1" with a stored copy at "2.0" counts as
                // outdated. A catalogue app with no version, or with no stored copy, is skipped.
                if (copy.getMenuId().equals(application.getMenuId()) && application.getMenuVersion() != null
                        && !application.getMenuVersion().equals(copy.getMenuVersion())) {
                    outdated.add(application);
                }
            }
        }
        if (!outdated.isEmpty()) {
            // The service is started only when there is something to download.
            context.startService(new Intent(context, AppDownloadService.class).putExtra(AppDownloadService.EXTRA_APP_LIST, outdated));
        }
    }

    /**
     * Wi-Fi uses a default of on and mobile data a default of off. Any other connected network
     * type returns false.
     */
    static boolean allowed(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both end in false below.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return false;
        }
        if (network.getType() == ConnectivityManager.TYPE_WIFI) {
            return SPConfig.getBoolean(SP_WIFI, true);
        }
        return network.getType() == ConnectivityManager.TYPE_MOBILE && SPConfig.getBoolean(SP_G, false);
    }
}
