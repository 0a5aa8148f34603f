package cz.gartelix.annie.networking.rest.responses;

import com.google.a.a.c_2;

/**
 * Data from response
 */
public class UpdateDeviceResponseData {

    @c_2(a = "updateAddress")
    private boolean updateAddress;

    public boolean isUpdateAddress() {
        return updateAddress;
    }

    public void setUpdateAddress(boolean updateAddress) {
        this.updateAddress = updateAddress;
    }

}
