/*
 * Maps OneKeyGameSaveEntity objects to and from the ONE_KEY_GAME_SAVE_ENTITY SQLite table for
 * greenDAO's AbstractDao, which calls these overrides when it inserts, loads, refreshes and saves.
 * createTable and dropTable manage the schema. bindValues writes an entity into a prepared insert
 * or update statement, and the two readEntity methods either build a new entity from a cursor row
 * or refill an existing one. Column order is the contract shared by all of them: each Properties
 * ordinal is the column's position in CREATE TABLE and its cursor offset, and it is one less than
 * its bind index. PWD and SPWD are read unchanged by the constructor read, while the in-place read
 * passes them through decryptStored first.
 */
package cn.soltenex.android.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.soltenex.android.db.entity.OneKeyGameSaveEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ONE_KEY_GAME_SAVE_ENTITY" (entity OneKeyGameSaveEntity).
 * readEntity(Cursor, int) goes through the constructor, so the stored (already encrypted) pwd and
 * spwd are kept as they are.
 */
public class OneKeyGameSaveEntityDao extends AbstractDao<OneKeyGameSaveEntity, Long> {

    /**
     * Must match the table name quoted in createTable and dropTable; renaming one without the
     * others leaves them naming different tables.
     */
    public static final String TABLENAME = "ONE_KEY_GAME_SAVE_ENTITY";

