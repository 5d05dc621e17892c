/*
 * Keeps one greenDAO session on the database file "hippius.db" and hands it out through
 * getInstance. A new manager, with a new helper and session, is built when none exists yet. It is
 * also rebuilt when Hippius reports a different application context object than the one captured
 * at construction. getInstance is synchronized, so concurrent callers get the same instance.
 */
package com.zennomex.baselibrary.greendao;

import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.greendao.gen.DaoMaster;
import com.zennomex.baselibrary.greendao.gen.DaoSession;

public class GreenDaoManager {

    private static GreenDaoManager instance;
    /**
     * Captured once. getInstance compares it by reference, not with equals.
     */
    private final Object context = Hippius.getApplicationContext();
    private final DaoSession daoSession;

    private GreenDaoManager() {
        // DevOpenHelper drops and recreates every table on a schema version change, so stored rows
        // do not survive an upgrade.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(Hippius.getApplicationContext(), "hippius.db");
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static synchronized GreenDaoManager getInstance() {
        if (instance == null || instance.context != Hippius.getApplicationContext()) {
            instance = new GreenDaoManager();
        }
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
