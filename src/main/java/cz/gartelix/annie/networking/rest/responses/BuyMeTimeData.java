package cz.gartelix.annie.networking.rest.responses;

/**
 * Used for buy me time in server
 */
public class BuyMeTimeData {

    /**
     * Null when absent; unboxing a null throws NullPointerException.
     */
    private Integer buyMeTime;

    public BuyMeTimeData() {

    }

    public Integer getBuyMeTime() {
        return buyMeTime;
    }

    public void setBuyMeTime(Integer buyMeTime) {
        this.buyMeTime = buyMeTime;
    }
}
