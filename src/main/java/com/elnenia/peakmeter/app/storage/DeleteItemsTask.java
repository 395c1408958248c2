/*
 * Removes every record item belonging to one set key with a single raw SQL delete. It runs on
 * DataManager's pool and leaves the set row itself untouched.
 */
package com.elnenia.peakmeter.app.storage;

class DeleteItemsTask implements Runnable {
    final DataManager manager;
    final String setKey;

    DeleteItemsTask(DataManager manager, String setKey) {
        this.manager = manager;
        this.setKey = setKey;
    }

    @Override
    public void run() {
        manager.getDaoSession().getDatabase().execSQL("DELETE FROM \"DATA_RECORD_ITEM\" WHERE \"DATA_RECORD_SET_KEY\" = ?", new Object[]{setKey});
    }
}
