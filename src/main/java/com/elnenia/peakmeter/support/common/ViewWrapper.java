/*
 * Wraps a View to expose its layout width, height, top margin and translations as getter and
 * setter pairs. The size and margin setters write the layout params and call requestLayout, so the
 * change applies on the next layout pass. The translation setters act directly, with no layout
 * pass.
 */
package com.elnenia.peakmeter.support.common;

import android.view.View;
import android.view.ViewGroup;

public class ViewWrapper {
    private View targetView;

    public ViewWrapper(View target) {
        this.targetView = target;
    }

    public int getHeight() {
        // Returns the layout-params value, not the measured size, so it can be the negative
        // MATCH_PARENT or WRAP_CONTENT constant instead of pixels.
        return targetView.getLayoutParams().height;
    }

    public int getMarginTop() {
        // The cast needs margin-aware layout params from the view's parent; any other kind throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) targetView.getLayoutParams();
        return params.topMargin;
    }

    public float getTranslationX() {
        return targetView.getTranslationX();
    }

    public float getTranslationY() {
        return targetView.getTranslationY();
    }

    public int getWidth() {
        return targetView.getLayoutParams().width;
    }

    public void setHeight(int height) {
        targetView.getLayoutParams().height = height;
        targetView.requestLayout();
    }

    public void setMarginTop(int topMargin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) targetView.getLayoutParams();
        params.topMargin = topMargin;
        targetView.requestLayout();
    }

    public void setTranslationX(float transX) {
        targetView.setTranslationX(transX);
    }

    public void setTranslationY(float transY) {
        targetView.setTranslationY(transY);
    }

    public void setWidth(int width) {
        targetView.getLayoutParams().width = width;
        targetView.requestLayout();
    }
}
