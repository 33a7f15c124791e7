package com.ibm.mqttv3.internal;

import com.ibm.mqttclient.utils.MqttPayload;

/**
 * DISCONNECT, MQTT message type 14, has no variable header, no payload and no message id, so its
 * encoded form is always two bytes.
 */
public class MQTTDisconnect extends MQTTMessage {
        
    private byte[] header = null;
       
    public MQTTDisconnect() {
        super(14, 0, false);
        buildHeader();
    }
       
    public MQTTDisconnect(MqttPayload buffer) {
        super(buffer.payload[buffer.offset]);
    }
    
    private void buildHeader() {
    	// Remaining Length for a disconnect is 0
        header = new byte[2];
        header[1] = 0;
    }
    
    /**
     * The first byte is rewritten on every call instead of being fixed when the array is built.
     */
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
    
    public int getMsgId() {
        return 0;
    }
}
