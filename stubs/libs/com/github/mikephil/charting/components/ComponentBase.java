// Stand-in for MPAndroidChart (JitPack only, not served by Maven Central): the enabled flag every chart component has (called members only).
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
