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

    private final DaoConfig dataRecordSetIdentityScope;
    private final DaoConfig dataRecordItemIdentityScope;
    private final DaoConfig dataAlarmItemIdentityScope;

    private final DataRecordSetDao dataRecordSetDao;
    private final DataRecordItemDao dataRecordItemDao;
    private final DataAlarmItemDao dataAlarmItemDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map identityScopeMap) {
        super(db);

        // If a DAO class is missing from the map, get returns null and the call on it throws
        // NullPointerException. Every DAO class here must be registered in DaoMaster's
        // constructor.
        dataRecordSetIdentityScope = ((DaoConfig) identityScopeMap.get(DataRecordSetDao.class)).clone();
        dataRecordSetIdentityScope.initIdentityScope(type);

        dataRecordItemIdentityScope = ((DaoConfig) identityScopeMap.get(DataRecordItemDao.class)).clone();
        dataRecordItemIdentityScope.initIdentityScope(type);

        dataAlarmItemIdentityScope = ((DaoConfig) identityScopeMap.get(DataAlarmItemDao.class)).clone();
        dataAlarmItemIdentityScope.initIdentityScope(type);

        // Each DAO is built after its scope and receives this session. DataRecordSetDao and
        // DataRecordItemDao pass it on to the entities they attach.
        dataRecordSetDao = new DataRecordSetDao(dataRecordSetIdentityScope, this);
        dataRecordItemDao = new DataRecordItemDao(dataRecordItemIdentityScope, this);
        dataAlarmItemDao = new DataAlarmItemDao(dataAlarmItemIdentityScope, this);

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
