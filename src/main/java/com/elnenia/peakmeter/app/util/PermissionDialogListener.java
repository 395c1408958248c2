/*
 * Requests one runtime permission when its dialog button is clicked.
 */
package com.elnenia.peakmeter.app.util;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

import com.elnenia.peakmeter.support.base.ActivityParentBase;

final class PermissionDialogListener implements DialogInterface.OnClickListener {

    final ActivityParentBase activity;
    final String permission;
    final int requestCode;

    PermissionDialogListener(ActivityParentBase activity, String permission, int requestCode) {
        this.activity = activity;
        this.permission = permission;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Which button was pressed is ignored; the result comes back to the activity's
        // onRequestPermissionsResult with this request code.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }
}
