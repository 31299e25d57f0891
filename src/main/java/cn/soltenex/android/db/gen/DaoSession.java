/*
 * Builds one greenDAO session over a shared database. For each of the four DAOs it copies the
 * configuration from the master's map, gives the copy an identity scope of the requested type,
 * creates the DAO on that copy and registers it under its entity class. Callers then reach each
 * DAO through its getter.
 */
package cn.soltenex.android.db.gen;

import cn.soltenex.android.db.entity.FavPickOrder;
import cn.soltenex.android.db.entity.LinkInfo;
import cn.soltenex.android.db.entity.OneKeyGameSaveEntity;
import cn.soltenex.android.db.entity.SaveState;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Session of the four DAOs; each DAO works on its own copy of the master's DaoConfig.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig favPickOrderDaoConfig;
    private final DaoConfig linkInfoDaoConfig;
    private final DaoConfig oneKeyGameSaveEntityDaoConfig;
    private final DaoConfig saveStateDaoConfig;

    private final FavPickOrderDao favPickOrderDao;
    private final LinkInfoDao linkInfoDao;
    private final OneKeyGameSaveEntityDao oneKeyGameSaveEntityDao;
    private final SaveStateDao saveStateDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity cache apart from other sessions built from the
        // same map. The map needs an entry for each of the four DAO classes; otherwise get returns
        // null and clone throws a NullPointerException.
        favPickOrderDaoConfig = daoConfigMap.get(FavPickOrderDao.class).clone();
        favPickOrderDaoConfig.initIdentityScope(type);

        linkInfoDaoConfig = daoConfigMap.get(LinkInfoDao.class).clone();
        linkInfoDaoConfig.initIdentityScope(type);

        oneKeyGameSaveEntityDaoConfig = daoConfigMap.get(OneKeyGameSaveEntityDao.class).clone();
        oneKeyGameSaveEntityDaoConfig.initIdentityScope(type);

        saveStateDaoConfig = daoConfigMap.get(SaveStateDao.class).clone();
        saveStateDaoConfig.initIdentityScope(type);

        // DAOs are created only after their configs carry an identity scope, because each DAO
        // works on the config it is handed.
        favPickOrderDao = new FavPickOrderDao(favPickOrderDaoConfig, this);
        linkInfoDao = new LinkInfoDao(linkInfoDaoConfig, this);
        oneKeyGameSaveEntityDao = new OneKeyGameSaveEntityDao(oneKeyGameSaveEntityDaoConfig, this);
        saveStateDao = new SaveStateDao(saveStateDaoConfig, this);

        // Registering by entity class lets the session's generic insert, load and delete calls
        // find the matching DAO for an entity.
        registerDao(FavPickOrder.class, favPickOrderDao);
        registerDao(LinkInfo.class, linkInfoDao);
        registerDao(OneKeyGameSaveEntity.class, oneKeyGameSaveEntityDao);
        registerDao(SaveState.class, saveStateDao);
    }

    public FavPickOrderDao getFavPickOrderDao() {
        return favPickOrderDao;
    }

    public LinkInfoDao getLinkInfoDao() {
        return linkInfoDao;
    }

    public OneKeyGameSaveEntityDao getOneKeyGameSaveEntityDao() {
        return oneKeyGameSaveEntityDao;
    }

    public SaveStateDao getSaveStateDao() {
        return saveStateDao;
    }
}
