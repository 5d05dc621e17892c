package com.zennomex.messages.fragment;

import com.zennomex.baselibrary.fragment.IBaseFragment;
import com.zennomex.messages.presenter.SearchPresenter;

import java.util.List;

public interface ISearchView extends IBaseFragment {

    /** What one kind of search found for query: beans of that kind; null when it failed. */
    void onResults(SearchPresenter.Kind kind, String query, List<?> found);
}
