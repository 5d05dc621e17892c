/*
 * Holds the DAO of the T_APPLICATION table for one session. The constructor copies the shared
 * config that DaoMaster registered. It gives the copy its own identity scope, builds the DAO on it
 * and registers the DAO for TApplication entities.
 */
package com.zennomex.baselibrary.greendao.gen;

import com.zennomex.baselibrary.greendao.bean.TApplication;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * The DAOs of one database, as greenDAO's generator would write it.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig tApplicationDaoConfig;
    private final TApplicationDao tApplicationDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloned so each session gets its own identity cache. The get returns null, and this line
        // throws, unless DaoMaster registered TApplicationDao.
        tApplicationDaoConfig = daoConfigMap.get(TApplicationDao.class).clone();
        tApplicationDaoConfig.initIdentityScope(type);
        tApplicationDao = new TApplicationDao(tApplicationDaoConfig, this);
        // Lets the session's generic insert, load and delete calls find this DAO from a
        // TApplication object.
        registerDao(TApplication.class, tApplicationDao);
    }

    public TApplicationDao getTApplicationDao() {
        return tApplicationDao;
    }
}
