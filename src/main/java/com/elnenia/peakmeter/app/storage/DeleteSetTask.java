/*
 * Deletes one record set row by its key. Its items are left in place; `deleteItemsOfSet` removes
 * those separately.
 */
package com.elnenia.peakmeter.app.storage;

class DeleteSetTask implements Runnable {
    final DataManager manager;
    final String setKey;

    DeleteSetTask(DataManager manager, String setKey) {
        this.manager = manager;
        this.setKey = setKey;
    }

    @Override
    public void run() {
        manager.getDaoSession().getDataRecordSetDao().deleteByKey(setKey);
    }
}
