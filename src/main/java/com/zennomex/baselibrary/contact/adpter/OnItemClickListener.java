/*
 * Callback that receives the position of a tapped list item.
 */
package com.zennomex.baselibrary.contact.adpter;

public interface OnItemClickListener {

    void onItemClick(int index);
}
