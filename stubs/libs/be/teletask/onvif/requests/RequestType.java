// Stand-in for ONVIF-Java (be.teletask.onvif, JitPack only): the request kind; the app's requests are all custom (called members only).
package be.teletask.onvif.requests;

public enum RequestType {
    CUSTOM
}
