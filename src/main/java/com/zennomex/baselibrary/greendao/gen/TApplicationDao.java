/*
 * Maps TApplication beans to rows of the T_APPLICATION table for greenDAO. One order ties
 * everything together: the Properties ordinals, the columns in createTable, the parameters in
 * bindValues and the cursor indexes in readEntity. That order is _id first, then MENU_ID,
 * MENU_NAME, MENU_TYPE, MENU_VERSION, MENU_RESOURCE and MENU_DIR_PATH. On writing, the id goes to
 * parameter 1 and the six strings go to parameters 2 to 7; a null value is left unbound and so is
 * stored as NULL. On reading, the columns start at a given offset and a NULL becomes a null field.
 * After an insert, the new row id is copied back into the entity as its key. Entities are
 * updatable.
 */
package com.zennomex.baselibrary.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zennomex.baselibrary.greendao.bean.TApplication;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of table "T_APPLICATION", written by hand as greenDAO's generator would write it.
 */
public class TApplicationDao extends AbstractDao<TApplication, Long> {

    public static final String TABLENAME = "T_APPLICATION";

    public static class Properties {
        /**
         * Each ordinal must equal the column's position in createTable and its index offset in
         * readEntity. The true flag marks Id as the primary key, stored as "_id".
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property MenuId = new Property(1, String.class, "menuId", false, "MENU_ID");
        public static final Property MenuName = new Property(2, String.class, "menuName", false, "MENU_NAME");
        public static final Property MenuType = new Property(3, String.class, "menuType", false, "MENU_TYPE");
        public static final Property MenuVersion = new Property(4, String.class, "menuVersion", false, "MENU_VERSION");
        public static final Property MenuResource = new Property(5, String.class, "menuResource", false, "MENU_RESOURCE");
        public static final Property MenuDirPath = new Property(6, String.class, "menuDirPath", false, "MENU_DIR_PATH");
    }

    public TApplicationDao(DaoConfig config) {
        super(config);
    }

    public TApplicationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, an existing table is left alone. Without it, CREATE TABLE fails if the
        // table exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"T_APPLICATION\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"MENU_ID\" TEXT," +
                "\"MENU_NAME\" TEXT," +
                "\"MENU_TYPE\" TEXT," +
                "\"MENU_VERSION\" TEXT," +
                "\"MENU_RESOURCE\" TEXT," +
                "\"MENU_DIR_PATH\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"T_APPLICATION\"");
    }

    /**
     * The array order must follow Properties 1 to 6, because bindValues binds element i at
     * parameter i + 2.
     */
    private static String[] values(TApplication entity) {
        return new String[]{entity.getMenuId(), entity.getMenuName(), entity.getMenuType(), entity.getMenuVersion(),
                entity.getMenuResource(), entity.getMenuDirPath()};
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TApplication entity) {
        // Cleared first because greenDAO reuses statements. Without this, a null field would keep
        // the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so it is NULL, and SQLite assigns the next _id.
            stmt.bindLong(1, id);
        }
        String[] values = values(entity);
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                // For example, values[0], the menuId, goes to parameter 2, and values[5], the
                // menuDirPath, goes to parameter 7.
                stmt.bindString(i + 2, values[i]);
            }
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TApplication entity) {
        // Wraps the platform statement so both overloads share the one binding routine above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of the _id column. The six text columns follow it at offset +
        // 1 to offset + 6.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    private static String str(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    public TApplication readEntity(Cursor cursor, int offset) {
        // With offset 0, menuId is read from column 1 and menuDirPath from column 6. Columns that
        // are NULL in SQL become null fields.
        return new TApplication(readKey(cursor, offset), str(cursor, offset + 1), str(cursor, offset + 2),
                str(cursor, offset + 3), str(cursor, offset + 4), str(cursor, offset + 5), str(cursor, offset + 6));
    }

    @Override
    public void readEntity(Cursor cursor, TApplication entity, int offset) {
        entity.setId(readKey(cursor, offset));
        entity.setMenuId(str(cursor, offset + 1));
        entity.setMenuName(str(cursor, offset + 2));
        entity.setMenuType(str(cursor, offset + 3));
        entity.setMenuVersion(str(cursor, offset + 4));
        entity.setMenuResource(str(cursor, offset + 5));
        entity.setMenuDirPath(str(cursor, offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(TApplication entity, long rowId) {
        // For an INTEGER PRIMARY KEY column, the insert's rowId is the _id, so the entity now
        // carries its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TApplication entity) {
        // A null entity gives a null key rather than an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(TApplication entity) {
        // A null id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
