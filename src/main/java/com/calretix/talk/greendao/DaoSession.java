/*
 * Sets up a greenDAO session that manages a single entity, UserShow. The constructor clones the
 * UserShowDao config from the shared map, gives the clone an identity scope of the requested type,
 * builds the DAO on it and registers it for UserShow.
 */
package com.calretix.talk.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userShowDaoConfig;

    private final UserShowDao userShowDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone keeps the identity scope set next private to this session instead of altering
        // the config shared through daoConfigMap.
        userShowDaoConfig = daoConfigMap.get(UserShowDao.class).clone();
        userShowDaoConfig.initIdentityScope(type);

        userShowDao = new UserShowDao(userShowDaoConfig, this);

        registerDao(UserShow.class, userShowDao);
    }

    public void clear() {
        userShowDaoConfig.getIdentityScope().clear();
    }

    public UserShowDao getUserShowDao() {
        return userShowDao;
    }

}
