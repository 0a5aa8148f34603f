/*
 * Holds the fields sent to register an account: a login, a password hash, an in-app ID and its
 * data, a promo code and a flag. Three constructors fill progressively more of them, and every
 * field can also be set afterwards. Values are stored exactly as passed, and no hashing or
 * checking happens here.
 */
package cz.gartelix.annie.networking.rest.requests;

/**
 * Class represent request for registration
 */
public class RegisterAccountRequest {

    /**
     * Family account login
     */
    private String login;
    /**
     * Family account password hash
     */
    private String passwordHash;
    /**
     * InApp identification string
     */
    private String inAppId;
    /**
     * General data for InApp identification string
     */
    private String inAppData;
    /**
     * Promo code used to register
     */
    private String promoCode;
    /**
     * Field which determines whether current joy account should be associated with family account when registration is called
     */
    private boolean useExistingJoyAccount;

    /**
     * Leaves every string null and useExistingJoyAccount false, so the setters must supply all
     * values.
     */
    public RegisterAccountRequest() {
    }

    /**
     * Fills only the login, the hash and the in-app ID. inAppData and promoCode stay null and
     * useExistingJoyAccount stays false.
     */
    public RegisterAccountRequest(final String login, final String passwordHash, final String inAppId) {
        this.login = login;
        this.passwordHash = passwordHash;
        this.inAppId = inAppId;
    }

    /**
     * Fills all six fields, so no setter call is needed before sending.
     */
    public RegisterAccountRequest(final String login, final String passwordHash, final String inAppId, final String inAppData, final String promoCode, final boolean useExistingJoyAccount) {
        this.login = login;
        this.passwordHash = passwordHash;
        this.inAppId = inAppId;
        this.inAppData = inAppData;
        this.promoCode = promoCode;
        this.useExistingJoyAccount = useExistingJoyAccount;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(final String login) {
        this.login = login;
    }

    /**
     * Returns the stored value as given, because this class never hashes a password itself.
     */
    public String getPasswordHash() {
        return passwordHash;
    }

    public void setPasswordHash(final String passwordHash) {
        this.passwordHash = passwordHash;
    }

    public String getInAppId() {
        return inAppId;
    }

    public void setInAppId(final String inAppId) {
        this.inAppId = inAppId;
    }

    public String getInAppData() {
        return inAppData;
    }

    public void setInAppData(String inAppData) {
        this.inAppData = inAppData;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public boolean isUseExistingJoyAccount() {
        return useExistingJoyAccount;
    }

    public void setUseExistingJoyAccount(boolean useExistingJoyAccount) {
        this.useExistingJoyAccount = useExistingJoyAccount;
    }
}
