/*
 * Deletes record sets whose start time falls before a keeping window, along with their items. The
 * window length in days is read from a string preference. DataManager queues this task on its
 * thread pool.
 */
package com.elnenia.peakmeter.app.storage;

import com.elnenia.peakmeter.R;
import com.elnenia.peakmeter.app.dao.DataRecordSet;
import com.elnenia.peakmeter.app.dao.DataRecordSetDao;
import com.elnenia.peakmeter.app.util.DateFormatter;
import com.elnenia.peakmeter.app.util.Logger;
import com.elnenia.peakmeter.support.storage.PreferenceHelper;

import java.util.List;

class CleanExpiredTask implements Runnable {
    final DataManager manager;

    CleanExpiredTask(DataManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        String keepDays = PreferenceHelper.getString(manager.context, manager.context.getResources().getString(R.string.settings_pref_keep_data_key));
        // If the stored value is not a decimal number, Integer.valueOf throws
        // NumberFormatException and nothing is deleted.
        int keep = Integer.valueOf(keepDays);
        // Converts days to milliseconds. For example, 30 days gives 30 × 86,400 × 1000 =
        // 2,592,000,000 ms, so the cutoff is 30 days before the current time.
        Long keepLong = keep * 24 * 60 * 60 * 1000L;
        Long current = DateFormatter.getCurrentTime();
        // record sets started before the keeping period
        List<DataRecordSet> needToClean = manager.getDaoSession().getDataRecordSetDao().queryBuilder()
                .where(DataRecordSetDao.Properties.StartTime.lt(current - keepLong)).build().list();
        for (DataRecordSet recordSet : needToClean) {
            Logger.debug(DataManager.TAG, "delete : " + recordSet.getDataRecordSetKey());
            manager.getDaoSession().getDataRecordSetDao().deleteByKey(recordSet.getDataRecordSetKey());
            // The set's items are removed by raw SQL on the set key because deleting the set row
            // does not remove them. This runs once per expired set, right after that set is
            // deleted.
            manager.getDaoSession().getDatabase().execSQL("DELETE FROM \"DATA_RECORD_ITEM\" WHERE \"DATA_RECORD_SET_KEY\" = ?", new Object[]{recordSet.getDataRecordSetKey()});
        }
    }
}
