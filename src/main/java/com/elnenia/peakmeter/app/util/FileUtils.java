/*
 * Path and file helpers for export: locating the storage directory, creating a file's parent
 * directories and offering a file to other apps through a send intent.
 */
package com.elnenia.peakmeter.app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.elnenia.peakmeter.ApplicationPeakMeter;

import java.io.File;

public class FileUtils {

    public static final String TAG = FileUtils.class.getSimpleName();

    private static String cachedStorageDir = null;

    public static String getStorageDir() {
        // Resolved once from the application's cache directory and reused on every later call.
        if (cachedStorageDir == null) {
            cachedStorageDir = ApplicationPeakMeter.getInstance().getCacheDirectory().getAbsolutePath();
        }
        return cachedStorageDir;
    }

    public static void shareFile(Context context, File file) {
        // Does nothing for null, a missing path or a directory.
        if (file != null && file.isFile()) {
            Uri uri = Uri.fromFile(file);
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, file.getName());
            sendIntent.putExtra(Intent.EXTRA_TEXT, file.getName());
            // The chooser lets the user pick the receiving app; the file travels as a file Uri in
            // EXTRA_STREAM.
            Intent chooser = Intent.createChooser(sendIntent, "Choose Email Client");
            sendIntent.setType("text/plain");
            context.startActivity(chooser);
        }
    }

    public static boolean createParentDirs(String filePath) {
        boolean result = false;

        String parentPath = getParentPath(filePath);
        if (!TextUtils.isEmpty(parentPath)) {
            File parentDir = new File(parentPath);
            boolean exist = parentDir.exists();
            boolean isDir = parentDir.isDirectory();
            // True when the parent already is a directory or mkdirs creates it; a parent that
            // exists as a plain file, or an empty parent path, gives false.
            if ((exist && isDir) || parentDir.mkdirs()) {
                result = true;
            }
        }
        return result;
    }

    public static String getParentPath(String filePath) {
        String path = filePath;
        if (!TextUtils.isEmpty(filePath)) {
            // For /a/b/c.xls this gives /a/b, for c.xls an empty string; null or empty input is
            // returned unchanged.
            int index = filePath.lastIndexOf(File.separator);
            if (index == -1) {
                path = "";
            } else {
                path = filePath.substring(0, index);
            }
        }
        return path;
    }
}
