/*
 * Gives each session its own copy of every DAO config that DaoMaster registered, applies the
 * requested identity scope to those copies, then builds the three DAOs and registers them by
 * entity class. Entities loaded through DataRecordSetDao or DataRecordItemDao get this session
 * from their DAO, which is how a DataRecordSet later reaches DataRecordItemDao.
 */
package com.elnenia.peakmeter.app.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Session holding the DAOs of the schema.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig dataRecordSetDaoConfig;
    private final DaoConfig dataRecordItemDaoConfig;
    private final DaoConfig dataAlarmItemDaoConfig;

    private final DataRecordSetDao dataRecordSetDao;
    private final DataRecordItemDao dataRecordItemDao;
    private final DataAlarmItemDao dataAlarmItemDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map daoConfigMap) {
        super(db);

        // The config is cloned so that this session's identity scope stays off the map entry that
        // other sessions clone too. If the map has no entry for the class, the cast yields null
        // and clone() throws NullPointerException.
        dataRecordSetDaoConfig = ((DaoConfig) daoConfigMap.get(DataRecordSetDao.class)).clone();
        dataRecordSetDaoConfig.initIdentityScope(type);

        dataRecordItemDaoConfig = ((DaoConfig) daoConfigMap.get(DataRecordItemDao.class)).clone();
        dataRecordItemDaoConfig.initIdentityScope(type);

        dataAlarmItemDaoConfig = ((DaoConfig) daoConfigMap.get(DataAlarmItemDao.class)).clone();
        dataAlarmItemDaoConfig.initIdentityScope(type);

        // Each DAO is built after its config and receives this session. DataRecordSetDao and
        // DataRecordItemDao pass it on to the entities they attach.
        dataRecordSetDao = new DataRecordSetDao(dataRecordSetDaoConfig, this);
        dataRecordItemDao = new DataRecordItemDao(dataRecordItemDaoConfig, this);
        dataAlarmItemDao = new DataAlarmItemDao(dataAlarmItemDaoConfig, this);

        // Registering by entity class lets the session's generic entity operations find the
        // matching DAO.
        registerDao(DataRecordSet.class, dataRecordSetDao);
        registerDao(DataRecordItem.class, dataRecordItemDao);
        registerDao(DataAlarmItem.class, dataAlarmItemDao);
    }
    
    public DataRecordSetDao getDataRecordSetDao() {
        return dataRecordSetDao;
    }

    public DataRecordItemDao getDataRecordItemDao() {
        return dataRecordItemDao;
    }

    public DataAlarmItemDao getDataAlarmItemDao() {
        return dataAlarmItemDao;
    }

}
