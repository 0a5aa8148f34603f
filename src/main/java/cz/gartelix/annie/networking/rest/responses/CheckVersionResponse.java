/*
 * Immutable, Serializable result of a version check, holding a code, a status code and a nested
 * Data with a version number and a message.
 */
package cz.gartelix.annie.networking.rest.responses;

import java.io.Serializable;

/**
 * Response from check version request
 */
public class CheckVersionResponse implements Serializable {

    public final int code;

    public final int statusCode;

    public final Data data;

    public CheckVersionResponse(int code, int statusCode, Data data) {
        this.code = code;
        this.statusCode = statusCode;
        this.data = data;
    }

    /**
     * Omits statusCode. For example, code 200 with version 5 and message "ok" gives "200: 5/ok",
     * and a null data gives "200: null".
     */
    @Override
    public String toString() {
        return code + ": " + data;
    }

    /**
     * A non-static inner class, so each Data can only be created through an enclosing
     * CheckVersionResponse instance.
     */
    public class Data implements Serializable {

        public final int version;

        public final String message;

        public Data(int version, String message) {
            this.version = version;
            this.message = message;
        }

        @Override
        public String toString() {
            return version + "/" + message;
        }

    }

}
