package com.zennomex.messages.fragment;

import com.zennomex.messages.presenter.SearchPresenter.Kind;

/**
 * Colleagues by name, number or phone, through the contacts employee search.
 */
public class ContactSearchFragment extends BaseSearchFragment {

    public static ContactSearchFragment newInstance() {
        return new ContactSearchFragment();
    }

    @Override
    protected Kind[] kinds() {
        return new Kind[]{Kind.CONTACT};
    }
}
