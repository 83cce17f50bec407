// Stand-in for the MPAndroidChart library (com.github.PhilJay:MPAndroidChart 3.1.0, not served by any registry):
// only the members the app calls, drawing plainly.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
