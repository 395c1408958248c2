/*
 * Long-click callback taking no arguments and returning a boolean.
 */
package com.elnenia.peakmeter.app.listener;

public interface ItemLongClickListener {
    boolean onItemLongClick();
}
