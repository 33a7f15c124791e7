package com.ibm.mqttv5.flows.internal;

import com.ibm.mqtt.encoding.internal.MQTTEncoderUtils;
import com.ibm.mqtt.encoding.internal.MQTTException;
import com.ibm.mqttclient.utils.MqttPayload;
import com.ibm.mqttv4.encoding.internal.MQTTTypedAttribute;

import java.util.Hashtable;

/**
 * MQTTNack
 */
public class MQTTNack extends MQTTMessage {

    /**
     * Type of the rejected message, carried in the low four bits of the fixed header.
     */
    private int nackType   = 0;
    private int reasonCode = 0;

    /**
     * Constructs a negative acknowledgement to a message. The message ID is
     * included if the message being rejected has one.
     * @param message the message being rejected
     * @param reasonCode the reason that the Nack is being sent
     */
    public MQTTNack(MQTTMessage message,
                    int reasonCode) {
        super(MESSAGE_TYPE_NACK);

        // Puts the rejected type in the low bits. For example, NACK of SEND is 0x40 | 5 = 0x45.
        // Only types 0 to 15 leave the NACK type bits intact.
        byte myFixedHeader = (byte) (getFixedHeader() | message.getMessageType());

        // Set the fixed header, including the messageType of the message being NACKed
        setFixedHeader(myFixedHeader);
        nackType = message.getMessageType();

        // If the message has a messageId, then this will be in the NACK as well.
        // Otherwise just have the reason code in the header properties
        if (message.isMessageIDSet()) {
            // This also creates the properties table that the reason code is put into.
            setMessageID(message.getMessageID());
        } else {
            // Without an ID, a table must still exist to hold the reason code.
            setHeaderProperties(new Hashtable());
        }
        this.reasonCode = reasonCode;
        // Sent as a single byte, so codes above 127 wrap. For example, 200 is sent as -56.
        getHeaderProperties().put("MQTT_NACK_REASON_CODE", new MQTTTypedAttribute("MQTT_NACK_REASON_CODE", (byte)reasonCode));
    }  // end constructor

    /**
     * Use this constructor to create a NACK.
     * @param messageType the message type of the message being nacked
     * @param messageId the message ID of the message being nacked
     * @param reasonCode the reason for the NACK
     */
    public MQTTNack(int messageType, int messageId, int reasonCode) {
        super(MESSAGE_TYPE_NACK);

        byte myFixedHeader = (byte) (getFixedHeader() | messageType);

        // Set the fixed header, including the messageType of the message being NACKed
        setFixedHeader(myFixedHeader);
        nackType = messageType;

        // A NACK built this way always carries a message ID.
        setMessageID(messageId);

        this.reasonCode = reasonCode;
        getHeaderProperties().put("MQTT_NACK_REASON_CODE", new MQTTTypedAttribute("MQTT_NACK_REASON_CODE", (byte)reasonCode));
    }  // end constructor

    /**
     * Constructs a flows NACK Message from existing buffer
     * @param buffer the buffer containing the message being constructed
     * @throws MQTTException if the message cannot be decoded or the reason
     * code is missing
     */
    public MQTTNack(MqttPayload buffer)
            throws MQTTException {
        // Reads the fixed header and advances the buffer to the remaining length.
        super(buffer.payload[buffer.offset++]);

        nackType = getFixedHeader() & 0x0F;

        try {
            // The value is read only to advance the buffer and is not used.
            MQTTEncoderUtils.decodeRemainingLength(buffer);

            // Header and message properties.
            setHeaderProperties(ENCODER.decodeTypedAttributes(buffer));

            // Message ID found
            MQTTTypedAttribute msgIDAttr = (MQTTTypedAttribute) getHeaderProperties().get("MQTT_MESSAGE_ID");
            if (msgIDAttr != null) {
                setMessageID(msgIDAttr);
            }

            // Reason code - mandatory
            MQTTTypedAttribute reasonCodeAttr = (MQTTTypedAttribute) getHeaderProperties().get("MQTT_NACK_REASON_CODE");

            if (reasonCodeAttr == null) {
                throw new MQTTException(REASON_CODE_MISSING_PROPERTY, null);
            }
            // Read back as a short, although it was encoded from a byte.
            reasonCode = reasonCodeAttr.getShortValue();

        } catch (Exception e) {
            // Every failure, including the missing reason code above, reaches the caller as a
            // corrupted message.
            throw new MQTTException(REASON_CODE_CORRUPTED_MESSAGE, null);
        }
    }  // end constructor

    /**
     * Gets the message type
     * @return the message type of the message being NACKed
     */
    public int getNackType() {
        return nackType;
    }  // end method

    /**
     * Returns the reason code for the NACK
     * @return an error code
     */
    public int getReasonCode() {
        return reasonCode;
    }  // end method

}  // end class
