/*
 * Holds IPv4 and IPv6 LAN addresses as raw byte arrays, plus connectivity type and device role
 * strings, all of which can be replaced through setters.
 */
package cz.gartelix.annie.networking.rest.requests;

/**
 * Request set connectivity type for server
 */
public class SetConnectivityTypeRequest {

    /**
     * Both the constructor and the setter keep the caller's array by reference. A later change to
     * that array by the caller therefore also shows up in this request.
     */
    private byte[] ip4Lan;

    private byte[] ip6Lan;

    private String connectivityType;

    private String deviceRole;

    /**
     * Leaves both arrays and both strings null until the setters are called.
     */
    public SetConnectivityTypeRequest() {

    }

    public SetConnectivityTypeRequest(byte[] ip4Lan, byte[] ip6Lan, String connectivityType, String deviceRole) {
        this.ip4Lan = ip4Lan;
        this.ip6Lan = ip6Lan;
        this.connectivityType = connectivityType;
        this.deviceRole = deviceRole;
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

    public String getDeviceRole() {
        return deviceRole;
    }

    public void setDeviceRole(String deviceRole) {
        this.deviceRole = deviceRole;
    }
}
