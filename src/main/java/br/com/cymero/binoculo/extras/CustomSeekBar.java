/*
 * SeekBar whose zero-based progress stands for an absolute value offset by absoluteMinValue, with
 * max set to the width of the range.
 */
package br.com.cymero.binoculo.extras;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * SeekBar over an absolute range of values, starting at 0..1 until setRangeValues replaces it.
 */
public class CustomSeekBar extends SeekBar {

    private int absoluteMinValue = 0;
    private int absoluteMaxValue = 1;

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default range 0..1 gives max 1.
        setMax(absoluteMaxValue - absoluteMinValue);
    }

    public void setRangeValues(int minValue, int maxValue) {
        absoluteMinValue = minValue;
        absoluteMaxValue = maxValue;
        // Example: range 5..30 gives max 25, and setSelectedMinValue(12) then sets progress 7.
        setMax(maxValue - minValue);
    }

    public Integer getAbsoluteMaxValue() {
        return absoluteMaxValue;
    }

    public void setSelectedMinValue(int value) {
        setProgress(value - absoluteMinValue);
    }
}
