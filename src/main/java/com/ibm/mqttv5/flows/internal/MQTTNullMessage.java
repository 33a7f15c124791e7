package com.ibm.mqttv5.flows.internal;

/**
 * MQTTNullMessage: a message of the reserved null message type.
 */
public class MQTTNullMessage extends MQTTMessage {

    /**
     * Create a null message
     */
    public MQTTNullMessage() {
        // Fixed header 0x00 with no properties, so the header is two zero bytes.
        super(MESSAGE_TYPE_NULL_MESSAGE);
    }  // end constructor

}  // end class
