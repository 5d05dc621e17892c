package com.zennomex.applicationsb.callback;

/**
 * A tap on a list row; onOperationClick is the add/remove button of a row in edit mode.
 */
public interface OnItemClickListener {

    void onItemClick(int position);

    default void onOperationClick(int position, int operation) {
    }
}
