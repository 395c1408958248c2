package com.elnenia.peakmeter.app.storage;

import com.elnenia.peakmeter.app.dao.DataRecordItem;
import com.elnenia.peakmeter.app.dao.DataRecordSet;

import java.util.List;

class SaveRecordsTask implements Runnable {
    final DataManager manager;
    final DataRecordSet set;
    final List items;

    SaveRecordsTask(DataManager manager, DataRecordSet set, List items) {
        this.manager = manager;
        this.set = set;
        this.items = items;
    }

    @Override
    public void run() {
        // The set goes to the DAO before its items, and each item's set key is set to the set's key
        // first.
        manager.getDaoSession().getDataRecordSetDao().insert(set);
        // Unchecked cast: the list must hold only DataRecordItem, or a ClassCastException ends the
        // task.
        for (DataRecordItem item : (List<DataRecordItem>) items) {
            item.setDataRecordSetKey(set.getDataRecordSetKey());
            manager.getDaoSession().getDataRecordItemDao().insert(item);
        }
    }
}
