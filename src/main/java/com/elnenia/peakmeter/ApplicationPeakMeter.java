/*
 * Serves as the process-wide entry point for the app. On creation it stores itself as a static
 * singleton, then starts the Bluetooth status manager, installs the crash handler, and initializes
 * the data manager before purging expired data, in that order. It also finds a cache directory,
 * preferring external storage over internal.
 */
package com.elnenia.peakmeter;

import android.app.Application;
import android.os.Environment;

import com.elnenia.peakmeter.app.storage.DataManager;
import com.elnenia.peakmeter.app.util.BluetoothStatusManager;
import com.elnenia.peakmeter.app.util.Logger;

import java.io.File;

/**
 * Application of PeakMeter application
 */
public class ApplicationPeakMeter extends Application {
    private static final String TAG = ApplicationPeakMeter.class.getSimpleName();

    /**
     * Set in onCreate, so getInstance returns null if called before the platform creates the
     * application.
     */
    private static ApplicationPeakMeter instance = null;
    private static String cacheDirPath = null;
    private static String filesDirPath = null;
    private static String dataDirPath = null;

    public static ApplicationPeakMeter getInstance() {
        return instance;
    }

    /**
     * Initial services, which will be used globally
     */
    private void initServices() {
        // The manager receives the application instance here, before the expired-data cleanup on
        // the next line uses it.
        DataManager.getInstance().init(instance);
        DataManager.getInstance().cleanExpiredData();
    }

    private void initCrashHandler() {
        CrashHandler.getInstance().init(instance);
    }

    /**
     * Returns application cache directory.
     * Falls back to the internal cache directory when external storage is not usable.
     *
     * @return The cache directory
     */
    public File getCacheDirectory() {
        String cachePath;

        // External cache is tried when storage is mounted or built-in; getExternalCacheDir can
        // still return null, and the catch below turns that into the internal cache.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            try {
                cachePath = instance.getExternalCacheDir().getPath();
            } catch (NullPointerException e) {
                Logger.error(TAG, e.toString());
                cachePath = instance.getCacheDir().getPath();
                return new File(cachePath + File.separator);
            }

        } else {
            cachePath = instance.getCacheDir().getPath();
        }

        // The returned path always ends with a separator.
        return new File(cachePath + File.separator);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before the init calls below, because each of them passes or reads the static
        // instance.
        instance = this;
        BluetoothStatusManager.getInstance().init(instance);
        initCrashHandler();
        initServices();
    }
}
