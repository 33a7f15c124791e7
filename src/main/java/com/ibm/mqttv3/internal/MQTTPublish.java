package com.ibm.mqttv3.internal;

import com.ibm.mqttclient.utils.MqttPayload;

/**
 * Publish class.
 * Msg Id is NOT automatically generated, it must be supplied
 *
 */
public class MQTTPublish extends MQTTMessage {
    
    private MqttPayload header = null;
    private int msgId = 0;
    private MqttPayload appData = null;
    private String topic = null;
        
    public MQTTPublish(int theMsgId, int theQoS, boolean retain, String theTopic, MqttPayload thePayload) throws MQTTException {
        super(3,theQoS,retain);
        msgId = theMsgId;
        appData = thePayload;
        // appData must be assigned before this call, because buildHeader counts its bytes into the
        // remaining length.
        buildHeader(theTopic);
    }
        
    /**
     * Use this constructor to add an explicit application data element or data store.
     */
    public MQTTPublish(MqttPayload header, MqttPayload payload) throws MQTTException {
        // The application data parsed from header is replaced only when payload is non-null.
        this(header);
        if (payload != null)
            appData = payload;
    }

    /**
     * Header; required
     * Msg Id; required for QoS 1 or 2; otherwise ignored
     * PH length
     * PH
     * Data
     * <p>
     * Does not copy data; uses passed array directly
     */
    public MQTTPublish(MqttPayload buffer) throws MQTTException {
        // The buffer is not copied. appData ends up sharing it, with its offset at the first byte
        // of application data.
        super(buffer.payload[buffer.offset]);
        buffer.offset++;
        MQTTUtils.decodeRemainingLength(buffer);
        if (buffer.payload.length - buffer.offset < 2)
            throw new MQTTException(1712L, new Object[] {null,"UTF-8"});
        int tLength = MQTTUtils.decodeNetworkOrderShort(buffer);
        topic = MQTTUtils.UTFToString(buffer,tLength);
        MQTTUtils.validateTopic(MQTTMessage.MSG_TYPES[3],tLength,topic);
        // A message id is present only for QoS 1 or 2. For QoS 0 the id stays 0.
        if (getQoS() > 0) {
            if (buffer.payload.length - buffer.offset < 2)
                throw new MQTTException(1712L, new Object[] {null,"UTF-8"});
            msgId = MQTTUtils.decodeNetworkOrderShort(buffer);
        }
        // Store appData pointing at the beginning of
        // whatever is left of Application Data
        appData = buffer;
    }
    
    /**
     * The array holds only the fixed byte, the remaining length and the variable header; appData
     * is sent separately. Example: a 3-byte topic at QoS 1 with 10 data bytes gives a variable
     * header of 7 and a remaining length of 17. That needs one length byte, so the array is 9
     * bytes.
     */
    private void buildHeader(String theTopic) throws MQTTException {
        // Remaining Length for this header is 2 + the topic length + msgId if QoS > 0 + the appData length
        byte[] tmpTopic = MQTTUtils.StringToUTF(theTopic);
        int vHeaderLength = tmpTopic.length+2;
        if (getQoS() > 0)
            vHeaderLength += 2;
        int remainingLength = vHeaderLength;
        if (appData != null && appData.payload != null)
            remainingLength += appData.payload.length - appData.offset;
        int numRlBytes = MQTTUtils.calculateNumRemainingLengthBytes(remainingLength);
        header = new MqttPayload(new byte[1+numRlBytes+vHeaderLength],1);
        MQTTUtils.encodeRemainingLength(remainingLength,header);
        header.offset += MQTTUtils.encodeNetworkOrderShort((short) tmpTopic.length, header.payload, header.offset);
        System.arraycopy(tmpTopic, 0, header.payload, header.offset, tmpTopic.length);
        header.offset += tmpTopic.length;
        if (getQoS() > 0)
            MQTTUtils.encodeNetworkOrderShort(msgId, header.payload, header.offset);
        // The offset is reset so that getTopic can position itself from the start.
        header.offset = 0;
    }
    
    public int getMsgId() {
        return msgId;
    }
    
    /**
     * Returns the topic associated with this publish message
     */
    public String getTopic() throws MQTTException {
        if (topic == null) {
            // Regenerate the real topic from the header
            header.offset = 1;
            MQTTUtils.decodeRemainingLength(header);
            int tLength = MQTTUtils.decodeNetworkOrderShort(header);
            topic = MQTTUtils.UTFToString(header,tLength);
        }
        return topic;
    }
        
    public byte[] getHeader() throws MQTTException {
        if (header == null)
            buildHeader(topic);
        header.payload[0] = getFixedHeader();
        return header.payload;
    }
    
    public MqttPayload getPayload() {
        return appData;
    }
}
