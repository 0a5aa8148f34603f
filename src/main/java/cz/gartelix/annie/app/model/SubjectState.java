/*
 * Three independent boolean flags for a connected subject, each starting false. Peer resets them
 * by swapping in a new instance instead of clearing each flag.
 */
package cz.gartelix.annie.app.model;

/**
 * Known muted, listening and duplex states of a connected subject.
 */
public class SubjectState {
    private boolean muted = false;
    private boolean listening = false;
    private boolean duplex = false;

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isListening() {
        return listening;
    }

    public void setListening(boolean listening) {
        this.listening = listening;
    }

    public boolean isDuplex() {
        return duplex;
    }

    public void setDuplex(boolean duplex) {
        this.duplex = duplex;
    }
}
