/*
 * Holds the details of a pipe: an ID, an address, a UDP port, a token, a list of offline
 * destinations, and a last name and surname. Every field has a getter and a setter, and nothing is
 * checked or copied.
 */
package cz.gartelix.annie.networking.rest.responses;

import java.util.ArrayList;

/**
 * Response data for pipe
 */
public class GetPipeResponseData {

    private String id;
    private String address;
    /**
     * Boxed Integer, so a missing port reads as null and unboxing it into an int would throw a
     * NullPointerException.
     */
    private Integer udpPort;

    private String lastName;
    private String lastSurname;

    private String token;
    /**
     * Stored and returned by reference, so changes made through the getter's list also change this
     * object's list.
     */
    private ArrayList<String> offlineDestinations;

    /**
     * Parameter order differs from field order: token and offlineDestinations come before lastName
     * and lastSurname. A call that passes arguments by field order would therefore swap values of
     * the same type, such as token and lastName. The two name fields are filled through their
     * setters rather than by direct assignment.
     */
    public GetPipeResponseData(String id, String address, Integer udpPort, String token, ArrayList<String> offlineDestinations, String lastName, String lastSurname) {
        this.id = id;
        this.address = address;
        this.udpPort = udpPort;
        this.token = token;
        this.offlineDestinations = offlineDestinations;
        this.setLastName(lastName);
        this.setLastSurname(lastSurname);
    }

    /**
     * Leaves every field null, so the setters must supply all values.
     */
    public GetPipeResponseData() {
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Integer getUdpPort() {
        return udpPort;
    }

    public void setUdpPort(Integer udpPort) {
        this.udpPort = udpPort;
    }

    public ArrayList<String> getOfflineDestinations() {
        return offlineDestinations;
    }

    public void setOfflineDestinations(ArrayList<String> offlineDestinations) {
        this.offlineDestinations = offlineDestinations;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLastSurname() {
        return lastSurname;
    }

    public void setLastSurname(String lastSurname) {
        this.lastSurname = lastSurname;
    }
}
