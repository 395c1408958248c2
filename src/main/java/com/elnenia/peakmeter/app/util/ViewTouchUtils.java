/*
 * Expands a view's touch area after layout by posting the work to its parent.
 */
package com.elnenia.peakmeter.app.util;

import android.view.View;

public class ViewTouchUtils {

    static final String TAG = ViewTouchUtils.class.getSimpleName();

    public static void expandTouchArea(View view) {
        // The view must already have a parent View for this cast and post.
        final View parentView = (View) view.getParent();
        parentView.post(new TouchAreaExpander(view, parentView));
    }
}
