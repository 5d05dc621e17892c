package com.zennomex.baselibrary.activity;

/**
 * The view side of an activity screen.
 */
public interface IBaseActivity {
}
