/*
 * Models an UNSUBSCRIBE packet, type 10, sent with QoS 1. It holds a message id and then topic
 * entries, each a two-byte length and a UTF-8 topic, with no QoS byte. Topics are kept in one
 * Vector without duplicates, whether built from an array or parsed from a buffer. Outgoing
 * messages encode that Vector into the payload and build the header from its size. Parsed messages
 * read the type, remaining length and id first, and getHeader and getPayload re-encode them on
 * demand.
 */
package com.ibm.mqttv3.internal;

import com.ibm.mqttclient.utils.MqttPayload;

import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.Vector;

public class MQTTUnsubscribe extends MQTTMessage {
    
    private int uMsgId = 0;
    private Vector uTopics = null;
    private MqttPayload header = null;
    private MqttPayload payload = null;

    public MQTTUnsubscribe(int msgId, String[] topics) throws MQTTException {
        super(10, 1, false);
        uMsgId = msgId;
        uTopics = new Vector();
        for (int i=0; i<topics.length; i++) {
            // Nulls are dropped and repeated topics are kept once, in first-seen order: {"a",
            // null, "a", "b"} becomes a and b.
            if ((topics[i] != null) && (!uTopics.contains(topics[i])))
                uTopics.addElement(topics[i]);
        }
        encodeTopics();
        // The payload was just created at offset 0, so its array length is its encoded size.
        buildHeader(payload.payload.length);
    }

    public MQTTUnsubscribe(MqttPayload header, MqttPayload payload) throws MQTTException {
        super(header.payload[header.offset]);
        // Steps past the type byte so that parseHeader starts at the remaining length.
        header.offset++;
        parseHeader(header);
        // decodeTopics fills the topics list
        if (payload != null)
            decodeTopics(payload);
        else
            decodeTopics(header);
    }

    public MQTTUnsubscribe(MqttPayload buffer) throws MQTTException {
        super(buffer.payload[buffer.offset]);
        buffer.offset++;
        parseHeader(buffer);
        decodeTopics(buffer);
    }

    private void parseHeader(MqttPayload buffer) {
        MQTTUtils.decodeRemainingLength(buffer);
        uMsgId = MQTTUtils.decodeNetworkOrderShort(buffer);
    }
    
    private void decodeTopics(MqttPayload buffer) throws MQTTException {
        if (uTopics == null)
            uTopics = new Vector();
        else
            uTopics.removeAllElements();
        // Entries are read until the end of the array. A single leftover byte is rejected as
        // truncated input rather than read past.
        while (buffer.offset < buffer.payload.length) {
            // Retrieve topic length
            if (buffer.payload.length - buffer.offset < 2)
                throw new MQTTException(1712L, new Object[] {null,"UTF-8"});
            int tLength = MQTTUtils.decodeNetworkOrderShort(buffer);
            String topic = MQTTUtils.UTFToString(buffer,tLength);
            MQTTUtils.validateTopic(MQTTMessage.MSG_TYPES[10],tLength,topic);
            // Repeated topics in received data are dropped, so getNumTopics can be smaller than
            // the number of encoded entries.
            if (!uTopics.contains(topic))
                uTopics.addElement(topic);
        }
    }

    private void encodeTopics() throws MQTTException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        Enumeration tenum = uTopics.elements();
        byte[] shortEncoding = new byte[2];
        while (tenum.hasMoreElements()) {
            String t = (String) tenum.nextElement();
            byte[] topicEncoding = MQTTUtils.StringToUTF(t);
            MQTTUtils.encodeNetworkOrderShort((short) topicEncoding.length, shortEncoding, 0);
            bos.write(shortEncoding, 0, shortEncoding.length);
            bos.write(topicEncoding, 0, topicEncoding.length);
        }
        payload = new MqttPayload(bos.toByteArray(),0);
    }

    private void buildHeader(int payloadLength) throws MQTTException {
        // Remaining Length for this header is 2 (msgId) + the payload length
        int remainingLength = 2 + payloadLength;
        int numRlBytes = MQTTUtils.calculateNumRemainingLengthBytes(remainingLength);
        // Example: topics "a" and "bc" encode to 3 + 4 = 7 payload bytes, which gives remaining
        // length 9, one length byte and a 4-byte header.
        header = new MqttPayload(new byte[3 +numRlBytes],1);
        MQTTUtils.encodeRemainingLength(remainingLength,header);
        MQTTUtils.encodeNetworkOrderShort(uMsgId, header.payload, header.offset);
    }
    
    public int getMsgId() {
        return uMsgId;
    }

    public Enumeration getTopics() throws MQTTException {
        if (uTopics == null)
            decodeTopics(payload);
        return uTopics.elements();
    }

    public int getNumTopics() throws MQTTException {
        if (uTopics == null)
            decodeTopics(payload);
        return uTopics.size();
    }
    
    public byte[] getHeader() throws MQTTException {
        if (header == null) {
            // A parsed message has no payload field set, so getPayload first re-encodes the
            // decoded, de-duplicated topics before the header is sized.
            MqttPayload pl = getPayload();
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
