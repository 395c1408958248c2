// Stand-in for the chart library's Legend, with only what the app calls.
package com.github.mikephil.charting.components;

/**
 * The chart legend. It is never drawn; the flag is only kept.
 */
public class Legend {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
