/*
 * Deletes one alarm item by its primary key. It runs on DataManager's pool for `deleteAlarmById`.
 */
package com.elnenia.peakmeter.app.storage;

class DeleteRecordItemTask implements Runnable {
    final DataManager manager;
    final long id;

    DeleteRecordItemTask(DataManager manager, long id) {
        this.manager = manager;
        this.id = id;
    }

    @Override
    public void run() {
        manager.getDaoSession().getDataAlarmItemDao().deleteByKey(id);
    }
}
