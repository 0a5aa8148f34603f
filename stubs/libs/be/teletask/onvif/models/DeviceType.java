// Stand-in for ONVIF-Java (be.teletask.onvif, JitPack only): the kind of a discovered device (called members only).
package be.teletask.onvif.models;

public enum DeviceType {
    ONVIF
}
