package com.zennomex.messages.fragment;

import com.zennomex.messages.presenter.SearchPresenter.Kind;

/**
 * The user's chat histories holding the keyword.
 */
public class IMSearchFragment extends BaseSearchFragment {

    public static IMSearchFragment newInstance() {
        return new IMSearchFragment();
    }

    @Override
    protected Kind[] kinds() {
        return new Kind[]{Kind.IM};
    }
}
