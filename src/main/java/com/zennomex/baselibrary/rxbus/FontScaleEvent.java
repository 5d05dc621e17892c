package com.zennomex.baselibrary.rxbus;

/**
 * 修改字体大小事件
 */
public class FontScaleEvent {
}
