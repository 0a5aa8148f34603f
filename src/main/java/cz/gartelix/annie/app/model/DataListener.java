/*
 * Callback for receiving a byte payload along with its ControlMessages value.
 */
package cz.gartelix.annie.app.model;

import cz.gartelix.annie.networking.peer.ControlMessages;

public interface DataListener {
    public void dataReceived(ControlMessages messageType, byte[] data);
}
