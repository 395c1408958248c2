/*
 * Maps DataRecordSet objects to rows of DATA_RECORD_SET, keyed by the text column
 * DATA_RECORD_SET_KEY. bindValues writes the ten fields to statement positions 1–10, and both
 * readEntity methods read them from cursor columns offset+0 to offset+9, in the ordinal order of
 * Properties. Each set the DAO loads is attached to the session through attachEntity, so getItems
 * can reach DataRecordItemDao. Because the key is text, the row id SQLite returns on insert is not
 * the key, and updateKeyAfterInsert returns the entity's own key.
 */
package com.elnenia.peakmeter.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DATA_RECORD_SET".
*/
public class DataRecordSetDao extends AbstractDao<DataRecordSet, String> {

    public static final String TABLENAME = "DATA_RECORD_SET";

    /**
     * Column properties of entity DataRecordSet.
     */
    public static class Properties {
        /**
         * The true flag marks the key. Ordinals must stay in step with the createTable column
         * order, the bind positions minus one and the cursor offsets.
         */
        public final static Property DataRecordSetKey = new Property(0, String.class, "dataRecordSetKey", true, "DATA_RECORD_SET_KEY");
        public final static Property DeviceType = new Property(1, String.class, "deviceType", false, "DEVICE_TYPE");
        public final static Property DeviceModel = new Property(2, String.class, "deviceModel", false, "DEVICE_MODEL");
        public final static Property FunctionCode = new Property(3, Integer.class, "functionCode", false, "FUNCTION_CODE");
        public final static Property Function = new Property(4, String.class, "function", false, "FUNCTION");
        public final static Property Duration = new Property(5, Long.class, "duration", false, "DURATION");
        public final static Property StartTime = new Property(6, Long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(7, Long.class, "endTime", false, "END_TIME");
        public final static Property HasNote = new Property(8, Boolean.class, "hasNote", false, "HAS_NOTE");
        public final static Property NoteContent = new Property(9, String.class, "noteContent", false, "NOTE_CONTENT");
    }

    /**
     * Kept so attachEntity can pass it to each set it loads.
     */
    private DaoSession daoSession;

    public DataRecordSetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "DATA_RECORD_SET"
        // (...), so an existing table is left as it is.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // A TEXT primary key is not an alias for SQLite's row id, so the two stay separate values.
        db.execSQL("CREATE TABLE " + constraint + "\"DATA_RECORD_SET\" (" + //
                "\"DATA_RECORD_SET_KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: dataRecordSetKey
                "\"DEVICE_TYPE\" TEXT," + // 1: deviceType
                "\"DEVICE_MODEL\" TEXT," + // 2: deviceModel
                "\"FUNCTION_CODE\" INTEGER," + // 3: functionCode
                "\"FUNCTION\" TEXT," + // 4: function
                "\"DURATION\" INTEGER," + // 5: duration
                "\"START_TIME\" INTEGER," + // 6: startTime
                "\"END_TIME\" INTEGER," + // 7: endTime
                "\"HAS_NOTE\" INTEGER," + // 8: hasNote
                "\"NOTE_CONTENT\" TEXT);"); // 9: noteContent
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DATA_RECORD_SET\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DataRecordSet entity) {
        // Clearing first makes every skipped null field bind as NULL instead of a value left from
        // the previous entity.
        stmt.clearBindings();
 
        // The key is bound without a null check. SQLiteStatement.bindString rejects null with
        // IllegalArgumentException, so the key must be set before the set is inserted or updated.
        stmt.bindString(1, entity.getDataRecordSetKey());
 
        String deviceType = entity.getDeviceType();
        if (deviceType != null) {
            stmt.bindString(2, deviceType);
        }
 
        String deviceModel = entity.getDeviceModel();
        if (deviceModel != null) {
            stmt.bindString(3, deviceModel);
        }
 
        Integer functionCode = entity.getFunctionCode();
        if (functionCode != null) {
            // The Integer is widened to long for the INTEGER column and read back with getInt.
            stmt.bindLong(4, functionCode);
        }
 
        String function = entity.getFunction();
        if (function != null) {
            stmt.bindString(5, function);
        }
 
        Long duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(6, duration);
        }
 
        Long startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(7, startTime);
        }
 
        Long endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(8, endTime);
        }
 
        Boolean hasNote = entity.getHasNote();
        if (hasNote != null) {
            // true is stored as 1 and false as 0; readEntity turns any non-zero value back into
            // true.
            stmt.bindLong(9, hasNote ? 1L: 0L);
        }
 
        String noteContent = entity.getNoteContent();
        if (noteContent != null) {
            stmt.bindString(10, noteContent);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column.
        return cursor.getString(offset + 0);
    }    

    @Override
    public DataRecordSet readEntity(Cursor cursor, int offset) {
        // The key column is NOT NULL, so only the other nine columns are checked for NULL.
        DataRecordSet entity = new DataRecordSet( //
            cursor.getString(offset + 0), // dataRecordSetKey
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // deviceType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceModel
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // functionCode
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // function
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // duration
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // startTime
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // endTime
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // hasNote
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // noteContent
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DataRecordSet entity, int offset) {
        // Overwrites every field of the given entity, setting nullable fields to null where the
        // column is NULL.
        entity.setDataRecordSetKey(cursor.getString(offset + 0));
        entity.setDeviceType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceModel(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFunctionCode(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setFunction(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDuration(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setStartTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setEndTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setHasNote(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setNoteContent(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected String updateKeyAfterInsert(DataRecordSet entity, long rowId) {
        // The row id is ignored, since the text key the entity already holds is its identity.
        return entity.getDataRecordSetKey();
    }

    @Override
    public String getKey(DataRecordSet entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getDataRecordSetKey();
        } else {
            return null;
        }
    }

    @Override
    protected void attachEntity(DataRecordSet entity) {
        super.attachEntity(entity);
        // Without this, the set's session stays null and getItems throws DaoException.
        entity.attach(daoSession);
    }

}
