package com.zennomex.baselibrary.fragment;

import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.bean.Organization;

/**
 * The page that hosts shortcut cards (a sub-app's web page inside a card), as the card's web page
 * sees it through the bridge. pos is the card's index in its container.
 */
public interface IShortCutAppFragment {

    String getTenantId();

    Organization getOrganization();

    void fullScreenWeb(int pos);

    void smallScreenWeb();

    boolean isFullScreenWeb();

    void setScreenWebHeight(int pos, int height);

    void addShortCutAppDownloadListener(int pos, Application application);
}
