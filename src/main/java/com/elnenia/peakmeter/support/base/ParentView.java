/*
 * A small view contract shared by the activity and fragment bases for progress, toasts, closing
 * and resources.
 */
package com.elnenia.peakmeter.support.base;

import android.content.res.Resources;

public interface ParentView {

    void showProgress(int resId);

    void showToast(int msgId, int duration);

    void close();

    Resources provideResources();
}
