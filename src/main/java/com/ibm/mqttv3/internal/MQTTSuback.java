/*
 * Models a SUBACK packet, type 9, whose payload is the array of granted QoS bytes that follows the
 * message id. Building from an id and an array sets up the header at once: a type byte, the
 * remaining-length bytes and the two-byte id. Parsing hands the buffer to the MQTTAck constructor
 * and keeps that same buffer object as the payload.
 */
package com.ibm.mqttv3.internal;

import com.ibm.mqttclient.utils.MqttPayload;

public class MQTTSuback extends MQTTAck {
        
    private MqttPayload header = null;
    private MqttPayload payload = null;

    /**
     * NB: grantedQoS is used directly, not copied
     */
    public MQTTSuback(int theMsgId, byte[] grantedQoS) throws MQTTException {
        super((byte) 9,theMsgId);
        payload = new MqttPayload(grantedQoS,0);
        buildHeader();
    }
    
    public MQTTSuback(MqttPayload buffer) {
        super(buffer);
        payload = buffer;
    }
    
    private void buildHeader() throws MQTTException {
        // Remaining Length for this header is 2 + the payload.length
        int remainingLength = 2 + payload.payload.length-payload.offset;
        // Example: three granted QoS bytes at offset 0 give 2 + 3 = 5, which fits in one length
        // byte, so the header array is 4 bytes long.
        int numRlBytes = MQTTUtils.calculateNumRemainingLengthBytes(remainingLength);
        header = new MqttPayload(new byte[3+numRlBytes],1);
        MQTTUtils.encodeRemainingLength(remainingLength,header);
        MQTTUtils.encodeNetworkOrderShort(getMsgId(), header.payload, header.offset);
    }
            
    public byte[] getHeader() throws MQTTException {
        if (header == null)
            buildHeader();
        // The type byte is rewritten on every call, so it always holds the current value of
        // getFixedHeader.
        header.payload[0] = getFixedHeader();
        return header.payload;
    }
        
    public MqttPayload getPayload() {
        return payload;
    }
}
