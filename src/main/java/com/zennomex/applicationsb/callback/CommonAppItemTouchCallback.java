/*
 * Lets the user drag to reorder the common apps, with swiping turned off; each accepted move is
 * passed on to CommonAppAdapter.onItemMove.
 */
package com.zennomex.applicationsb.callback;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zennomex.applicationsb.adapter.CommonAppAdapter;

/**
 * Drag (after a long press, while enabled) reorders the common apps in any direction; no swipe.
 */
public class CommonAppItemTouchCallback extends ItemTouchHelper.Callback {

    private final CommonAppAdapter adapter;
    /**
     * Defaults to false, so a long press starts no drag until setLongPressDragEnabled(true) is
     * called.
     */
    private boolean longPressDragEnabled;

    public CommonAppItemTouchCallback(CommonAppAdapter adapter) {
        this.adapter = adapter;
    }

    public void setLongPressDragEnabled(boolean longPressDragEnabled) {
        this.longPressDragEnabled = longPressDragEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // All four directions are allowed so an item can move to any neighbouring cell, such as in
        // a grid; the 0 passed as swipe flags matches isItemViewSwipeEnabled returning false.
        int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(drag, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // The adapter moves the item between the two adapter positions. Returning true tells
        // ItemTouchHelper the holder now sits at the target position, so the drag can keep going
        // past further targets.
        adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    /**
     * Left empty because swipe is disabled, so ItemTouchHelper never calls this.
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
