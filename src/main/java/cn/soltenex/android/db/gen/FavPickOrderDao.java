/*
 * Maps FavPickOrder entities to the four-column FAV_PICK_ORDER table for greenDAO. It creates and
 * drops the table, binds an entity's fields to statement parameters, and reads rows back from a
 * cursor at a given offset. After an insert it writes the new row id into the entity. Column
 * positions 0 to 3 are shared by Properties, the CREATE statement, bindValues and both readEntity
 * forms, so a column change must touch all of them together.
 */
package cn.soltenex.android.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.soltenex.android.db.entity.FavPickOrder;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FAV_PICK_ORDER" (entity FavPickOrder).
 */
public class FavPickOrderDao extends AbstractDao<FavPickOrder, Long> {

    public static final String TABLENAME = "FAV_PICK_ORDER";

    /**
     * Properties of entity FavPickOrder.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only _id is the primary key and is a nullable Long; inserting with a null _id lets
         * SQLite assign the row id.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property ImgId = new Property(1, long.class, "imgId", false, "IMG_ID");
        public final static Property Date = new Property(2, String.class, "date", false, "DATE");
        public final static Property PickedCount = new Property(3, int.class, "pickedCount", false, "PICKED_COUNT");
    }

    public FavPickOrderDao(DaoConfig config) {
        super(config);
    }

    public FavPickOrderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing instead of
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"FAV_PICK_ORDER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"IMG_ID\" INTEGER NOT NULL ," + // 1: imgId
                "\"DATE\" TEXT ," + // 2: date
                "\"PICKED_COUNT\" INTEGER NOT NULL );"); // 3: pickedCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAV_PICK_ORDER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FavPickOrder entity) {
        // Clearing first matters because statements are reused. When _id or date is null it is
        // skipped, and the cleared parameter then binds NULL instead of the previous entity's
        // value.
        stmt.clearBindings();

        Long _id = entity.get_id();
        if (_id != null) {
            // Statement parameters are 1-based, so column 0 binds as parameter 1 and column 3 as
            // parameter 4.
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getImgId());

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(3, date);
        }
        stmt.bindLong(4, entity.getPickedCount());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FavPickOrder entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor. With offset 0 the key comes
        // from column 0; with offset 5, as in a joined row, it comes from column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FavPickOrder readEntity(Cursor cursor, int offset) {
        // imgId and pickedCount are read without a null check, matching their NOT NULL columns.
        // _id and date map a NULL column to null.
        FavPickOrder entity = new FavPickOrder( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
                cursor.getLong(offset + 1), // imgId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // date
                cursor.getInt(offset + 3) // pickedCount
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FavPickOrder entity, int offset) {
        // Fills an existing entity in place, with the same column mapping as the constructor form
        // above.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setImgId(cursor.getLong(offset + 1));
        entity.setDate(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPickedCount(cursor.getInt(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(FavPickOrder entity, long rowId) {
        // Stores SQLite's row id as _id. They are the same value because _id is declared INTEGER
        // PRIMARY KEY.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FavPickOrder entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FavPickOrder entity) {
        // Unlike getKey, this reads the entity without a null check, so the entity must not be
        // null.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing rows of this entity by key.
        return true;
    }

}
