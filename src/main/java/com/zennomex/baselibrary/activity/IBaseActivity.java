/*
 * Marker interface for the views a BasePresenter attaches to; it declares no methods.
 */
package com.zennomex.baselibrary.activity;

public interface IBaseActivity {
}
