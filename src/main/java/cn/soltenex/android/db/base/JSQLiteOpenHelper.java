/*
 * Opens the generated greenDAO schema on the application context and, when the version goes up,
 * migrates existing data through MigrationHelper. The listener lets MigrationHelper drop and
 * re-create tables through DaoMaster's generated methods, and only the LinkInfo and FavPickOrder
 * DAO classes are passed to it.
 */
package cn.soltenex.android.db.base;

import android.database.sqlite.SQLiteDatabase;

import cn.soltenex.android.db.gen.DaoMaster;
import cn.soltenex.android.db.gen.FavPickOrderDao;
import cn.soltenex.android.db.gen.LinkInfoDao;

import com.pellerel.xframe.BaseApplication;
import com.pellerel.xframe.db.MigrationHelper;

import org.greenrobot.greendao.database.Database;

import timber.log.Timber;

public class JSQLiteOpenHelper extends DaoMaster.OpenHelper {

    public JSQLiteOpenHelper(String name, SQLiteDatabase.CursorFactory factory) {
        // The context always comes from BaseApplication, not from the caller.
        super(BaseApplication.getInstance(), name, factory);

    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {



        // 判断老版本进行升级
        Timber.d( "onUpgrade " + oldVersion + "---先前和更新之后的版本---" + newVersion);
        // Equal or lower versions skip migration entirely.
        if (oldVersion < newVersion) {
            Timber.d( "onUpgrade" + oldVersion + "---先前和更新之后的版本---" + newVersion);

            MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
                @Override
                public void onCreateAllTables(Database db, boolean ifNotExists) {
                    DaoMaster.createAllTables(db, ifNotExists);
                }
                @Override
                public void onDropAllTables(Database db, boolean ifExists) {
                    DaoMaster.dropAllTables(db, ifExists);
                }
            }, LinkInfoDao.class,FavPickOrderDao.class);


        }

    }
}
