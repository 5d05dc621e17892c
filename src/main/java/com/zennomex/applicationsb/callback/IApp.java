/*
 * Answers, for an application, whether it needs an update and whether it is new.
 */
package com.zennomex.applicationsb.callback;

import com.zennomex.baselibrary.bean.Application;

public interface IApp {

    boolean needUpdate(Application application);

    boolean isNewApp(Application application);
}
