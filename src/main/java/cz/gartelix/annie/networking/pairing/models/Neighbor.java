/*
 * Holds what is known about one nearby device: its local IP, name, ID, OTP string, type byte, and
 * three flags. Every field can be changed through its setter after construction. The class is
 * Serializable, so all of these fields go with an instance when it is serialized.
 */
package cz.gartelix.annie.networking.pairing.models;

import android.annotation.SuppressLint;

import java.io.Serializable;

public class Neighbor implements Serializable {

    private String localIp;
    private String deviceName;
    private String deviceID;
    private String otp;
    /**
     * Set by the constructor and changed later only through setIsFromSettings.
     */
    private boolean isFromSettings;
    /**
     * Not a constructor parameter, so it starts false and changes only through setRequestSended.
     */
    private boolean requestSended;
    @SuppressLint("SupportAnnotationUsage")
    private byte deviceType;
    /**
     * Like requestSended, this starts false because the constructor never sets it.
     */
    private boolean myFamily;

    /**
     * Sets every field except myFamily and requestSended, which keep their default of false until
     * their setters are called.
     */
    public Neighbor(String localIp, String deviceName, String deviceID, String otp, boolean isFromSettings, @SuppressLint("SupportAnnotationUsage") byte deviceType) {
        this.localIp = localIp;
        this.deviceName = deviceName;
        this.deviceID = deviceID;
        this.otp = otp;
        this.isFromSettings = isFromSettings;
        this.deviceType = deviceType;
    }

    public String getLocalIp() {
        return localIp;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public boolean isFromSettings() {
        return isFromSettings;
    }

    @SuppressLint("SupportAnnotationUsage")
    public byte getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(@SuppressLint("SupportAnnotationUsage") byte deviceType) {
        this.deviceType = deviceType;
    }

    public boolean isMyFamily() {
        return myFamily;
    }

    public void setMyFamily(boolean myFamily) {
        this.myFamily = myFamily;
    }

    public void setIsFromSettings(boolean isFromSettings) {
        this.isFromSettings = isFromSettings;
    }

    public boolean isRequestSended() {
        return requestSended;
    }

    public void setRequestSended(boolean requestSended) {
        this.requestSended = requestSended;
    }

}
