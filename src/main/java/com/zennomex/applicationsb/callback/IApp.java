package com.zennomex.applicationsb.callback;

import com.zennomex.baselibrary.bean.Application;

/**
 * What an app grid asks its page about an app: the update mark and the "new" dot.
 */
public interface IApp {

    boolean needUpdate(Application application);

    boolean isNewApp(Application application);
}
