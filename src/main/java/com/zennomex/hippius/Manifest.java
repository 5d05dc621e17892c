/*
 * Permission names, each built from the application id, then .permission., then a name.
 */
package com.zennomex.hippius;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "cn.zmi.app.permission.JPUSH_MESSAGE";
    public static final String MIPUSH_RECEIVE = "cn.zmi.app.permission.MIPUSH_RECEIVE";
    public static final String PROCESS_PUSH_MSG = "cn.zmi.app.permission.PROCESS_PUSH_MSG";
    public static final String PUSH_PROVIDER = "cn.zmi.app.permission.PUSH_PROVIDER";
    public static final String PUSH_WRITE_PROVIDER = "cn.zmi.app.permission.PUSH_WRITE_PROVIDER";
  }
}
