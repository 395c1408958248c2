package com.elnenia.peakmeter.app.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Registers the DAOs of the schema, creates and drops their tables and opens sessions.
 */
public class DaoMaster extends AbstractDaoMaster {
    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // The tables declare no foreign keys, so SQLite does not depend on this order. ifNotExists
        // is passed through to each table.
        DataRecordSetDao.createTable(db, ifNotExists);
        DataRecordItemDao.createTable(db, ifNotExists);
        DataAlarmItemDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        DataRecordSetDao.dropTable(db, ifExists);
        DataRecordItemDao.dropTable(db, ifExists);
        DataAlarmItemDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // schema version 1
        super(db, 1);
        // DaoSession's constructor looks up each class registered here. Add or remove a DAO in
        // both places.
        registerDaoClass(DataRecordSetDao.class);
        registerDaoClass(DataRecordItemDao.class);
        registerDaoClass(DataAlarmItemDao.class);
    }
    
    public DaoSession newSession() {
        // Each call builds a new session over the same database, with Session identity scope.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
   
}
