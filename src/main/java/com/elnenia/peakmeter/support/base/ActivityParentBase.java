/*
 * An AppCompatActivity base that implements ParentView, giving subclasses one toast, one progress
 * dialog and one alert-dialog builder. Each helper creates its widget on first use and keeps it in
 * a field, so later calls update and reshow the same object instead of stacking new ones.
 * dismissProgress hides whatever showProgress last showed, and close finishes the activity.
 */
package com.elnenia.peakmeter.support.base;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

public class ActivityParentBase extends AppCompatActivity implements ParentView {

    private Toast toast;
    private ProgressDialog progressDialog;
    private AlertDialog.Builder dialogBuilder;

    @Override
    public void showProgress(int resId) {
        // The message is set only when the dialog is first built, so a later call with a different
        // resId shows the first message again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(resId));
        }
        progressDialog.show();
    }

    @Override
    public void showToast(int msgId, int duration) {
        showToast(getResources().getString(msgId), duration);
    }

    public void showToast(String msg, int duration) {
        // Reusing one Toast means a new message replaces the one on screen rather than queueing
        // behind it; text and duration are reapplied on each call because the values from the
        // first makeText would otherwise stick.
        if (toast == null) toast = Toast.makeText(this, msg, duration);
        toast.setText(msg);
        toast.setDuration(duration);
        toast.show();
    }

    public void showDialog(String title, String content, String positiveText, DialogInterface.OnClickListener positiveListener,
                           String negativeText, DialogInterface.OnClickListener negativeListener) {
        if (dialogBuilder == null) {
            dialogBuilder = new AlertDialog.Builder(this);
        }
        // A null or empty title or content is skipped, and since the builder is reused, a skipped
        // field keeps the value from an earlier call.
        if (!TextUtils.isEmpty(title)) {
            dialogBuilder.setTitle(title);
        }
        if (!TextUtils.isEmpty(content)) {
            dialogBuilder.setMessage(content);
        }
        dialogBuilder.setPositiveButton(positiveText, positiveListener);
        dialogBuilder.setNegativeButton(negativeText, negativeListener);
        dialogBuilder.show();
    }

    public void dismissProgress() {
        // Does nothing if showProgress was never called.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public Resources provideResources() {
        return getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
