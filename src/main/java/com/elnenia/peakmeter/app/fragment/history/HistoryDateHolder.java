/*
 * Stores the ControlObserver given to its constructor in a private field and declares no other
 * members.
 */
package com.elnenia.peakmeter.app.fragment.history;

import com.elnenia.peakmeter.app.fragment.control.ControlObserver;

public class HistoryDateHolder {

    private ControlObserver owner;

    public HistoryDateHolder(ControlObserver owner) {
        this.owner = owner;
    }

}
