package com.zennomex.messages.fragment;

/**
 * A search tab: runs the query the search screen hands it.
 */
public interface ISearchFragment {

    void search(String query);
}
