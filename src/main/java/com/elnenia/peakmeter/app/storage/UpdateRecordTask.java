/*
 * Writes an alarm item for `updateAlarm` using insert-or-replace. An item whose key is absent is
 * therefore added, not rejected.
 */
package com.elnenia.peakmeter.app.storage;

import com.elnenia.peakmeter.app.dao.DataAlarmItem;

class UpdateRecordTask implements Runnable {
    final DataManager manager;
    final DataAlarmItem record;

    UpdateRecordTask(DataManager manager, DataAlarmItem record) {
        this.manager = manager;
        this.record = record;
    }

    @Override
    public void run() {
        manager.getDaoSession().getDataAlarmItemDao().insertOrReplace(record);
    }
}
