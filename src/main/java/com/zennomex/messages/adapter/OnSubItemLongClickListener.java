package com.zennomex.messages.adapter;

/**
 * Taps on the rows of a message stream: a whole message, or one entry (childPosition) of a card.
 */
public interface OnSubItemLongClickListener {

    void onItemClick(int position);

    void onItemLongClick(int position);

    void onChildClickListener(int position, int childPosition);

    void onChildLongClickListener(int position, int childPosition);
}
