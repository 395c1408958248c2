package com.elnenia.peakmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elnenia.peakmeter.app.service.BluetoothLeService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

/** An uncaught exception in the main process stops the BLE service, shows a toast and ends the process. */
public class CrashTest extends AppTestBase {

    /** Refuses System.exit, so that the crash handler's end of the process does not end the test run. */
    private static final class NoExit extends SecurityManager {
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            throw new SecurityException("exit " + status);
        }
    }

    @Test
    public void uncaughtExceptionStopsServiceShowsToastAndEndsProcess() {
        // the app's start installs its handler (AppTestBase took it out again before the test)
        Application app = RuntimeEnvironment.getApplication();
        resetApp();
        app.onCreate();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertSame(CrashHandler.getInstance(), handler);
        startApp();

        System.setSecurityManager(new NoExit());
        try {
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("crash"));
            fail("the process was not ended");
        } catch (SecurityException e) {
            assertEquals("exit 1", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(BluetoothLeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("Sorry! App will exit for exception", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // the toast's thread loops until the process ends
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread() instanceof CrashToastThread) {
                looper.quit();
            }
        }
    }
}
