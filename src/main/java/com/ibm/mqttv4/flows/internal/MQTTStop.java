package com.ibm.mqttv4.flows.internal;

import com.ibm.mqttclient.utils.MqttPayload;
import com.ibm.mqttv4.encoding.internal.MQTTEncoderUtils;
import com.ibm.mqttv4.encoding.internal.MQTTException;

public class MQTTStop extends MQTTMessage {
    /**
     * @param msgId The message ID.
     */
    public MQTTStop(int msgId) {
        super(MESSAGE_TYPE_STOP);

        this.setMessageID(msgId);
    }

    /**
     * @param buffer To read a <code>STOP</code> message.
     * @throws MQTTException If the incoming message cannot be decoded.
     */
    public MQTTStop(MqttPayload buffer) throws MQTTException {
        // Reads the fixed-header byte and advances the offset past it, so the next call starts at
        // the remaining-length field.
        super(buffer.payload[buffer.offset++]);

        // The returned length is not kept.
        MQTTEncoderUtils.decodeRemainingLength(buffer);

        decodeHeaderPropertiesWithMessageID(buffer);
    }
}
