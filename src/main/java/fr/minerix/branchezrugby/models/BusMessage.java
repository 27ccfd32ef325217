/*
 * Carries an event type with an optional payload; the one-argument constructor sets content to
 * null.
 */
package fr.minerix.branchezrugby.models;

import fr.minerix.branchezrugby.models.enums.BusMessageType;

public class BusMessage {
    public BusMessageType type;
    public Object content;

    public BusMessage() {}

    public BusMessage(BusMessageType type) {
        this.type = type;
        this.content = null;
    }

    public BusMessage(BusMessageType type, Object content) {
        this.type = type;
        this.content = content;
    }
}
