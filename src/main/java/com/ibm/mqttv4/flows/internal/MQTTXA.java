package com.ibm.mqttv4.flows.internal;

import com.ibm.mqttclient.utils.MqttPayload;
import com.ibm.mqttv4.encoding.internal.MQTTException;

/**
 * The XA operation type travels in the low 4 bits of the fixed header; nothing else is decoded.
 */
public class MQTTXA extends MQTTMessage {
    private int xaType = 0;

    public static final int XA_TYPE_AX_REG = 1;

    public static final int XA_TYPE_AX_UNREG = 2;

    public static final int XA_TYPE_XA_CLOSE = 3;

    public static final int XA_TYPE_XA_COMMIT = 4;

    public static final int XA_TYPE_XA_COMPLETE = 5;

    public static final int XA_TYPE_XA_END = 6;

    public static final int XA_TYPE_XA_FORGET = 7;

    public static final int XA_TYPE_XA_OPEN = 8;

    public static final int XA_TYPE_XA_PREPARE = 9;

    public static final int XA_TYPE_XA_RECOVER = 10;

    public static final int XA_TYPE_XA_ROLLBACK = 11;

    public static final int XA_TYPE_XA_START = 12;

    /**
     * @param xaType One of the <code>XA_TYPE_***</code> values; it is stored
     *            in the low 4 bits of the fixed header.
     */
    public MQTTXA(int xaType) {
        super(MESSAGE_TYPE_XA);

        byte myHeaderByte = getFixedHeader();
        // OR-ing keeps the bits set by super(MESSAGE_TYPE_XA). Only the low 4 bits of xaType reach the header,
        // so 12 gives 0x0C while 17 would give 0x01.
        myHeaderByte |= (xaType & 0x0F);

        this.setFixedHeader(myHeaderByte);
        // The field keeps the unmasked value, but decoding reads back only 4 bits, so getXAType
        // agrees only for types 0 to 15.
        this.xaType = xaType;
    }

    /**
     * @param buffer To read a <code>XA</code> message.
     * @throws MQTTException If the incoming message cannot be decoded.
     */
    public MQTTXA(MqttPayload buffer) throws MQTTException {
        // Consumes only the fixed-header byte.
        super(buffer.payload[buffer.offset++]);

        // The XA type is carried in the low 4 bits of the fixed header.
        this.xaType = getFixedHeader() & 0x0F;
    }

    /**
     * @return The XA operation type, one of the <code>XA_TYPE_***</code>
     *         values.
     */
    public int getXAType() {
        return xaType;
    }
}
