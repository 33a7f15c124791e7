package com.ibm.mqttclient.utils;

import com.ibm.micro.payloads.MessagePayloadBuffer;

/**
 * A cursor over a shared byte array, used by the packet encoders and decoders:
 * decoders advance <code>offset</code> as they read.
 */
public class MqttPayload extends MessagePayloadBuffer {

	public MqttPayload(byte[] payload, int offset) {
		super(payload, offset);
	}
}
