/*
 * Gives a singleton access to the current account's greenDAO database. initDbHelp names the
 * database after JPersenter.mAccount and opens it through JDaoManager, and every other method
 * takes its DAO from JDaoManager's session rather than from the daoSession field. The stored data
 * covers one-key game accounts, with the write paths clearing the in-use flag of a game's other
 * accounts. It also covers link records matched by day number, save states listed newest first,
 * and per-image pick counters that restart at zero on a new calendar day.
 */
package cn.soltenex.android.db;

import cn.soltenex.android.db.base.JDaoManager;
import cn.soltenex.android.db.entity.FavPickOrder;
import cn.soltenex.android.db.entity.LinkInfo;
import cn.soltenex.android.db.entity.OneKeyGameSaveEntity;
import cn.soltenex.android.db.entity.SaveState;
import cn.soltenex.android.db.gen.DaoSession;
import cn.soltenex.android.db.gen.FavPickOrderDao;
import cn.soltenex.android.db.gen.LinkInfoDao;
import cn.soltenex.android.db.gen.OneKeyGameSaveEntityDao;
import cn.soltenex.android.db.gen.SaveStateDao;
import cn.soltenex.android.ji.JPersenter;

import com.blankj.utilcode.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.List;

import timber.log.Timber;

public class JDBHelper{
    private static JDBHelper mDBbHelper;
    public DaoSession daoSession;

    /**
     * Lazily creates the single instance, checking again under the class lock so that concurrent
     * first calls do not build two.
     */
    public static JDBHelper instance() {
        if (mDBbHelper == null) {
            synchronized (JDBHelper.class) {
                if (mDBbHelper == null) {
                    mDBbHelper = new JDBHelper();
                }
            }
        }
        return mDBbHelper;
    }

    private JDBHelper (){
    }

    public void initDbHelp() {
        // Each account gets its own database file, named "ji_" + account + ".db", so switching
        // accounts means calling this again.
        String dbName = "ji_" + JPersenter.mAccount + ".db";
        JDaoManager.getInstance().init(dbName);
        daoSession = JDaoManager.getInstance().getDaoSession() ;
        JDaoManager.getInstance().setDebug(true);
        closeDataBase();
        Timber.d("初始化JY数据库 ## " + JPersenter.mAccount + " .........");
    }

    public void closeDataBase() {
        JDaoManager.getInstance().closeDataBase();
    }

    /**
     * Existing rows for the same game are written with isUse 0 first, and saveEntity is written
     * last. If it shares a key with one of them, its own values replace that row.
     */
    public void insertOrUpdateOneKeyGame(OneKeyGameSaveEntity saveEntity) {
        OneKeyGameSaveEntityDao oneKeyGameSaveEntityDao = JDaoManager.getInstance().getDaoSession().getOneKeyGameSaveEntityDao();
        List<OneKeyGameSaveEntity> oneKeyGameSaveEntities = oneKeyGameSaveEntityDao.queryBuilder().where(OneKeyGameSaveEntityDao.Properties.GameId.eq(saveEntity.getGameId())).list();
        for (OneKeyGameSaveEntity entitie : oneKeyGameSaveEntities) {
            entitie.setIsUse(0);
        }
        oneKeyGameSaveEntityDao.insertOrReplaceInTx(oneKeyGameSaveEntities);
        oneKeyGameSaveEntityDao.insertOrReplace(saveEntity);
    }

    /**
     * Returns null when no row for the game has isUse 1, and also when the query throws. With
     * greenDAO, unique() throws if more than one row matches.
     */
    public OneKeyGameSaveEntity getOneKeyGameAccount(long gameId) {
        OneKeyGameSaveEntity oneKeyGameSaveEntity  = null;
        try {
            OneKeyGameSaveEntityDao oneKeyGameSaveEntityDao = JDaoManager.getInstance().getDaoSession().getOneKeyGameSaveEntityDao();
            oneKeyGameSaveEntity = oneKeyGameSaveEntityDao.queryBuilder().where(OneKeyGameSaveEntityDao.Properties.GameId.eq(gameId)
                    , OneKeyGameSaveEntityDao.Properties.IsUse.eq(1)).unique();
        } catch (Exception e) {
        }
        return oneKeyGameSaveEntity;
    }

    public List<OneKeyGameSaveEntity> getOneKeyGameAccountList(long gameId) {
        OneKeyGameSaveEntityDao oneKeyGameSaveEntityDao = JDaoManager.getInstance().getDaoSession().getOneKeyGameSaveEntityDao();
        List<OneKeyGameSaveEntity> oneKeyGameSaveEntities = oneKeyGameSaveEntityDao.queryBuilder().where(OneKeyGameSaveEntityDao.Properties.GameId.eq(gameId)).list();
        return oneKeyGameSaveEntities;
    }

