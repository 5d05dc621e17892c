/*
 * Passes false to JCollectionAuth.setAuth for the application once the base class's onCreate has
 * run.
 */
package com.zennomex.messages;

import cn.jiguang.api.utils.JCollectionAuth;

import com.zennomex.baselibrary.modules.BaseAppLogic;

public class JiguangInitLogic extends BaseAppLogic {
    private static final String TAG = "JiguangInitLogic";

    @Override
    public void onCreate() {
        super.onCreate();
        JCollectionAuth.setAuth(mApplication, false);
    }
}
