// Stand-in for ONVIF-Java (be.teletask.onvif, JitPack only): a media profile by name and token (called members only).
package be.teletask.onvif.models;

public class ProfileRef {
    private final String name;
    private final String token;

    public ProfileRef(String name, String token) {
        this.name = name;
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }
}
