/*
 * Maps LinkInfo entities to the seventeen-column LINK_INFO table for greenDAO. createTable and
 * dropTable manage the table, bindValues turns an entity into statement parameters 1 to 17, and
 * the two readEntity forms turn a cursor row at a given offset back into an entity. After an
 * insert, updateKeyAfterInsert writes the new row id into _id, which getKey and hasKey then
 * report. Column positions 0 to 16 are shared by Properties, the CREATE statement, the bind calls
 * and the cursor reads, so adding or moving a column means editing all of them together and
 * raising the schema version.
 */
package cn.soltenex.android.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.soltenex.android.db.entity.LinkInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LINK_INFO" (entity LinkInfo).
 */
public class LinkInfoDao extends AbstractDao<LinkInfo, Long> {

    public static final String TABLENAME = "LINK_INFO";

    /**
     * Properties of entity LinkInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * This entity has two ids. _id is the nullable row key, while id in column ID is a
         * separate NOT NULL long that is not the key.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Id = new Property(1, long.class, "id", false, "ID");
        public final static Property HwConfigId = new Property(2, int.class, "hwConfigId", false, "HW_CONFIG_ID");
        public final static Property CreateDate = new Property(3, String.class, "createDate", false, "CREATE_DATE");
        public final static Property PayCount = new Property(4, int.class, "payCount", false, "PAY_COUNT");
        public final static Property CouponFee = new Property(5, int.class, "couponFee", false, "COUPON_FEE");
        public final static Property ExitDate = new Property(6, String.class, "exitDate", false, "EXIT_DATE");
        public final static Property ExitReason = new Property(7, String.class, "exitReason", false, "EXIT_REASON");
        public final static Property MachineID = new Property(8, String.class, "machineID", false, "MACHINE_ID");
        public final static Property LinkID = new Property(9, String.class, "linkID", false, "LINK_ID");
        public final static Property SwitchId = new Property(10, int.class, "switchId", false, "SWITCH_ID");
        public final static Property Exited = new Property(11, long.class, "exited", false, "EXITED");
        public final static Property Ping = new Property(12, int.class, "ping", false, "PING");
        public final static Property UseTime = new Property(13, long.class, "useTime", false, "USE_TIME");
        public final static Property HwConfigName = new Property(14, String.class, "hwConfigName", false, "HW_CONFIG_NAME");
        public final static Property ServerName = new Property(15, String.class, "serverName", false, "SERVER_NAME");
        /**
         * fee is column 16, the last. Its ordinal must equal its position in createTable and the
         * cursor reads.
         */
        public final static Property Fee = new Property(16, int.class, "fee", false, "FEE");
    }

    public LinkInfoDao(DaoConfig config) {
        super(config);
    }

    public LinkInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing instead of
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"LINK_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"ID\" INTEGER NOT NULL ," + // 1: id
                "\"HW_CONFIG_ID\" INTEGER NOT NULL ," + // 2: hwConfigId
                "\"CREATE_DATE\" TEXT ," + // 3: createDate
                "\"PAY_COUNT\" INTEGER NOT NULL ," + // 4: payCount
                "\"COUPON_FEE\" INTEGER NOT NULL ," + // 5: couponFee
                "\"EXIT_DATE\" TEXT ," + // 6: exitDate
                "\"EXIT_REASON\" TEXT ," + // 7: exitReason
                "\"MACHINE_ID\" TEXT ," + // 8: machineID
                "\"LINK_ID\" TEXT ," + // 9: linkID
                "\"SWITCH_ID\" INTEGER NOT NULL ," + // 10: switchId
                "\"EXITED\" INTEGER NOT NULL ," + // 11: exited
                "\"PING\" INTEGER NOT NULL ," + // 12: ping
                "\"USE_TIME\" INTEGER NOT NULL ," + // 13: useTime
                "\"HW_CONFIG_NAME\" TEXT ," + // 14: hwConfigName
                "\"SERVER_NAME\" TEXT ," + // 15: serverName
                "\"FEE\" INTEGER NOT NULL );"); // 16: fee
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LINK_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LinkInfo entity) {
        // Clearing first matters because statements are reused: each text field skipped below for
        // being null then binds NULL instead of the previous entity's value.
        stmt.clearBindings();

        Long _id = entity.get_id();
        if (_id != null) {
            // Statement parameters are 1-based, so column 0 binds as parameter 1; each later
            // column n binds as parameter n + 1.
            stmt.bindLong(1, _id);
        }
        // Primitive fields are always bound, so this DAO never writes NULL into their NOT NULL
        // columns.
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getHwConfigId());

        // Nullable text columns are bound only when non-null, leaving the cleared parameter NULL
        // otherwise.
        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(4, createDate);
        }
        stmt.bindLong(5, entity.getPayCount());
        stmt.bindLong(6, entity.getCouponFee());

        String exitDate = entity.getExitDate();
        if (exitDate != null) {
            stmt.bindString(7, exitDate);
        }

        String exitReason = entity.getExitReason();
        if (exitReason != null) {
            stmt.bindString(8, exitReason);
        }

        String machineID = entity.getMachineID();
        if (machineID != null) {
            stmt.bindString(9, machineID);
        }

        String linkID = entity.getLinkID();
        if (linkID != null) {
            stmt.bindString(10, linkID);
        }
        stmt.bindLong(11, entity.getSwitchId());
        // exited and useTime are longs, bound the same way as the int fields.
        stmt.bindLong(12, entity.getExited());
        stmt.bindLong(13, entity.getPing());
        stmt.bindLong(14, entity.getUseTime());

        String hwConfigName = entity.getHwConfigName();
        if (hwConfigName != null) {
            stmt.bindString(15, hwConfigName);
        }

        String serverName = entity.getServerName();
        if (serverName != null) {
            stmt.bindString(16, serverName);
        }
        // Parameter 17 is column 16, the last, and the count must match the 17 columns in
        // createTable.
        stmt.bindLong(17, entity.getFee());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LinkInfo entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor. With offset 0 the key comes
        // from column 0; with offset 4 it comes from column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LinkInfo readEntity(Cursor cursor, int offset) {
        // Arguments must follow the LinkInfo constructor's order exactly. Swapping two int or two
        // String columns still compiles but puts values into the wrong fields. For example, with
        // offset 2, fee is read from column 18.
        LinkInfo entity = new LinkInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
                cursor.getLong(offset + 1), // id
                cursor.getInt(offset + 2), // hwConfigId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // createDate
                cursor.getInt(offset + 4), // payCount
                cursor.getInt(offset + 5), // couponFee
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // exitDate
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // exitReason
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // machineID
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // linkID
                cursor.getInt(offset + 10), // switchId
                cursor.getLong(offset + 11), // exited
                cursor.getInt(offset + 12), // ping
                cursor.getLong(offset + 13), // useTime
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // hwConfigName
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // serverName
                cursor.getInt(offset + 16) // fee
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LinkInfo entity, int offset) {
        // Fills an existing entity in place, with the same column mapping as the constructor form
        // above.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setHwConfigId(cursor.getInt(offset + 2));
        entity.setCreateDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPayCount(cursor.getInt(offset + 4));
        entity.setCouponFee(cursor.getInt(offset + 5));
        entity.setExitDate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setExitReason(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMachineID(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLinkID(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSwitchId(cursor.getInt(offset + 10));
        // exited and useTime are read as longs to match how they were bound.
        entity.setExited(cursor.getLong(offset + 11));
        entity.setPing(cursor.getInt(offset + 12));
        entity.setUseTime(cursor.getLong(offset + 13));
        entity.setHwConfigName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setServerName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setFee(cursor.getInt(offset + 16));
    }

    @Override
    protected final Long updateKeyAfterInsert(LinkInfo entity, long rowId) {
        // Stores SQLite's row id as _id. They are the same value because _id is declared INTEGER
        // PRIMARY KEY.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LinkInfo entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LinkInfo entity) {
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
