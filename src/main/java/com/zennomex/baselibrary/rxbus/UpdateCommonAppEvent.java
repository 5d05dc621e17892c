package com.zennomex.baselibrary.rxbus;

/**
 * A common app added or removed (operation is AppSearchAdapter's OPERATION_*) from the search.
 */
public class UpdateCommonAppEvent {

    public String menuId;
    public int operation;
    public boolean fromArea;

    public UpdateCommonAppEvent(String menuId, int operation, boolean fromArea) {
        this.menuId = menuId;
        this.operation = operation;
        this.fromArea = fromArea;
    }
}
