/*
 * Pairs an Integer code with a BuyMeTimeData payload. Both are object fields, so each is null
 * until its setter is called.
 */
package cz.gartelix.annie.networking.rest.responses;

/**
 * Response from server for buy me time code
 */
public class BuyMeTimeCode {

    /**
     * Boxed Integer, so a missing code reads as null rather than 0.
     */
    private Integer code;
    private BuyMeTimeData data;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public BuyMeTimeData getData() {
        return data;
    }

    public void setData(BuyMeTimeData data) {
        this.data = data;
    }

}