    public void deleteOneKeyGameAccount(long accountId) {
        OneKeyGameSaveEntityDao oneKeyGameSaveEntityDao = JDaoManager.getInstance().getDaoSession().getOneKeyGameSaveEntityDao();
        // The delete runs directly in SQL, and entities already cached in the session are not
        // detached.
        oneKeyGameSaveEntityDao.queryBuilder().where(OneKeyGameSaveEntityDao.Properties.Id.eq(accountId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Marks only the account whose id equals accountId as in use and writes every account of the
     * game back in one transaction. If accountId does not belong to the game, all of the game's
     * accounts end with isUse 0.
     */
    public void setOneKeyGameAccountInUse(long accountId, long gameId) {
        OneKeyGameSaveEntityDao oneKeyGameSaveEntityDao = JDaoManager.getInstance().getDaoSession().getOneKeyGameSaveEntityDao();
        List<OneKeyGameSaveEntity> oneKeyGameSaveEntities = oneKeyGameSaveEntityDao.queryBuilder().where(OneKeyGameSaveEntityDao.Properties.GameId.eq(gameId)).list();
        for (OneKeyGameSaveEntity oneKeyGameSaveEntity: oneKeyGameSaveEntities){
            if (oneKeyGameSaveEntity.getId() == accountId)
                oneKeyGameSaveEntity.setIsUse(1);
            else
                oneKeyGameSaveEntity.setIsUse(0);
        }
        oneKeyGameSaveEntityDao.insertOrReplaceInTx(oneKeyGameSaveEntities);
    }

    public void insertOrUpdateLinkInfo(LinkInfo linkInfo) {
        LinkInfoDao linkInfoDao = JDaoManager.getInstance().getDaoSession().getLinkInfoDao();
        linkInfoDao.insertOrReplace(linkInfo);
    }

    public List<LinkInfo> getLinkInfoListIn24Hour() {
        LinkInfoDao linkInfoDao = JDaoManager.getInstance().getDaoSession().getLinkInfoDao();
        // This is whole days since the Unix epoch in UTC. For example, 1,700,000,000,000 ms /
        // 86,400,000 = 19675, so only rows whose Exited equals 19675 are returned, newest _id
        // first.
        long nowDays = System.currentTimeMillis() / (1000 * 60 * 60 * 24);
        List<LinkInfo> linkInfoList = linkInfoDao.queryBuilder().where(LinkInfoDao.Properties.Exited.eq(nowDays))
                .orderDesc(LinkInfoDao.Properties._id).list();
        return linkInfoList;
    }

    public void insertOrUpdateSaveState(List<SaveState> saveStateList) {
        SaveStateDao saveStateDao = JDaoManager.getInstance().getDaoSession().getSaveStateDao();
        saveStateDao.insertOrReplaceInTx(saveStateList);
    }

    public List<SaveState> getSaveStateList() {
        SaveStateDao saveStateDao = JDaoManager.getInstance().getDaoSession().getSaveStateDao();
        List<SaveState> saveStateList = saveStateDao.queryBuilder().orderDesc(SaveStateDao.Properties.LsaveTime).list();
        return saveStateList;
    }

    /**
     * The date is formatted in the default time zone and compared as text. A missing row produces
     * a new record with count 0 that is not saved here, while a row from an earlier day is reset
     * to 0 and written back.
     */
    public FavPickOrder getFavPickOrder(long imgId) {
        FavPickOrderDao favPickOrderDao = JDaoManager.getInstance().getDaoSession().getFavPickOrderDao();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        String now = TimeUtils.getNowString(sf);

        FavPickOrder favPickOrder = favPickOrderDao.queryBuilder().where(FavPickOrderDao.Properties.ImgId.eq(imgId)).unique();
        Timber.d("getFavPickOrder :" + favPickOrder);
        if (favPickOrder == null) {
            favPickOrder = new FavPickOrder();
            favPickOrder.setImgId(imgId);
            favPickOrder.setPickedCount(0);
            favPickOrder.setDate(now);
        } else if (!favPickOrder.getDate().equals(now)){
            // a new day resets the pick count
            favPickOrder.setDate(now);
            favPickOrder.setPickedCount(0);
            favPickOrderDao.insertOrReplaceInTx(favPickOrder);
        }
        Timber.d("getFavPickOrder return :" + favPickOrder);
        return favPickOrder;
    }

    /**
     * The count goes through getFavPickOrder first, so a new image or a stale day starts from 0.
     * For example, a row holding 5 from an earlier day becomes 1 after this call.
     */
    public void addFavPickOrderCount(long imgId) {
        FavPickOrderDao favPickOrderDao = JDaoManager.getInstance().getDaoSession().getFavPickOrderDao();
        FavPickOrder favPickOrder = getFavPickOrder(imgId);
        favPickOrder.setPickedCount(favPickOrder.getPickedCount() + 1);
        favPickOrderDao.insertOrReplaceInTx(favPickOrder);
    }

    /**
     * This overwrites the day's count after getFavPickOrder has applied any date reset, and it
     * creates the row if none exists.
     */
    public void setFavPickOrderCount(long imgId, int count) {
        FavPickOrderDao favPickOrderDao = JDaoManager.getInstance().getDaoSession().getFavPickOrderDao();
        FavPickOrder favPickOrder = getFavPickOrder(imgId);
        favPickOrder.setPickedCount(count);
        favPickOrderDao.insertOrReplaceInTx(favPickOrder);
    }
}
