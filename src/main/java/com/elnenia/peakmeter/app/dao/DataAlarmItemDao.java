/*
 * Maps DataAlarmItem objects to rows of DATA_ALARM_ITEM and back. bindValues writes the six fields
 * to statement positions 1–6, and both readEntity methods read them from cursor columns offset+0
 * to offset+5, in the ordinal order of Properties. ALARM_FUNCTION_CODE is an INTEGER PRIMARY KEY,
 * so it serves as the row id that an insert returns, and updateKeyAfterInsert copies that id back
 * into the entity.
 */
package com.elnenia.peakmeter.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DATA_ALARM_ITEM".
*/
public class DataAlarmItemDao extends AbstractDao<DataAlarmItem, Long> {

    public static final String TABLENAME = "DATA_ALARM_ITEM";

    /**
     * Column properties of entity DataAlarmItem.
     */
    public static class Properties {
        /**
         * Each ordinal must match the column's place in createTable and its cursor offset. The
         * true flag marks this as the primary key.
         */
        public final static Property AlarmFunctionCode = new Property(0, long.class, "alarmFunctionCode", true, "ALARM_FUNCTION_CODE");
        public final static Property AlarmType = new Property(1, String.class, "alarmType", false, "ALARM_TYPE");
        public final static Property AlarmUnit = new Property(2, String.class, "alarmUnit", false, "ALARM_UNIT");
        public final static Property AlarmMaxValue = new Property(3, Float.class, "alarmMaxValue", false, "ALARM_MAX_VALUE");
        public final static Property AlarmMinValue = new Property(4, Float.class, "alarmMinValue", false, "ALARM_MIN_VALUE");
        public final static Property AlarmOn = new Property(5, Boolean.class, "alarmOn", false, "ALARM_ON");
    }

    public DataAlarmItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS "DATA_ALARM_ITEM",
        // so a table that already exists is left as it is.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DATA_ALARM_ITEM\" (" + //
                "\"ALARM_FUNCTION_CODE\" INTEGER PRIMARY KEY NOT NULL ," + // 0: alarmFunctionCode
                "\"ALARM_TYPE\" TEXT," + // 1: alarmType
                "\"ALARM_UNIT\" TEXT," + // 2: alarmUnit
                "\"ALARM_MAX_VALUE\" REAL," + // 3: alarmMaxValue
                "\"ALARM_MIN_VALUE\" REAL," + // 4: alarmMinValue
                "\"ALARM_ON\" INTEGER);"); // 5: alarmOn
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DATA_ALARM_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DataAlarmItem entity) {
        // The statement is reused between entities, so clearing first makes every skipped null
        // field bind as NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        // Bound unconditionally because the field is a primitive long; an unset entity binds 0.
        stmt.bindLong(1, entity.getAlarmFunctionCode());
 
        String alarmType = entity.getAlarmType();
        if (alarmType != null) {
            stmt.bindString(2, alarmType);
        }
 
        String alarmUnit = entity.getAlarmUnit();
        if (alarmUnit != null) {
            stmt.bindString(3, alarmUnit);
        }
 
        Float alarmMaxValue = entity.getAlarmMaxValue();
        if (alarmMaxValue != null) {
            // The Float is widened to double for binding and read back with getFloat.
            stmt.bindDouble(4, alarmMaxValue);
        }
 
        Float alarmMinValue = entity.getAlarmMinValue();
        if (alarmMinValue != null) {
            stmt.bindDouble(5, alarmMinValue);
        }
 
        Boolean alarmOn = entity.getAlarmOn();
        if (alarmOn != null) {
            // true is stored as 1 and false as 0; readEntity turns any non-zero value back into
            // true.
            stmt.bindLong(6, alarmOn ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public DataAlarmItem readEntity(Cursor cursor, int offset) {
        // The key column is NOT NULL, so it is read without a null check; each other column turns
        // SQL NULL into Java null.
        DataAlarmItem entity = new DataAlarmItem( //
            cursor.getLong(offset + 0), // alarmFunctionCode
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // alarmType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // alarmUnit
            cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3), // alarmMaxValue
            cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4), // alarmMinValue
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0 // alarmOn
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DataAlarmItem entity, int offset) {
        // Overwrites every field of the given entity, setting nullable ones to null where the
        // column is NULL.
        entity.setAlarmFunctionCode(cursor.getLong(offset + 0));
        entity.setAlarmType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAlarmUnit(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAlarmMaxValue(cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3));
        entity.setAlarmMinValue(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
        entity.setAlarmOn(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected Long updateKeyAfterInsert(DataAlarmItem entity, long rowId) {
        // Because the INTEGER PRIMARY KEY is the row id, the id returned by the insert is the key
        // itself; for example, an insert that returns 7 sets alarmFunctionCode to 7.
        entity.setAlarmFunctionCode(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DataAlarmItem entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getAlarmFunctionCode();
        } else {
            return null;
        }
    }

}
