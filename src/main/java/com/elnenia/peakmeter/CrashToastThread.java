/*
 * Shows the crash toast on its own thread, which must prepare and run a Looper for the toast to
 * appear while the crashed thread sleeps.
 */
package com.elnenia.peakmeter;

import android.os.Looper;
import android.widget.Toast;

class CrashToastThread extends Thread {
    final CrashHandler crashHandler;

    CrashToastThread(CrashHandler crashHandler) {
        this.crashHandler = crashHandler;
    }

    @Override
    public void run() {
        Looper.prepare();
        Toast.makeText(crashHandler.context, "Sorry! App will exit for exception", Toast.LENGTH_LONG).show();
        Looper.loop();
    }
}
