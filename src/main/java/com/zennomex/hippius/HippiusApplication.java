package com.zennomex.hippius;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.Consts;
import com.zennomex.baselibrary.BaseApplication;
import com.zennomex.baselibrary.modules.BaseAppLogic;
import com.zennomex.messages.JiguangInitLogic;
import com.zennomex.messages.MessageAppLogic;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class HippiusApplication extends BaseApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        DelegateClassloader.inject(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // ARouter reads the route classes of this version from its cache instead of scanning the
        // dex files: those of arouter-api and those arouter-compiler made for this module.
        String routes = Consts.ROUTE_ROOT_PAKCAGE + Consts.DOT + Consts.SDK_NAME + Consts.SEPARATOR;
        getSharedPreferences(Consts.AROUTER_SP_CACHE_KEY, MODE_PRIVATE).edit()
                .putStringSet(Consts.AROUTER_SP_KEY_MAP, new HashSet<>(Arrays.asList(
                        routes + Consts.SUFFIX_ROOT + Consts.SEPARATOR + "arouterapi",
                        routes + Consts.SUFFIX_PROVIDERS + Consts.SEPARATOR + "arouterapi",
                        routes + Consts.SUFFIX_ROOT + Consts.SEPARATOR + "hippius",
                        routes + Consts.SUFFIX_PROVIDERS + Consts.SEPARATOR + "hippius")))
                .putString(Consts.LAST_VERSION_NAME, BuildConfig.VERSION_NAME)
                .putInt(Consts.LAST_VERSION_CODE, BuildConfig.VERSION_CODE)
                .commit();
        ARouter.init(this);
    }

    /**
     * Push consent is withheld first (JiguangInitLogic), then granted with push started in the main
     * process and the IM set up (MessageAppLogic): the other order would withdraw it again.
     */
    @Override
    protected List<Class<? extends BaseAppLogic>> getAppLogics() {
        return Arrays.asList(JiguangInitLogic.class, MessageAppLogic.class);
    }
}
