/*
 * Keeps one process-wide manager that opens the greenDAO database named by init and hands out
 * DaoMaster and DaoSession objects on it. init must run before the first getJDaoMaster, because
 * the helper is built lazily from DB_NAME and keeps that name until closeDataBase drops it. Every
 * getDaoSession builds a fresh DaoMaster and session over the same cached helper.
 */
package cn.soltenex.android.db.base;

import android.database.sqlite.SQLiteDatabase;

import cn.soltenex.android.db.gen.DaoMaster;
import cn.soltenex.android.db.gen.DaoSession;

import com.pellerel.xframe.db.MigrationHelper;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * dao基类
 *
 *
 * 每次启动APP时,会在第一次使用greenDao数据库的时候 调用SQLiteOpenHelper的onCreate()或onUpgrade()这两个方法
 */
public class JDaoManager {
    private static volatile JDaoManager mJDaoManager;
    private volatile SQLiteDatabase db;
    private JSQLiteOpenHelper mJHelper;
    /**
     * 需要操作那个数据库,就传入哪个数据库的名字即可
     */
    private String DB_NAME;

    /**
     * Double-checked locking: the volatile field lets a thread that skips the lock see a fully
     * built instance.
     */
    public static JDaoManager getInstance() {
        if (mJDaoManager == null) {
            synchronized (JDaoManager.class) {
                if (mJDaoManager == null) {
                    mJDaoManager = new JDaoManager();
                }

            }
        }
        return mJDaoManager;
    }
    /**
     * @param path 数据库名字
     */
    public void init(String path){
        DB_NAME=path;
    }

    /**
     * 连接数据库的dao
     */
    public DaoMaster getJDaoMaster() {
        MigrationHelper.DEBUG=true;
        if (mJHelper==null){
            mJHelper=new JSQLiteOpenHelper(DB_NAME,null);
        }
        // The first open through a new helper is what runs onCreate or onUpgrade.
        db = mJHelper.getWritableDatabase();
        DaoMaster mJDaoMaster = new DaoMaster(db);
        return mJDaoMaster;
    }

    /**
     * 连接表格的数据
     */
    public DaoSession getDaoSession() {
        DaoSession mJDaoSession = getJDaoMaster().newSession();
        return mJDaoSession;
    }

    public void setDebug(boolean open) {
        QueryBuilder.LOG_SQL = open;
        QueryBuilder.LOG_VALUES = open;
    }

    /**
     * 用于关闭数据库
     */
    public void closeDataBase(){
        closeHelper();
    }

    private void closeHelper() {
        if (mJHelper != null) {
            mJHelper.close();
            // Clearing the reference makes the next getJDaoMaster build and open a new helper.
            mJHelper = null;
        }
    }


}
