// Stand-in for ONVIF-Java (be.teletask.onvif, JitPack only): a device address with credentials and its service paths (called members only).
package be.teletask.onvif.models;

public class ConnectionInfo {
    private final String hostName;
    private final String username;
    private final String password;
    private final String title;
    private final OnvifServices paths = new OnvifServices();

    public ConnectionInfo(String hostName, String username, String password, String title) {
        this.hostName = hostName;
        this.username = username;
        this.password = password;
        this.title = title;
    }

    public String getHostName() {
        return hostName;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public OnvifServices getPaths() {
        return paths;
    }

    @Override
    public String toString() {
        return "ConnectionInfo{hostName=" + hostName + ", username=" + username + ", title=" + title + "}";
    }
}
