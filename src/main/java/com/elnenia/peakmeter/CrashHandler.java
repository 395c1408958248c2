/*
 * Handles uncaught exceptions for the whole process as a lazily created singleton. init keeps the
 * application context and installs the handler as the default. On a crash in the main app process,
 * it stops the Bluetooth LE service, shows a toast on a helper thread and waits three seconds. In
 * any other process it only logs. Both paths then kill the process.
 */
package com.elnenia.peakmeter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.elnenia.peakmeter.app.service.BluetoothLeService;
import com.elnenia.peakmeter.app.util.Logger;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = CrashHandler.class.getSimpleName();

    private static CrashHandler instance;
    Context context;

    private CrashHandler() {
    }

    /**
     * Double-checked lazy creation: the lock is taken only while instance is still null.
     */
    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }

        return instance;
    }

    /**
     * Matches the current pid against the running app processes. Returns an empty string when none
     * matches, and an empty string never equals the package name.
     */
    private static String getProcessName(Context context) {
        int pid = Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) context.getSystemService
                (Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
                break;
            }
        }

        return processName;
    }

    public void init(Context context) {
        // Keeps the application context, so the handler holds no activity.
        this.context = context.getApplicationContext();

        Thread.setDefaultUncaughtExceptionHandler(instance);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (context == null) {
            throw new IllegalStateException("call init() to initial the AppCrashHandler");
        }
        String processName = getProcessName(context);
        // The main process carries the package name, which separates it from other processes of
        // the app.
        if (context.getPackageName().equals(processName)) {
            Logger.info(TAG, "uncaughtException main process");
            context.stopService(new Intent(context, BluetoothLeService.class));
            try {
                // Give the toast some time to show before the process is killed
                new CrashToastThread(this).start();
                Thread.sleep(3000L);
            } catch (InterruptedException e) {
                Logger.info(TAG, e.getMessage());
            }
        } else {
            Logger.info(TAG, "uncaughtException process name=" + processName);
        }
        // Kill and exit run on every path, so the app never continues after an uncaught exception.
        Process.killProcess(Process.myPid());
        System.exit(1);
    }
}
