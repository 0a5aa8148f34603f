/*
 * Plain holder for one device's identity and network details, with a getter and setter for every
 * field. Three constructors cover the different sets of fields: an id-only stub (as built by
 * ActivityLogItem.setDeviceId), a record with creation time, port, id, name and connection flags,
 * and a record with only the WAN address. Any field a constructor does not take keeps the Java
 * default (null, false or 0). The byte-array getters and setters hand over the array itself, so a
 * change made through one reference shows through the other.
 */
package cz.gartelix.annie.app.model;

import org.joda.time.DateTime;

/**
 * Represents a device, to be filled by the JSON.
 */
public class Device {
    private String debug;
    /**
     * Addresses are stored as raw byte arrays, not as strings.
     */
    private byte[] ip4Lan;
    private byte[] ip6Lan;
    private String connectivityType;
    /**
     * deviceConnected and connected are separate flags with separate accessors, and nothing in
     * this class links them.
     */
    private boolean deviceConnected;
    private String country;
    private DateTime created;
    private int wanTcpPort;
    private String deviceUuid;
    private String name;
    private boolean activeTcp;
    private byte[] ip4Wan;
    private boolean connected;

    /**
     * Only the uuid is set; every other field keeps its default.
     */
    public Device(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public Device(DateTime created, int wanTcpPort, String deviceUuid, String name, boolean activeTcp, byte[] ip4Wan, boolean connected) {
        this.created = created;
        this.wanTcpPort = wanTcpPort;
        this.deviceUuid = deviceUuid;
        this.name = name;
        this.activeTcp = activeTcp;
        this.ip4Wan = ip4Wan;
        this.connected = connected;
    }

    public Device(byte[] ip4Wan) {
        this.ip4Wan = ip4Wan;
    }

    public String getDebug() {
        return debug;
    }

    public void setDebug(String debug) {
        this.debug = debug;
    }

    public byte[] getIp4Lan() {
        return ip4Lan;
    }

    public void setIp4Lan(byte[] ip4Lan) {
        this.ip4Lan = ip4Lan;
    }

    public byte[] getIp6Lan() {
        return ip6Lan;
    }

    public void setIp6Lan(byte[] ip6Lan) {
        this.ip6Lan = ip6Lan;
    }

    public String getConnectivityType() {
        return connectivityType;
    }

    public void setConnectivityType(String connectivityType) {
        this.connectivityType = connectivityType;
    }

    public boolean getDeviceConnected() {
        return deviceConnected;
    }

    public void setDeviceConnected(boolean deviceConnected) {
        this.deviceConnected = deviceConnected;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public DateTime getCreated() {
        return created;
    }

    public void setCreated(DateTime created) {
        this.created = created;
    }

    public int getWanTcpPort() {
        return wanTcpPort;
    }

    public void setWanTcpPort(int wanTcpPort) {
        this.wanTcpPort = wanTcpPort;
    }

    /**
     * Copied also to {@link ActivityLogItem#deviceId}.
     */
    public String getDeviceUuid() {
        return deviceUuid;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isActiveTcp() {
        return activeTcp;
    }

    public void setActiveTcp(boolean activeTcp) {
        this.activeTcp = activeTcp;
    }

    public byte[] getIp4Wan() {
        return ip4Wan;
    }

    public void setIp4Wan(byte[] ip4Wan) {
        this.ip4Wan = ip4Wan;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}
