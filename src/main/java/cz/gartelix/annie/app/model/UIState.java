/*
 * Holds the display state of one peer, identified by peerId: network icon, battery, sleeping
 * state, bar chart data and six toggle buttons. Plain setters only store values. The button
 * setters and setSleepingState also post an event on the default EventBus when postEvent is true,
 * and that event carries only the peerId. Subscribers must therefore read the current values back
 * from this object. Each field is assigned before the post, so subscribers see the new value.
 */
package cz.gartelix.annie.app.model;

import android.annotation.SuppressLint;

import androidx.annotation.IntDef;

import cz.gartelix.annie.bus.event.BarchartEvent;
import cz.gartelix.annie.bus.event.ButtonsEvent;
import cz.gartelix.annie.bus.event.DurationsEvent;
import cz.gartelix.annie.bus.event.SleepingStateEvent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.greenrobot.eventbus.EventBus;

public class UIState {
    private static final String TAG = UIState.class.getSimpleName();

    /**
     * Boxed, so it stays null until first set; callers that unbox getNetworkIconState must handle
     * that.
     */
    private Byte networkIconState;
    private boolean videoProblemWarning = false;
    private boolean barChartDemoDataAlreadySet = false;

    public Byte getNetworkIconState() {
        return networkIconState;
    }

    public void setNetworkIconState(Byte networkIconState) {
        this.networkIconState = networkIconState;
    }

    public long getPeerId() {
        return peerId;
    }

    public void setPeerId(long peerId) {
        this.peerId = peerId;
    }

    /**
     * Copied into every posted event; changing it with setPeerId makes later events carry the new
     * id.
     */
    private long peerId;

    public UIState(long peerId) {
        this.peerId = peerId;
    }

    /**
     * These values are the ones the SleepingState annotation admits. Lint checks them only at
     * compile time, since retention is SOURCE.
     */
    public static final byte STATE_SLEEPING = 0;
    public static final byte STATE_AWAKE = 1;
    public static final byte STATE_DISCONNECTED = 2;
    public static final byte STATE_CONNECTING = 3;

    @IntDef({STATE_SLEEPING, STATE_AWAKE, STATE_DISCONNECTED, STATE_CONNECTING})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SleepingState {
    }

    private int batteryLevel;
    /**
     * Lint limits this to the same four SleepingState values as sleepingState.
     */
    @SuppressLint("SupportAnnotationUsage")
    @SleepingState
    private byte batteryState;
    /**
     * Boxed like networkIconState, so getSleepingState returns null before the first
     * setSleepingState call, even though that setter takes a primitive.
     */
    @SuppressLint("SupportAnnotationUsage")
    @SleepingState
    private Byte sleepingState;

    /**
     * The setter keeps the caller's array reference and the getter hands it back, so changes made
     * through either side show up in both.
     */
    private float[] barChartData;

    private short barChartSamples;

    private boolean buttonListen;
    private boolean buttonMute;
    private boolean buttonDuplex;
    private boolean buttonVideo;
    private boolean buttonTorch;
    private boolean buttonSwitchCamera;

    public boolean isVideoProblemWarning() {
        return videoProblemWarning;
    }

    public void setVideoProblemWarning(boolean videoProblemWarning) {
        this.videoProblemWarning = videoProblemWarning;
    }

    public boolean isBarChartDemoDataAlreadySet() {
        return barChartDemoDataAlreadySet;
    }

    public void setBarChartDemoDataAlreadySet(boolean barChartDemoDataAlreadySet) {
        this.barChartDemoDataAlreadySet = barChartDemoDataAlreadySet;
    }

    public short getBarChartSamples() {
        return barChartSamples;
    }

    public void setBarChartSamples(short barChartSamples) {
        this.barChartSamples = barChartSamples;
    }

    @SuppressLint("SupportAnnotationUsage")
    @SleepingState
    public byte getBatteryState() {
        return batteryState;
    }

    public void setBatteryState(@SuppressLint("SupportAnnotationUsage") @SleepingState byte batteryState) {
        this.batteryState = batteryState;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public float[] getBarChartData() {
        return barChartData;
    }

    public void setBarChartData(float[] barChartData) {
        this.barChartData = barChartData;
    }

    public boolean isButtonListen() {
        return buttonListen;
    }

    /**
     * With postEvent false, a caller can change several flags and post once. For example,
     * setButtonListen(true, false) then setButtonMute(true, true) updates both flags and posts a
     * single ButtonsEvent.
     */
    public void setButtonListen(boolean buttonListen, boolean postEvent) {
        this.buttonListen = buttonListen;
        if (postEvent)
            postEventButtons();
    }

    public boolean isButtonMute() {
        return buttonMute;
    }

    public void setButtonMute(boolean buttonMute, boolean postEvent) {
        this.buttonMute = buttonMute;
        if (postEvent)
            postEventButtons();
    }

    public boolean isButtonDuplex() {
        return buttonDuplex;
    }

    public void setButtonDuplex(boolean buttonDuplex, boolean postEvent) {
        this.buttonDuplex = buttonDuplex;
        if (postEvent)
            postEventButtons();
    }

    public boolean isButtonVideo() {
        return buttonVideo;
    }

    public void setButtonVideo(boolean buttonVideo, boolean postEvent) {
        this.buttonVideo = buttonVideo;
        if (postEvent)
            postEventButtons();
    }

    public boolean isButtonTorch() {
        return buttonTorch;
    }

    public void setButtonTorch(boolean buttonTorch, boolean postEvent) {
        this.buttonTorch = buttonTorch;
        if (postEvent)
            postEventButtons();
    }

    public boolean isButtonSwitchCamera() {
        return buttonSwitchCamera;
    }

    public void setButtonSwitchCamera(boolean buttonSwitchCamera, boolean postEvent) {
        this.buttonSwitchCamera = buttonSwitchCamera;
        if (postEvent)
            postEventButtons();
    }

    @SuppressLint("SupportAnnotationUsage")
    @SleepingState
    public Byte getSleepingState() {
        return sleepingState;
    }

    /**
     * The primitive byte is boxed into the field. Unlike the button setters, this posts a
     * SleepingStateEvent rather than a ButtonsEvent.
     */
    public void setSleepingState(@SuppressLint("SupportAnnotationUsage") @SleepingState byte sleepingState, boolean postEvent) {
        this.sleepingState = sleepingState;
        if (postEvent)
            postEventSleepingState();
    }

    /**
     * Each call creates a fresh event holding the current peerId; no button values travel in it.
     */
    private void postEventButtons() {
        EventBus.getDefault().post(new ButtonsEvent(peerId));
    }

    private void postEventSleepingState() {
        EventBus.getDefault().post(new SleepingStateEvent(peerId));
    }

    private void postEventDurations() {
        EventBus.getDefault().post(new DurationsEvent(peerId));
    }

    private void postEventBarchart() {
        EventBus.getDefault().post(new BarchartEvent(peerId));
    }

}
