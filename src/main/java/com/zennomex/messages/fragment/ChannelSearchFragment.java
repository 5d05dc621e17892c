package com.zennomex.messages.fragment;

import com.zennomex.messages.presenter.SearchPresenter.Kind;

/**
 * The followed channels by name and their messages holding the keyword.
 */
public class ChannelSearchFragment extends BaseSearchFragment {

    public static ChannelSearchFragment newInstance() {
        return new ChannelSearchFragment();
    }

    @Override
    protected Kind[] kinds() {
        return new Kind[]{Kind.CHANNEL, Kind.MESSAGE};
    }
}
