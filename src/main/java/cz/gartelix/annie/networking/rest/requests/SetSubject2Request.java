/*
 * Carries a single proposed AES key string, which is set through the constructor or
 * setProposedAesKey.
 */
package cz.gartelix.annie.networking.rest.requests;

/**
 * Request for set subject 2
 */
public class SetSubject2Request {

    private String proposedAesKey;

    /**
     * Leaves proposedAesKey null until the setter is called.
     */
    public SetSubject2Request() {

    }

    public SetSubject2Request(String proposedAesKey) {
        this.proposedAesKey = proposedAesKey;
    }

    public String getProposedAesKey() {
        return proposedAesKey;
    }

    public void setProposedAesKey(String proposedAesKey) {
        this.proposedAesKey = proposedAesKey;
    }
}
