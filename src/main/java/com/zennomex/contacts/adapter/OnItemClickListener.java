/*
 * Receives the adapter position of a tapped UnitEmployeeAdapter row.
 */
package com.zennomex.contacts.adapter;

public interface OnItemClickListener {

    void onItemClick(int position);
}
