/*
 * A search tab that runs only the chat search and lists every conversation found.
 */
package com.zennomex.messages.fragment;

import com.zennomex.messages.presenter.SearchPresenter.Kind;

public class IMSearchFragment extends BaseSearchFragment {

    public static IMSearchFragment newInstance() {
        return new IMSearchFragment();
    }

    @Override
    protected Kind[] kinds() {
        return new Kind[]{Kind.IM};
    }
}
