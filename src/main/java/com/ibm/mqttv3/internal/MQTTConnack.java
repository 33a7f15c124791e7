/*
 * Models an MQTT CONNACK, whose only content is a return code in the fourth byte. A built instance
 * creates its header straight away. A parsed instance reads the code without moving the buffer
 * offset, and builds its header lazily in getHeader.
 */
package com.ibm.mqttv3.internal;

import com.ibm.mqttclient.utils.MqttPayload;

public class MQTTConnack extends MQTTMessage {

	private byte[] header = null;
	private byte connackRc = 0;

	public MQTTConnack(byte theConnackRc) {
		super((byte) 2, (byte) 0, false);
		connackRc = theConnackRc;
		buildHeader(theConnackRc);
	}

	public MQTTConnack(MqttPayload buffer) {
		super(buffer.payload[buffer.offset]);
		// connack message is always 4 bytes
		connackRc = buffer.payload[buffer.offset + 3];
	}

	private void buildHeader(byte connackRc) {
		header = new byte[4];
		header[1] = (byte) 2;
		header[2] = 0;
		header[3] = connackRc;
	}

	/**
	 * Builds the header first if needed, so a parsed instance returns the byte it read from the
	 * buffer.
	 */
	public byte getConnackReturnCode() {
		getHeader();
		return header[3];
	}

	public byte[] getHeader() {
		if (header == null) {
			buildHeader(connackRc);
		}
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
