/*
 * Holds one updateAddress flag read from a JSON response. It reads false unless the flag is
 * present and true.
 */
package cz.gartelix.annie.networking.rest.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Data from response
 */
public class UpdateDeviceResponseData {

    /**
     * Gson reads and writes the JSON key "updateAddress" for this field, so renaming the field
     * does not change the key.
     */
    @SerializedName("updateAddress")
    private boolean updateAddress;

    public boolean isUpdateAddress() {
        return updateAddress;
    }

    public void setUpdateAddress(boolean updateAddress) {
        this.updateAddress = updateAddress;
    }

}
