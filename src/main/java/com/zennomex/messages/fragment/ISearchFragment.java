/*
 * Lets a search screen pass a new query to a tab.
 */
package com.zennomex.messages.fragment;

public interface ISearchFragment {

    void search(String query);
}
