/*
 * The Fragment counterpart of ActivityParentBase, implementing ParentView with a reused toast and
 * a lazily built progress dialog tied to the host activity. The toast and close methods check
 * getActivity first, so calls made while the fragment is detached are ignored.
 */
package com.elnenia.peakmeter.support.base;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.widget.Toast;

public class FragmentParentBase extends Fragment implements ParentView {
    private Toast toast;
    private ProgressDialog progressDialog;

    @Override
    public void showProgress(int resId) {
        // As in the activity version, the message is fixed when the dialog is first created, and
        // later resIds are ignored.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getResources().getString(resId));
        }
        progressDialog.show();
    }

    @Override
    public void showToast(int msgId, int duration) {
        showToast(getString(msgId), duration);
    }

    public void showToast(String msg, int duration) {
        if (getActivity() != null) {
            if (toast == null)
                toast = Toast.makeText(getActivity(), msg, duration);
            toast.setText(msg);
            toast.setDuration(duration);
            toast.show();
        }
    }

    @Override
    public void close() {
        // Skips finish when the activity is already finishing, so repeated close calls do nothing
        // more.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    @Override
    public Resources provideResources() {
        return getResources();
    }
}
