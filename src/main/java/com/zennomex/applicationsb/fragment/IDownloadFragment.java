package com.zennomex.applicationsb.fragment;

import com.zennomex.baselibrary.bean.Application;

/**
 * What the download list asks its page: whether an app needs a download, whether a copy of it is
 * on the device.
 */
public interface IDownloadFragment {

    boolean needUpdate(Application application);

    boolean hasOldVersion(String menuId);
}
