/*
 * Builds an UNDO flow carrying a message ID and resource ID, or decodes one from a buffer by
 * reading the header byte, skipping the remaining length, then decoding header properties, which
 * must contain MQTT_RESOURCE_ID.
 */
package com.ibm.mqttv4.flows.internal;

import com.ibm.mqttclient.utils.MqttPayload;
import com.ibm.mqttv4.encoding.internal.MQTTEncoderUtils;
import com.ibm.mqttv4.encoding.internal.MQTTException;
import com.ibm.mqttv4.encoding.internal.MQTTTypedAttribute;

public class MQTTUndo extends MQTTMessage {
    public MQTTUndo(int msgID, int rsrcID) {
        super(MESSAGE_TYPE_UNDO);

        setMessageID(msgID);
        setResourceID(rsrcID);
    }

    public MQTTUndo(MqttPayload buffer) throws MQTTException {
        // The post-increment moves the offset past the header byte, so the remaining-length
        // decoding starts at the next byte.
        super(buffer.payload[buffer.offset++]);

        try {
            MQTTEncoderUtils.decodeRemainingLength(buffer);

            decodeHeaderPropertiesWithMessageID(buffer);

            MQTTTypedAttribute resIDAttr = (MQTTTypedAttribute) getHeaderProperties().get(
                    "MQTT_RESOURCE_ID");

            if (resIDAttr == null) {
                throw new MQTTException(REASON_CODE_MISSING_PROPERTY, null);
            } else {
                setResourceID(resIDAttr);
            }
        } catch (Exception e) {
            throw new MQTTException(REASON_CODE_CORRUPTED_MESSAGE, null);
        }
    }
}
