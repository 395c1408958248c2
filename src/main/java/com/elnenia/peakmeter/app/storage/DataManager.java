/*
 * A lazily created singleton owns the app's database session and a four-thread pool. `init` must
 * run before any method that calls `checkInitialized`; the DAO objects open on first use. Read
 * methods query on the caller's thread and return lists. Write methods wrap their argument in a
 * task from this package and hand it to the pool, returning at once. Each task reaches the
 * database through `getDaoSession`.
 */
package com.elnenia.peakmeter.app.storage;

import android.content.Context;

import com.elnenia.peakmeter.R;
import com.elnenia.peakmeter.app.dao.DataAlarmItem;
import com.elnenia.peakmeter.app.dao.DataRecordSet;
import com.elnenia.peakmeter.app.dao.DaoMaster;
import com.elnenia.peakmeter.app.dao.DaoSession;
import com.elnenia.peakmeter.app.dao.DatabaseUpgradeHelper;
import com.elnenia.peakmeter.app.dao.SchemaOpenHelper;
import com.elnenia.peakmeter.support.storage.PreferenceHelper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * data manager provide the mean the read and save data
 */
public class DataManager {
    private static DataManager instance;
    private DaoSession daoSession;
    private ExecutorService executor;
    private String dbName;
    Context context;
    static final String TAG = DataManager.class.getSimpleName();
    private DaoMaster daoMaster;

    private DataManager() {
    }

    /**
     * get the {@link com.elnenia.peakmeter.app.storage.DataManager}
     *
     * @return DataManager
     */
    public static DataManager getInstance() {
        // The outer check skips the lock once the instance exists. The inner check, made under the
        // class lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            // no instance, constructor an instance
            synchronized (DataManager.class) {
                if (instance == null) {
                    instance = new DataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Called at the top of every public method except `getInstance`, `init` and
     * `cleanExpiredData`. All three fields stay null until `init` runs.
     */
    private void checkInitialized() {
        if (context == null || dbName == null || executor == null) {
            throw new IllegalStateException("should call init() first");
        }
    }

    public List loadItemsBySetKey(String setKey) {
        checkInitialized();
        // Runs on the calling thread, unlike the write methods, which go through the executor.
        return getDaoSession().getDataRecordItemDao().findItemsByDataRecordSetKey(setKey);
    }

    public void deleteAlarmById(long id) {
        checkInitialized();
        // The queued task removes the alarm item with this key.
        executor.execute(new DeleteRecordItemTask(this, id));
    }

    /**
     * set up the application context, the database name and the thread pool
     *
     * @param context could not be null
     */
    public void init(Context context) {
        if (null == context) {
            throw new IllegalArgumentException("context can't be null");
        }
        // The application context is kept, so the static singleton does not hold on to the
        // caller's activity.
        this.context = context.getApplicationContext();
        dbName = "peakmeter-data-db";
        // init the thread pool
        executor = Executors.newFixedThreadPool(4);
    }

    public void insertRecordSet(DataRecordSet set) {
        checkInitialized();
        executor.execute(new InsertSetTask(this, set));
    }

    public void saveRecords(final DataRecordSet set, final List items) {
        checkInitialized();
        // A null set or list is dropped without a task being queued.
        if (set == null || items == null) {
            return;
        }
        executor.execute(new SaveRecordsTask(this, set, items));
    }

    public void updateAlarm(final DataAlarmItem record) {
        checkInitialized();
        executor.execute(new UpdateRecordTask(this, record));
    }

    /**
     * Synchronized so concurrent first calls create only one DaoMaster. The helper opens the
     * writable database on the thread that makes the first call.
     */
    public synchronized DaoMaster getDaoMaster() {
        checkInitialized();
        if (daoMaster == null) {
            SchemaOpenHelper helper = new DatabaseUpgradeHelper(context, dbName, null);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    public void insertAlarm(final DataAlarmItem record) {
        checkInitialized();
        if (record != null) {
            // Despite its name, the queued task inserts the alarm record. A null record is
            // skipped.
            executor.execute(new DeleteRecordTask(this, record));
        }
    }

    public void deleteItemsOfSet(final String setKey) {
        checkInitialized();
        executor.execute(new DeleteItemsTask(this, setKey));
    }

    /**
     * Also synchronized on this instance; the nested `getDaoMaster` call re-enters the same lock.
     * The first call, from any thread, creates the single shared session.
     */
    public synchronized DaoSession getDaoSession() {
        checkInitialized();
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster();
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }


    public void deleteRecordSet(String setKey) {
        checkInitialized();
        executor.execute(new DeleteSetTask(this, setKey));
    }

    public List loadRecordSets() {
        checkInitialized();
        return getDaoSession().getDataRecordSetDao().loadAll();
    }


    public void cleanExpiredData() {
        // When the cleaning preference is false, no task is queued and nothing expires.
        if (!PreferenceHelper.getBoolean(context, context.getResources().getString(R.string.settings_pref_data_cleaning_key))) {
            return;
        }
        executor.execute(new CleanExpiredTask(this));
    }

    public List loadAlarms() {
        checkInitialized();
        return getDaoSession().getDataAlarmItemDao().loadAll();
    }
}
