/*
 * Checks a runtime permission and, when it is missing, shows an explanation dialog whose button
 * starts the system request.
 */
package com.elnenia.peakmeter.app.util;

import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.elnenia.peakmeter.R;
import com.elnenia.peakmeter.support.base.ActivityParentBase;

public class PermissionHelper {

    public static boolean checkPermission(ActivityParentBase activity, String permission, int permissionRequestCode, int permissionTitle, int permissionDesc) {
        boolean grant = true;
        int permissionCheck = ContextCompat.checkSelfPermission(activity, permission);
        // Returns true only when already granted; otherwise false comes back at once, and the
        // caller learns the outcome later through the request code.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            grant = false;
            activity.showDialog(activity.getResources().getString(permissionTitle), activity.getResources().getString(permissionDesc),
                    activity.getResources().getString(R.string.str_certain), new PermissionDialogListener(activity, permission, permissionRequestCode), null, null);
        }
        return grant;
    }
}
