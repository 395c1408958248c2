/*
 * Inserts the given alarm item through its DAO, despite the class name. DataManager queues it from
 * `insertAlarm`, after checking that the record is not null.
 */
package com.elnenia.peakmeter.app.storage;

import com.elnenia.peakmeter.app.dao.DataAlarmItem;

class DeleteRecordTask implements Runnable {
    final DataManager manager;
    final DataAlarmItem record;

    DeleteRecordTask(DataManager manager, DataAlarmItem record) {
        this.manager = manager;
        this.record = record;
    }

    @Override
    public void run() {
        manager.getDaoSession().getDataAlarmItemDao().insert(record);
    }
}
