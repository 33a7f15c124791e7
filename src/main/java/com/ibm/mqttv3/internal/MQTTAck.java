/*
 * Models a fixed four-byte MQTT acknowledgement that carries only a message ID. One constructor
 * builds the header from a message type and an ID. The other reads the ID from a received buffer
 * and moves its offset forward. getHeader rewrites byte 0 on every call.
 */
package com.ibm.mqttv3.internal;

import com.ibm.mqttclient.utils.MqttPayload;

public class MQTTAck extends MQTTMessage {

	private byte[] header = null;
	private int msgId = 0;
	
	public MQTTAck(byte msgType, int theMsgId) {
		super(msgType, (byte) 0, false);
		msgId = theMsgId;
		buildHeader();
	}

	public MQTTAck(MqttPayload buffer) {
		super(buffer.payload[buffer.offset]);
		// skip the header
		buffer.offset++;
		// ignore the remaining length value
		MQTTUtils.decodeRemainingLength(buffer);
		msgId = MQTTUtils.decodeNetworkOrderShort(buffer);
	}

	private void buildHeader() {
		// The layout is byte 0 for the fixed header, byte 1 for a remaining length of 2, then the
		// two-byte message ID at offset 2.
		header = new byte[4];
		header[1] = (byte) 2;
		MQTTUtils.encodeNetworkOrderShort(msgId, header, 2);
	}

	public int getMsgId() {
		return msgId;
	}

	public byte[] getHeader() throws MQTTException {
		if (header == null) {
			buildHeader();
		}
		header[0] = getFixedHeader();
		return header;
	}

	public MqttPayload getPayload() {
		return null;
	}

}
