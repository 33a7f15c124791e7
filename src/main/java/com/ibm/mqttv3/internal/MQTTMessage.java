package com.ibm.mqttv3.internal;

/**
 * Base of the MQTT 3.1 packets: holds the first byte of the fixed header,
 * type&lt;&lt;4 | dup&lt;&lt;3 | qos&lt;&lt;1 | retain.
 */
public class MQTTMessage {

    /**
     * Packet type names, indexed by packet type.
     */
    public static String[] MSG_TYPES = {
        "Reserved", "CONNECT", "CONNACK", "PUBLISH", "PUBACK", "PUBREC", "PUBREL", "PUBCOMP",
        "SUBSCRIBE", "SUBACK", "UNSUBSCRIBE", "UNSUBACK", "PINGREQ", "PINGRESP", "DISCONNECT", "Reserved" };

    private byte fixedHeader;

    public MQTTMessage(int msgType, int qos, boolean retain) {
        fixedHeader = (byte) ((msgType << 4) | (qos << 1) | (retain ? 1 : 0));
    }

    /**
     * @param fixedHeader the parsed first byte, kept as is
     */
    public MQTTMessage(byte fixedHeader) {
        this.fixedHeader = fixedHeader;
    }

    public byte getFixedHeader() {
        return fixedHeader;
    }

    public int getQoS() {
        return (fixedHeader >> 1) & 0x03;
    }
}
