// Stand-in for MPAndroidChart (JitPack only, not served by Maven Central): a stacked bar: x and its stack values, y being their sum (called members only).
package com.github.mikephil.charting.data;

public class BarEntry {
    private final float x;
    private float[] yVals;

    public BarEntry(float x, float[] vals) {
        this.x = x;
        setVals(vals);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        float sum = 0f;
        for (float value : yVals) sum += value;
        return sum;
    }

    public float[] getYVals() {
        return yVals;
    }

    public void setVals(float[] vals) {
        yVals = vals;
    }
}
