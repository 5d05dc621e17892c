package com.zennomex.applicationsb.fragment;

/**
 * The app-centre page as its header sees it.
 */
public interface IApplicationBFragment {

    boolean isRefreshing();
}
