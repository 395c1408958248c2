/*
 * Writes one record set for `insertRecordSet`. A row with the same key is replaced rather than
 * causing an insert failure.
 */
package com.elnenia.peakmeter.app.storage;

import com.elnenia.peakmeter.app.dao.DataRecordSet;

class InsertSetTask implements Runnable {
    final DataManager manager;
    final DataRecordSet set;

    InsertSetTask(DataManager manager, DataRecordSet set) {
        this.manager = manager;
        this.set = set;
    }

    @Override
    public void run() {
        manager.getDaoSession().getDataRecordSetDao().insertOrReplace(set);
    }
}
