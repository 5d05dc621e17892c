package com.zennomex.baselibrary.rxbus;

/**
 * The home page shows all common apps on several pages (open) or two rows of them.
 */
public class MultiPageEvent {

    public boolean open;
}
