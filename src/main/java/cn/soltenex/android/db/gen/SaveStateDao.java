/*
 * Maps SaveState objects to and from the SAVE_STATE SQLite table for greenDAO's AbstractDao. Each
 * Properties ordinal is the column's position in CREATE TABLE and its cursor offset, and it is one
 * less than its bind index. LINK_ID is the key: a SaveState with a null linkID is inserted under a
 * rowid that SQLite assigns, and updateKeyAfterInsert copies that rowid back. The byte field
 * onFileState is stored in an INTEGER column and narrowed back to a byte on both read paths.
 */
package cn.soltenex.android.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.soltenex.android.db.entity.SaveState;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SAVE_STATE" (entity SaveState).
 */
public class SaveStateDao extends AbstractDao<SaveState, Long> {

    public static final String TABLENAME = "SAVE_STATE";

    /**
     * Properties of entity SaveState.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property LinkID = new Property(0, Long.class, "linkID", true, "LINK_ID");
        public final static Property GameName = new Property(1, String.class, "gameName", false, "GAME_NAME");
        public final static Property SaveTime = new Property(2, String.class, "saveTime", false, "SAVE_TIME");
        /**
         * A byte property kept in an INTEGER column; the readers cast it back to byte.
         */
        public final static Property OnFileState = new Property(3, byte.class, "onFileState", false, "ON_FILE_STATE");
        public final static Property LsaveTime = new Property(4, long.class, "lsaveTime", false, "LSAVE_TIME");
    }

    public SaveStateDao(DaoConfig config) {
        super(config);
    }

    public SaveStateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // LINK_ID INTEGER PRIMARY KEY aliases the rowid, so an unbound LINK_ID gets an assigned
        // value. ON_FILE_STATE and LSAVE_TIME are NOT NULL because they are read without isNull
        // checks.
        db.execSQL("CREATE TABLE " + constraint + "\"SAVE_STATE\" (" + //
                "\"LINK_ID\" INTEGER PRIMARY KEY ," + // 0: linkID
                "\"GAME_NAME\" TEXT ," + // 1: gameName
                "\"SAVE_TIME\" TEXT ," + // 2: saveTime
                "\"ON_FILE_STATE\" INTEGER NOT NULL ," + // 3: onFileState
                "\"LSAVE_TIME\" INTEGER NOT NULL );"); // 4: lsaveTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SAVE_STATE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SaveState entity) {
        // Clearing the bindings first stops a null gameName or saveTime from keeping the previous
        // entity's value on a reused statement.
        stmt.clearBindings();

        Long linkID = entity.getLinkID();
        if (linkID != null) {
            stmt.bindLong(1, linkID);
        }

        String gameName = entity.getGameName();
        if (gameName != null) {
            stmt.bindString(2, gameName);
        }

        String saveTime = entity.getSaveTime();
        if (saveTime != null) {
            stmt.bindString(3, saveTime);
        }
        // bindLong sign-extends the byte, so a stored -1 reads back as -1.
        stmt.bindLong(4, entity.getOnFileState());
        stmt.bindLong(5, entity.getLsaveTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SaveState entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SaveState readEntity(Cursor cursor, int offset) {
        // The cast keeps only the low 8 bits of what getShort returns: a stored 5 reads back as 5,
        // but a value of 300 written outside this DAO would read as 44.
        SaveState entity = new SaveState( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // linkID
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // gameName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // saveTime
                (byte) cursor.getShort(offset + 3), // onFileState
                cursor.getLong(offset + 4) // lsaveTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SaveState entity, int offset) {
        entity.setLinkID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGameName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSaveTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Uses the same narrowing as the constructor read, so both read paths give the same byte.
        entity.setOnFileState((byte) cursor.getShort(offset + 3));
        entity.setLsaveTime(cursor.getLong(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(SaveState entity, long rowId) {
        // Writes the rowid SQLite assigned into linkID, so hasKey returns true afterwards.
        entity.setLinkID(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SaveState entity) {
        if (entity != null) {
            return entity.getLinkID();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SaveState entity) {
        // Expects a non-null entity, whereas getKey returns null when given a null entity.
        return entity.getLinkID() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
