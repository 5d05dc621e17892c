package com.zennomex.applicationsb.callback;

import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.bean.MenuUnReadInfo;
import com.zennomex.baselibrary.bean.Organization;

import java.util.ArrayList;

/**
 * What AppCenter tells the pages as its data arrives (on the main thread); a page overrides what
 * it shows.
 */
public interface AppListener {

    default void onOrganizations(ArrayList<Organization> organizations, boolean isCache) {
    }

    default void onCommonApplications(ArrayList<Application> applications) {
    }

    default void onShortcutApplications(ArrayList<Application> applications, boolean isFirst) {
    }

    default void onMaintenanceInfo() {
    }

    default void onMenuUnReadInfos(ArrayList<MenuUnReadInfo> menuUnReadInfos) {
    }

    default void onHotApplications(ArrayList<Application> applications) {
    }

    default void onComplete() {
    }

    default void onError(int errorCode, String error) {
    }
}
