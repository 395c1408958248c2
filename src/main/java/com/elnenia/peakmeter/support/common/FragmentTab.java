/*
 * Holds a tab's tag, fragment class and arguments as final fields, plus a mutable field for a
 * Fragment instance.
 */
package com.elnenia.peakmeter.support.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public final class FragmentTab {
    final String tag;
    final Class fragmentClass;
    final Bundle args;

    Fragment fragment;

    FragmentTab(String tag, Class clazz, Bundle args) {
        this.tag = tag;
        this.fragmentClass = clazz;
        this.args = args;
    }
}
