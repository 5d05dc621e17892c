package com.zennomex.baselibrary.dto;

/**
 * Body or answer of an older endpoint the app no longer calls.
 */
public class MsgOp {
}
