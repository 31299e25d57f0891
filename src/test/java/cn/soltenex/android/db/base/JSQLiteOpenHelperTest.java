/*
 * Checks that a schema upgrade keeps existing favourite-pick rows and fills the newer column. The
 * test builds the current database, replaces FAV_PICK_ORDER with the older layout holding one row,
 * runs onUpgrade from one version below, and reads the row back through greenDAO.
 */
package cn.soltenex.android.db.base;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import cn.soltenex.android.db.entity.FavPickOrder;
import cn.soltenex.android.db.gen.DaoMaster;

import com.pellerel.xframe.BaseApplication;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class JSQLiteOpenHelperTest {

    @Test
    public void upgradeKeepsRowsAndFillsNewColumns() {
        JSQLiteOpenHelper helper = new JSQLiteOpenHelper("ji_upgrade.db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        // A table of an older schema: no PICKED_COUNT column yet.
        db.execSQL("DROP TABLE \"FAV_PICK_ORDER\"");
        db.execSQL("CREATE TABLE \"FAV_PICK_ORDER\" (\"_id\" INTEGER PRIMARY KEY, \"IMG_ID\" INTEGER NOT NULL, \"DATE\" TEXT)");
        db.execSQL("INSERT INTO \"FAV_PICK_ORDER\" (\"IMG_ID\", \"DATE\") VALUES (?, ?)", new Object[]{9, "2024-05-01"});

        // Called directly with the version pair, because the file already stands at the current
        // version and reopening it would not upgrade it.
        helper.onUpgrade(new StandardDatabase(db), DaoMaster.SCHEMA_VERSION - 1, DaoMaster.SCHEMA_VERSION);

        List<FavPickOrder> orders = new DaoMaster(db).newSession().getFavPickOrderDao().loadAll();
        assertEquals(1, orders.size());
        assertEquals(9, orders.get(0).getImgId());
        assertEquals("2024-05-01", orders.get(0).getDate());
        // The column that was missing before the upgrade reads 0 for the migrated row.
        assertEquals(0, orders.get(0).getPickedCount());
        helper.close();
    }
}
