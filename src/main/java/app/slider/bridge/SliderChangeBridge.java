package app.slider.bridge;

import com.google.android.material.slider.BaseOnChangeListener;
import com.google.android.material.slider.Slider;

import cz.talsator.monitoring.ui.monitoring.master.observers.SubjectDetailMonitoringStateObserver;

/**
 * Bridge for slider change
 */
public final class SliderChangeBridge implements BaseOnChangeListener {
    public final SubjectDetailMonitoringStateObserver observer;


    public SliderChangeBridge(SubjectDetailMonitoringStateObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onValueChange(Object slider, float v, boolean b) {
        // The raw listener type passes an Object, so attaching this bridge to anything but a
        // Slider makes this cast throw ClassCastException.
        forwardSliderChange((Slider) slider, v, b);
    }

    /**
     * Forwards the given parameters to the observer.
     * @param slider The slider that has been changed.
     * @param v Slider value.
     * @param b Changed by user action.
     */
    public final void forwardSliderChange(Slider slider, float v, boolean b) {
        // The handler is static, so the stored observer is passed as its first argument.
        SubjectDetailMonitoringStateObserver.onSliderChanged(observer, slider, v, b);
    }
}