    /**
     * Properties of entity OneKeyGameSaveEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set makes id the key that readKey, getKey and
         * updateKeyAfterInsert handle; its Long type lets it be null before the first insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property GameId = new Property(1, long.class, "gameId", false, "GAME_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property BigArea = new Property(4, String.class, "bigArea", false, "BIG_AREA");
        public final static Property Area = new Property(5, String.class, "area", false, "AREA");
        public final static Property Clothing = new Property(6, String.class, "clothing", false, "CLOTHING");
        public final static Property Account = new Property(7, String.class, "account", false, "ACCOUNT");
        /**
         * Ordinal 8 means pwd is bound at index 9 and read from cursor column offset + 8; every
         * property here has the same +1 shift between its ordinal and its bind index.
         */
        public final static Property Pwd = new Property(8, String.class, "pwd", false, "PWD");
        public final static Property Spwd = new Property(9, String.class, "spwd", false, "SPWD");
        public final static Property IsUse = new Property(10, int.class, "isUse", false, "IS_USE");
        /**
         * The update and key properties map to the columns UPDATE and KEY, which are SQL keywords
         * and are valid column names only because createTable double-quotes every identifier.
         */
        public final static Property Update = new Property(11, long.class, "update", false, "UPDATE");
        public final static Property Alias = new Property(12, String.class, "alias", false, "ALIAS");
        public final static Property LoginType = new Property(13, int.class, "loginType", false, "LOGIN_TYPE");
        public final static Property PlatformPath = new Property(14, String.class, "platformPath", false, "PLATFORM_PATH");
        public final static Property Logincode = new Property(15, String.class, "logincode", false, "LOGINCODE");
        public final static Property Key = new Property(16, int.class, "key", false, "KEY");
    }

    public OneKeyGameSaveEntityDao(DaoConfig config) {
        super(config);
    }

    public OneKeyGameSaveEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With an empty constraint, CREATE fails when the table already exists; with "IF NOT
        // EXISTS " a repeated call does nothing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID INTEGER PRIMARY KEY aliases SQLite's rowid, so an insert that leaves ID unbound gets
        // an assigned value. Every primitive field gets a NOT NULL column because the readers
        // below take those columns without an isNull check.
        db.execSQL("CREATE TABLE " + constraint + "\"ONE_KEY_GAME_SAVE_ENTITY\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"GAME_ID\" INTEGER NOT NULL ," + // 1: gameId
                "\"NAME\" TEXT ," + // 2: name
                "\"TYPE\" INTEGER NOT NULL ," + // 3: type
                "\"BIG_AREA\" TEXT ," + // 4: bigArea
                "\"AREA\" TEXT ," + // 5: area
                "\"CLOTHING\" TEXT ," + // 6: clothing
                "\"ACCOUNT\" TEXT ," + // 7: account
                "\"PWD\" TEXT ," + // 8: pwd
                "\"SPWD\" TEXT ," + // 9: spwd
                "\"IS_USE\" INTEGER NOT NULL ," + // 10: isUse
                "\"UPDATE\" INTEGER NOT NULL ," + // 11: update
                "\"ALIAS\" TEXT ," + // 12: alias
                "\"LOGIN_TYPE\" INTEGER NOT NULL ," + // 13: loginType
                "\"PLATFORM_PATH\" TEXT ," + // 14: platformPath
                "\"LOGINCODE\" TEXT ," + // 15: logincode
                "\"KEY\" INTEGER NOT NULL );"); // 16: key
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist throws instead of doing
        // nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ONE_KEY_GAME_SAVE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OneKeyGameSaveEntity entity) {
        // The statement can be reused for several entities; clearing it first leaves each skipped
        // null field bound as NULL rather than holding the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 unbound (NULL), so SQLite assigns a rowid, which
        // updateKeyAfterInsert then writes back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive getters cannot return null, so these columns are always bound; int values
        // widen to long for bindLong.
        stmt.bindLong(2, entity.getGameId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getType());

        String bigArea = entity.getBigArea();
        if (bigArea != null) {
            stmt.bindString(5, bigArea);
        }

        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(6, area);
        }

        String clothing = entity.getClothing();
        if (clothing != null) {
            stmt.bindString(7, clothing);
        }

        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(8, account);
        }

        String pwd = entity.getPwd();
        if (pwd != null) {
            stmt.bindString(9, pwd);
        }

        String spwd = entity.getSpwd();
        if (spwd != null) {
            stmt.bindString(10, spwd);
        }
        stmt.bindLong(11, entity.getIsUse());
        stmt.bindLong(12, entity.getUpdate());

        String alias = entity.getAlias();
        if (alias != null) {
            stmt.bindString(13, alias);
        }
        stmt.bindLong(14, entity.getLoginType());

        String platformPath = entity.getPlatformPath();
        if (platformPath != null) {
            stmt.bindString(15, platformPath);
        }

        String logincode = entity.getLogincode();
        if (logincode != null) {
            stmt.bindString(16, logincode);
        }
        stmt.bindLong(17, entity.getKey());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OneKeyGameSaveEntity entity) {
        // Wraps the Android statement so that both of greenDAO's statement types go through the
        // single binding routine above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column; a NULL ID comes back as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public OneKeyGameSaveEntity readEntity(Cursor cursor, int offset) {
        // Builds the entity through the constructor in property order. Nullable text columns are
        // checked with isNull first, and NOT NULL numeric columns are read directly. pwd and spwd
        // go in exactly as the columns hold them, unlike in the in-place read below.
        OneKeyGameSaveEntity entity = new OneKeyGameSaveEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // gameId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
                cursor.getInt(offset + 3), // type
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // bigArea
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // area
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // clothing
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // account
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // pwd
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // spwd
                cursor.getInt(offset + 10), // isUse
                cursor.getLong(offset + 11), // update
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // alias
                cursor.getInt(offset + 13), // loginType
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // platformPath
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // logincode
                cursor.getInt(offset + 16) // key
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OneKeyGameSaveEntity entity, int offset) {
        // Refills an existing entity in place, which is the path a refresh takes. Every column
        // except pwd and spwd is read the same way as in the constructor read.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGameId(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setBigArea(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setArea(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setClothing(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAccount(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // The setters encrypt what they are given, and the columns already hold the encrypted
        // text: decrypt first so the entity ends up with the stored value, not a second
        // encryption of it.
        entity.setPwd(decryptStored(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8)));
        entity.setSpwd(decryptStored(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9)));
        entity.setIsUse(cursor.getInt(offset + 10));
        entity.setUpdate(cursor.getLong(offset + 11));
        entity.setAlias(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLoginType(cursor.getInt(offset + 13));
        entity.setPlatformPath(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setLogincode(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setKey(cursor.getInt(offset + 16));
    }

    private static String decryptStored(String stored) {
        // Returns null and empty text unchanged without calling getDecrypt, so an unset or blank
        // password stays null or empty. Any other text goes to OneKeyGameSaveEntity.getDecrypt.
        return stored == null || stored.isEmpty() ? stored : OneKeyGameSaveEntity.getDecrypt(stored);
    }

    @Override
    protected final Long updateKeyAfterInsert(OneKeyGameSaveEntity entity, long rowId) {
        // rowId is the value SQLite assigned on insert. Storing it makes hasKey true afterwards,
        // so a later save updates this row instead of inserting a new one.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(OneKeyGameSaveEntity entity) {
        // A null entity gives a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OneKeyGameSaveEntity entity) {
        // Expects a non-null entity; a null id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO refill an existing entity through the in-place readEntity.
        return true;
    }

}
