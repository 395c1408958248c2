// Stand-in for the chart library's Legend, with only what the app calls.
package com.github.mikephil.charting.components;

/**
 * The chart legend. It is never drawn; its setting is ignored.
 */
public class Legend {
    public void setEnabled(boolean enabled) {
    }
}
