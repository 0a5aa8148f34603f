// Stand-in for ONVIF-Java (be.teletask.onvif, JitPack only): a device found by discovery (called members only).
package be.teletask.onvif.models;

public class Device {
    private final String hostName;
    private final String name;

    public Device(String hostName, String name) {
        this.hostName = hostName;
        this.name = name;
    }

    public String getHostName() {
        return hostName;
    }

    public String getUsername() {
        return "";
    }

    public String getPassword() {
        return "";
    }

    public String getName() {
        return name;
    }

    public DeviceType getType() {
        return DeviceType.ONVIF;
    }

    @Override
    public String toString() {
        return "Device{hostName=" + hostName + ", name=" + name + "}";
    }
}
