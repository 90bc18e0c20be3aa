// Replacement for the library class com.github.mikephil.charting.components.Legend, written from this
// app's calls. No legend is drawn, so there is nothing to hide.
package com.github.mikephil.charting.components;

public class Legend {

    public void setEnabled(boolean enabled) {
    }
}
