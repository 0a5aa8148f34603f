/*
 * Holds two login flags, a login string and a family address, all changeable through setters.
 * Neither constructor sets the family address.
 */
package cz.gartelix.annie.networking.rest.requests;

/**
 * Request for encrypt/conceal message.
 */
public class EncryptConcealRequest {

    private boolean trialLoggedIn;

    private boolean FALoggedIn;

    private String FALogin;

    /**
     * Neither constructor sets this, so it stays null until setFamilyAddress is called.
     */
    private String familyAddress;

    /**
     * Leaves both flags false and both strings null, so every value must come from the setters.
     */
    public EncryptConcealRequest() {

    }

    /**
     * Sets the two flags and the login, but leaves familyAddress null.
     */
    public EncryptConcealRequest(boolean trialLoggedIn, boolean FALoggedIn, String FALogin) {
        this.trialLoggedIn = trialLoggedIn;
        this.FALoggedIn = FALoggedIn;
        this.FALogin = FALogin;
    }

    public boolean isTrialLoggedIn() {
        return trialLoggedIn;
    }

    public void setTrialLoggedIn(boolean trialLoggedIn) {
        this.trialLoggedIn = trialLoggedIn;
    }

    public boolean isFALoggedIn() {
        return FALoggedIn;
    }

    public void setFALoggedIn(boolean FALoggedIn) {
        this.FALoggedIn = FALoggedIn;
    }

    public String getFALogin() {
        return FALogin;
    }

    public void setFALogin(String FALogin) {
        this.FALogin = FALogin;
    }

    public String getFamilyAddress() {
        return familyAddress;
    }

    public void setFamilyAddress(String familyAddress) {
        this.familyAddress = familyAddress;
    }
}
