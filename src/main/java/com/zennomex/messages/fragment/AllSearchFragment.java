package com.zennomex.messages.fragment;

import com.zennomex.baselibrary.config.Constants;
import com.zennomex.messages.presenter.SearchPresenter.Kind;

/**
 * Every kind of search, a few rows each; with the chat switched off only channels and their messages.
 */
public class AllSearchFragment extends BaseSearchFragment {

    public static AllSearchFragment newInstance() {
        return new AllSearchFragment();
    }

    @Override
    protected Kind[] kinds() {
        return Constants.IM_ENABLE ? new Kind[]{Kind.CONTACT, Kind.GROUP, Kind.IM, Kind.CHANNEL, Kind.MESSAGE} : new Kind[]{Kind.CHANNEL, Kind.MESSAGE};
    }

    @Override
    protected int limit() {
        return 3;
    }
}
