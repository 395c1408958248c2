package com.elnenia.peakmeter.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.a_2;
import de.greenrobot.dao.b.h;
import de.greenrobot.dao.f;

import java.util.List;

/**
 * DAO for table "DATA_RECORD_ITEM".
*/
public class DataRecordItemDao extends a_2 {

    public static final String TABLENAME = "DATA_RECORD_ITEM";

    /**
     * Column properties of entity DataRecordItem.
     */
    public static class Properties {
        /**
         * Ordinal n is cursor offset n and bind index n + 1. Keep both in the column order of
         * createTable.
         */
        public final static f Function = new f(0, String.class, "function", false, "FUNCTION");
        public final static f Value = new f(1, String.class, "value", false, "VALUE");
        public final static f Unit = new f(2, String.class, "unit", false, "UNIT");
        public final static f IsRel = new f(3, Boolean.class, "isRel", false, "IS_REL");
        public final static f MaxMin = new f(4, String.class, "maxMin", false, "MAX_MIN");
        public final static f Time = new f(5, Long.class, "time", false, "TIME");
        public final static f DataRecordSetKey = new f(6, String.class, "dataRecordSetKey", false, "DATA_RECORD_SET_KEY");
    }

    private DaoSession daoSession;

    private de.greenrobot.dao.b.e itemQuery;

    public DataRecordItemDao(de.greenrobot.dao.a.a config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The table declares no primary key and the key hooks below all return null. Rows are
        // reached through queries such as findItemsByDataRecordSetKey.
        db.execSQL("CREATE TABLE " + constraint + "\"DATA_RECORD_ITEM\" (" + //
                "\"FUNCTION\" TEXT," + // 0: function
                "\"VALUE\" TEXT," + // 1: value
                "\"UNIT\" TEXT," + // 2: unit
                "\"IS_REL\" INTEGER," + // 3: isRel
                "\"MAX_MIN\" TEXT," + // 4: maxMin
                "\"TIME\" INTEGER," + // 5: time
                "\"DATA_RECORD_SET_KEY\" TEXT);"); // 6: dataRecordSetKey
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DATA_RECORD_ITEM\"";
        db.execSQL(sql);
    }

    protected void bindValues(SQLiteStatement stmt, DataRecordItem entity) {
        // Clearing first makes each null field below bind as NULL instead of a previous entity's
        // value.
        stmt.clearBindings();
 
        String function = entity.getFunction();
        if (function != null) {
            stmt.bindString(1, function);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(2, value);
        }
 
        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(3, unit);
        }
 
        // The getter is getRel. The value is stored as 1 or 0 and read back as true for any
        // non-zero value.
        Boolean isRel = entity.getRel();
        if (isRel != null) {
            stmt.bindLong(4, isRel ? 1L: 0L);
        }
 
        String maxMin = entity.getMaxMin();
        if (maxMin != null) {
            stmt.bindString(5, maxMin);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(6, time);
        }
 
        String dataRecordSetKey = entity.getDataRecordSetKey();
        if (dataRecordSetKey != null) {
            // This column ties the item to a DataRecordSet's key, and the query in
            // findItemsByDataRecordSetKey is built on this property.
            stmt.bindString(7, dataRecordSetKey);
        }
    }

    /** Binding hook of the base DAO. */
    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (DataRecordItem) entity);
    }

    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** Key reading hook of the base DAO. */
    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    public DataRecordItem readEntity(Cursor cursor, int offset) {
        DataRecordItem entity = new DataRecordItem( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // function
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // value
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // unit
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // isRel
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // maxMin
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // time
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // dataRecordSetKey
        );
        return entity;
    }

    /** Entity reading hook of the base DAO. */
    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }
    
    protected Void updateKeyAfterInsert(DataRecordItem entity, long rowId) {
        // the table has no primary key
        return null;
    }

    /** Post-insert key hook of the base DAO. */
    @Override
    protected Object a(Object entity, long rowId) {
        return updateKeyAfterInsert((DataRecordItem) entity, rowId);
    }
    
    public Void getKey(DataRecordItem entity) {
        return null;
    }

    /** Key lookup hook of the base DAO. */
    @Override
    public Object a(Object entity) {
        return getKey((DataRecordItem) entity);
    }
    
    /** Query resolving the items of a DataRecordSet by its key. */
    public List findItemsByDataRecordSetKey(String dataRecordSetKey) {
        // The query is built once under the lock and cached in itemQuery, so concurrent first
        // calls do not build it twice.
        synchronized (this) {
            if (itemQuery == null) {
                h queryBuilder = e();
                // The null given here is not the searched key. Each call passes dataRecordSetKey
                // at index 0 below.
                queryBuilder.a(Properties.DataRecordSetKey.a((Object)null));
                itemQuery = queryBuilder.a();
            }
        }
        // The key is set on the query derived here, not on the cached itemQuery itself.
        de.greenrobot.dao.b.e query = itemQuery.b();
        query.c(0, dataRecordSetKey);
        return query.c();
    }

    /** Attach hook of the base DAO. */
    @Override
    protected void b(Object entity) {
        attachEntity((DataRecordItem) entity);
    }

    protected void attachEntity(DataRecordItem entity) {
        super.b(entity);
        // This DAO hands each attached item the session after the base attach step;
        // DataAlarmItemDao does not.
        entity.setDaoSession(daoSession);
    }

}
