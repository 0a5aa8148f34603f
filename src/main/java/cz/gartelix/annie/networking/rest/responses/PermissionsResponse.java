/*
 * Immutable result of a permissions request, holding a code, a status code and a
 * PermissionsResponseData.
 */
package cz.gartelix.annie.networking.rest.responses;

/**
 * Response from request for permissions
 */
public class PermissionsResponse {

    public final int code;

    public final PermissionsResponseData data;

    public final int statusCode;

    public PermissionsResponse(int code, PermissionsResponseData data, int statusCode) {
        this.code = code;
        this.data = data;
        this.statusCode = statusCode;
    }

    /**
     * Omits statusCode. For example, code 1 with single true and multi false gives "1: single:
     * true, multi: false".
     */
    @Override
    public String toString() {
        return code + ": " + data;
    }

}
