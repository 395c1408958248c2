package com.elnenia.peakmeter.app.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.identityscope.IdentityScopeType;

import java.util.Map;

/**
 * Session holding the DAOs of the schema.
 */
public class DaoSession extends de.greenrobot.dao.c {

    private final de.greenrobot.dao.a.a dataRecordSetIdentityScope;
    private final de.greenrobot.dao.a.a dataRecordItemIdentityScope;
    private final de.greenrobot.dao.a.a dataAlarmItemIdentityScope;

    private final DataRecordSetDao dataRecordSetDao;
    private final DataRecordItemDao dataRecordItemDao;
    private final DataAlarmItemDao dataAlarmItemDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map identityScopeMap) {
        super(db);

        // If a DAO class is missing from the map, get returns null and the call on it throws
        // NullPointerException. Every DAO class here must be registered in DaoMaster's
        // constructor.
        dataRecordSetIdentityScope = ((de.greenrobot.dao.a.a) identityScopeMap.get(DataRecordSetDao.class)).a();
        dataRecordSetIdentityScope.a(type);

        dataRecordItemIdentityScope = ((de.greenrobot.dao.a.a) identityScopeMap.get(DataRecordItemDao.class)).a();
        dataRecordItemIdentityScope.a(type);

        dataAlarmItemIdentityScope = ((de.greenrobot.dao.a.a) identityScopeMap.get(DataAlarmItemDao.class)).a();
        dataAlarmItemIdentityScope.a(type);

        // Each DAO is built after its scope and receives this session. DataRecordSetDao and
        // DataRecordItemDao pass it on to the entities they attach.
        dataRecordSetDao = new DataRecordSetDao(dataRecordSetIdentityScope, this);
        dataRecordItemDao = new DataRecordItemDao(dataRecordItemIdentityScope, this);
        dataAlarmItemDao = new DataAlarmItemDao(dataAlarmItemIdentityScope, this);

        a(DataRecordSet.class, dataRecordSetDao);
        a(DataRecordItem.class, dataRecordItemDao);
        a(DataAlarmItem.class, dataAlarmItemDao);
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
