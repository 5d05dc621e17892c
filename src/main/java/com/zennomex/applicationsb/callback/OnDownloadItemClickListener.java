/*
 * Receives the actions of a download-list row: update, open, pause, uninstall and the
 * version-detail link, each with the row position and its application.
 */
package com.zennomex.applicationsb.callback;

import com.zennomex.baselibrary.bean.Application;

public interface OnDownloadItemClickListener {

    void onUpdateClick(int position, Application application);

    void onOpenClick(int position, Application application);

    void onPauseClick(int position, Application application);

    void onUninstallClick(int position, Application application);

    void onViewVersionDetailUrl(int position, Application application);
}
