/*
 * Carries one canUse flag, which reads false until setCanUse is called.
 */
package cz.gartelix.annie.networking.rest.responses;

/**
 * Response for trial account
 */
public class CanUseTrialResponseData {

    private boolean canUse;

    public boolean isCanUse() {
        return canUse;
    }

    public void setCanUse(boolean canUse) {
        this.canUse = canUse;
    }
}
