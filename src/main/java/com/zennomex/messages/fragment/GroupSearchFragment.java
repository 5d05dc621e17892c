/*
 * A search tab that runs only the group search and lists every group found.
 */
package com.zennomex.messages.fragment;

import com.zennomex.messages.presenter.SearchPresenter.Kind;

public class GroupSearchFragment extends BaseSearchFragment {

    public static GroupSearchFragment newInstance() {
        return new GroupSearchFragment();
    }

    @Override
    protected Kind[] kinds() {
        return new Kind[]{Kind.GROUP};
    }
}
