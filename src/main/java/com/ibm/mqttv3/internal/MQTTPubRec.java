/*
 * Models a PUBREC packet: type 5, QoS 0, no payload, and a two-byte message id as its only
 * variable part. One constructor builds the four-byte header from a given id. The other parses a
 * received buffer: it reads the type byte, skips the remaining length, decodes the id, and leaves
 * the header to be built on the first getHeader call.
 */
package com.ibm.mqttv3.internal;

import com.ibm.mqttclient.utils.MqttPayload;

public class MQTTPubRec extends MQTTMessage {
        
    private byte[] header = null;
    private int msgId = 0;

    public MQTTPubRec(int theMsgId) {
        super(5, 0, false);
        msgId = theMsgId;
        buildHeader();
    }
        
    public MQTTPubRec(MqttPayload buffer) {
        super(buffer.payload[buffer.offset]);
        buffer.offset++;
        MQTTUtils.decodeRemainingLength(buffer);
        msgId = MQTTUtils.decodeNetworkOrderShort(buffer);
    }
    
    private void buildHeader() {
        // Remaining Length for a pubrec is 2
        header = new byte[4];
        header[1] = 2;
        MQTTUtils.encodeNetworkOrderShort(msgId, header, 2);
    }
    
    public int getMsgId() {
        return msgId;
    }
        
    public byte[] getHeader() {
        if (header == null)
            buildHeader();
        // Ensure that the QoS and Retain bits are set
        // before we return
        header[0] = getFixedHeader();
        return header;
    }
    
    public MqttPayload getPayload() {
        return null;
    }
}
