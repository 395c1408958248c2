/*
 * Maps DataRecordItem objects to rows of DATA_RECORD_ITEM, a table with no primary key, so the key
 * type is Void and every key method returns null. Each item names its parent set through the text
 * column DATA_RECORD_SET_KEY. findItemsByDataRecordSetKey selects by that column and is the lookup
 * DataRecordSet.getItems uses. Items loaded through this DAO get the session through attachEntity.
 */
package com.elnenia.peakmeter.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "DATA_RECORD_ITEM".
*/
public class DataRecordItemDao extends AbstractDao<DataRecordItem, Void> {

    public static final String TABLENAME = "DATA_RECORD_ITEM";

    /**
     * Column properties of entity DataRecordItem.
     */
    public static class Properties {
        /**
         * Ordinals follow the column order in createTable, the bind positions minus one and the
         * cursor offsets. No property is flagged as the primary key.
         */
        public final static Property Function = new Property(0, String.class, "function", false, "FUNCTION");
        public final static Property Value = new Property(1, String.class, "value", false, "VALUE");
        public final static Property Unit = new Property(2, String.class, "unit", false, "UNIT");
        public final static Property IsRel = new Property(3, Boolean.class, "isRel", false, "IS_REL");
        public final static Property MaxMin = new Property(4, String.class, "maxMin", false, "MAX_MIN");
        public final static Property Time = new Property(5, Long.class, "time", false, "TIME");
        /**
         * Holds the dataRecordSetKey of the owning DataRecordSet. The DDL declares no foreign key,
         * so the link is kept only by matching values.
         */
        public final static Property DataRecordSetKey = new Property(6, String.class, "dataRecordSetKey", false, "DATA_RECORD_SET_KEY");
    }

    /**
     * Kept so that attachEntity can hand it to each loaded item.
     */
    private DaoSession daoSession;

    /**
     * Built once on first lookup and then reused. Each thread works on its own copy from
     * forCurrentThread.
     */
    private Query itemQuery;

    public DataRecordItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column is a primary key, so SQLite adds only its hidden row id.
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

    @Override
    protected void bindValues(SQLiteStatement stmt, DataRecordItem entity) {
        // Clearing old bindings makes each null field below bind as NULL instead of a value left
        // from the previous entity.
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
 
        Boolean isRel = entity.getRel();
        if (isRel != null) {
            // true is stored as 1 and false as 0; readEntity turns any non-zero value back into
            // true.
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
            stmt.bindString(7, dataRecordSetKey);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column to read.
        return null;
    }    

    @Override
    public DataRecordItem readEntity(Cursor cursor, int offset) {
        // Every column is nullable, so each read checks for SQL NULL first and yields Java null
        // for it.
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

    @Override
    public void readEntity(Cursor cursor, DataRecordItem entity, int offset) {
        // Overwrites every field of the given entity, including setting null where the column is
        // NULL.
        entity.setFunction(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setValue(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUnit(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRel(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setMaxMin(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setDataRecordSetKey(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected Void updateKeyAfterInsert(DataRecordItem entity, long rowId) {
        // the table has no primary key
        return null;
    }

    @Override
    public Void getKey(DataRecordItem entity) {
        // Always null, matching readKey and updateKeyAfterInsert, since the table has no key
        // column.
        return null;
    }

    /** Query resolving the items of a DataRecordSet by its key. */
    public List findItemsByDataRecordSetKey(String dataRecordSetKey) {
        // The lock makes sure only one Query is built when threads race on the first call.
        synchronized (this) {
            if (itemQuery == null) {
                QueryBuilder queryBuilder = queryBuilder();
                // eq(null) creates the parameter slot at index 0; each call fills it in with
                // setParameter below.
                queryBuilder.where(Properties.DataRecordSetKey.eq(null));
                itemQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own Query instance, so setting the parameter here
        // does not change another thread's query.
        Query query = itemQuery.forCurrentThread();
        query.setParameter(0, dataRecordSetKey);
        // Returns all items whose DATA_RECORD_SET_KEY equals the given key.
        return query.list();
    }

    @Override
    protected void attachEntity(DataRecordItem entity) {
        super.attachEntity(entity);
        // The item gets the session through setDaoSession after the base class has attached it.
        entity.setDaoSession(daoSession);
    }

}
