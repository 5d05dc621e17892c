package com.zennomex.baselibrary;

import android.app.Application;

import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.LoginInfoKeeper;
import com.zennomex.baselibrary.modules.BaseAppLogic;

import java.util.ArrayList;
import java.util.List;

/**
 * The base Application: sets up Hippius, then runs the start-up logic of the modules in order.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Hippius.init(this);
        LoginInfoKeeper.restore();
        for (Class<? extends BaseAppLogic> logicClass : getAppLogics()) {
            try {
                BaseAppLogic logic = logicClass.newInstance();
                logic.setApplication(this);
                logic.onCreate();
            } catch (InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The modules' start-up logic classes, in the order they run.
     */
    protected List<Class<? extends BaseAppLogic>> getAppLogics() {
        return new ArrayList<>();
    }
}
