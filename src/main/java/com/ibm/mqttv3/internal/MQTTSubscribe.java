/*
 * Models a SUBSCRIBE packet, type 8, sent with QoS 1. It holds a message id and then topic
 * entries, each a two-byte length, the UTF-8 topic and one requested QoS byte. Outgoing messages
 * keep topics and QoS in two parallel Vectors, encode them into the payload, and size the header
 * from that payload. Incoming messages read the type byte, the remaining length and the id, then
 * decode entries into the same Vectors until the array ends. getHeader and getPayload build
 * whichever part is still missing.
 */
package com.ibm.mqttv3.internal;

import com.ibm.mqttclient.utils.MqttPayload;

import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.Vector;

public class MQTTSubscribe extends MQTTMessage {
    
    private int sMsgId = 0;
    private Vector sTopics = null;
    private Vector sQos = null;
    private MqttPayload header = null;
    private MqttPayload payload = null;

    public MQTTSubscribe(int msgId, String[] topics, byte[] qos) throws MQTTException {
        super(8, 1, false);
        sMsgId = msgId;
        // Arrays of different lengths are rejected before anything is stored, and both lengths are
        // reported as inserts.
        if (topics.length != qos.length)
            throw new MQTTException(1699L,
              new Object[] {"",java.lang.Integer.toString(topics.length),
                java.lang.Integer.toString(qos.length)});
        sTopics = new Vector();
        sQos = new Vector();
        for (int i=0; i<topics.length; i++) {
            // A null topic is skipped together with its QoS byte, so the two Vectors stay the same
            // length and in step.
            if (topics[i] != null) {
                sTopics.addElement(topics[i]);
                byte bQos = qos[i];
                // QoS is clamped into 0..2: for example -1 becomes 0 and 5 becomes 2.
                if (bQos < 0)
                    bQos = 0;
                else if (bQos > 2)
                    bQos = (byte) 0x02;
                sQos.addElement(new Byte(bQos));
            }
        }
        encodeTopics();
        // The payload was just created at offset 0, so its array length is its encoded size.
        buildHeader(payload.payload.length);
    }

    /**
     * Both buffers should be synced for the use of their first available element.
     * The header array must contain (starting at the offset) the msg type byte
     * followed by the remaining length.
     */
    public MQTTSubscribe(MqttPayload header, MqttPayload payload) throws MQTTException {
        super(header.payload[header.offset]);
        // Steps past the type byte so that parseHeader starts at the remaining length.
        header.offset++;
        parseHeader(header);
        // decodeTopics fills the topics and qos lists
        if (payload != null)
            decodeTopics(payload);
        else
            decodeTopics(header);
    }

    /**
     * Uses passed buffer directly when constructing value array
     */
    public MQTTSubscribe(MqttPayload buffer) throws MQTTException {
        super(buffer.payload[buffer.offset]);
        buffer.offset++;
        parseHeader(buffer);
        decodeTopics(buffer);
    }

    private void parseHeader(MqttPayload buffer) {
        MQTTUtils.decodeRemainingLength(buffer);
        sMsgId = MQTTUtils.decodeNetworkOrderShort(buffer);
    }
    
    private void decodeTopics(MqttPayload buffer) throws MQTTException {
        if (sTopics == null)
            sTopics = new Vector();
        else
            sTopics.removeAllElements();
        if (sQos == null)
            sQos = new Vector();
        else
            sQos.removeAllElements();
        // Decoding runs to the end of the array, not to the decoded remaining length, so any later
        // bytes in the same array would be read as more entries.
        while (buffer.offset < buffer.payload.length) {
            // Retrieve topic length
            if (buffer.payload.length - buffer.offset < 2)
                throw new MQTTException(1712L, new Object[] {null,"UTF-8"});
            int tLength = MQTTUtils.decodeNetworkOrderShort(buffer);
            String topic = MQTTUtils.UTFToString(buffer,tLength);
            MQTTUtils.validateTopic(MQTTMessage.MSG_TYPES[8],tLength,topic);
            // A topic with no QoS byte after it is treated as truncated input.
            if (buffer.offset >= buffer.payload.length)
                throw new MQTTException(1712L, new Object[] {null,"UTF-8"});
            sTopics.addElement(topic);
            sQos.addElement(new Byte(buffer.payload[buffer.offset]));
            buffer.offset++;
        }
    }

    private void encodeTopics() throws MQTTException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        Enumeration tenum = sTopics.elements();
        Enumeration qenum = sQos.elements();
        byte[] shortEncoding = new byte[2];
        while (tenum.hasMoreElements()) {
            String t = (String) tenum.nextElement();
            // This needs sQos to have one entry for each topic, which the constructors ensure.
            byte qos = ((Byte) qenum.nextElement()).byteValue();
            byte[] topicEncoding = MQTTUtils.StringToUTF(t);
            MQTTUtils.encodeNetworkOrderShort((short) topicEncoding.length, shortEncoding, 0);
            bos.write(shortEncoding, 0, shortEncoding.length);
            bos.write(topicEncoding, 0, topicEncoding.length);
            bos.write(qos);
        }
        payload = new MqttPayload(bos.toByteArray(), 0);
    }
    
    private void buildHeader(int payloadLength) throws MQTTException {
        int remainingLength = 2 + payloadLength;
        int numRlBytes = MQTTUtils.calculateNumRemainingLengthBytes(remainingLength);
        // There are three fixed bytes: the type byte at index 0, which getHeader fills, and the
        // two-byte id after the length bytes. Starting the cursor at 1 leaves room for the type
        // byte. For example a 10-byte payload gives remaining length 12 and a 4-byte header.
        header = new MqttPayload(new byte[3+numRlBytes],1);
        MQTTUtils.encodeRemainingLength(remainingLength,header);
        MQTTUtils.encodeNetworkOrderShort(sMsgId, header.payload, header.offset);
    }
    
    public int getMsgId() {
        return sMsgId;
    }
    
    public int getNumTopics() throws MQTTException {
        if (sTopics == null)
            decodeTopics(payload);
        return sTopics.size();
    }
    
    public Enumeration getTopics() throws MQTTException {
        if (sTopics == null)
            decodeTopics(payload);
        return sTopics.elements();
    }
    
    public Enumeration getRequestedQoS() throws MQTTException {
        if (sQos == null)
            decodeTopics(payload);
        return sQos.elements();
    }
        
    public byte[] getHeader() throws MQTTException {
        if (header == null) {
            MqttPayload pl = getPayload();
            // In parsed messages the payload field is still null, so getPayload first re-encodes
            // the decoded topics and sizes the header from that new array.
            buildHeader(pl.payload.length - pl.offset);
        }
        // The type byte is written on every call, so it takes the value getFixedHeader returns at
        // that moment.
        header.payload[0] = getFixedHeader();
        return header.payload;
    }
    
    public MqttPayload getPayload() throws MQTTException {
        if (payload == null)
            encodeTopics();
        return payload;
    }
}
