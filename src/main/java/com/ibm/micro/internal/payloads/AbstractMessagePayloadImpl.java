package com.ibm.micro.internal.payloads;

import com.ibm.micro.payloads.MessagePayload;
import com.ibm.micro.payloads.MessagePayloadBuffer;
import com.ibm.micro.payloads.MessagePayloadSerialisationException;
import com.ibm.mqttclient.utils.MqttPayload;
import com.ibm.mqttv4.encoding.internal.MQTTException;
import com.ibm.mqttv4.encoding.internal.MQTTPayloadEncoder;

/**
 * Used by objects which create derived MQTT messages to store the encoded message
 * bytes in the event that the associated message is logically (or physically) identical
 * to the message containing the encoded bytes
 */
public abstract class AbstractMessagePayloadImpl implements MessagePayload {
	
	/**
	 * Cached encoded bytes. A null value means the payload must be encoded on the next serialize
	 * call.
	 */
	protected byte[] mqttV4PayloadBytes = null;
	protected int mqttV4PayloadOffset = 0;
	
	private static final long serialVersionUID = 200L;

	public void setMqttV4Payload(byte[] theBytes,int offset) {
		mqttV4PayloadBytes = theBytes;
		mqttV4PayloadOffset = offset;
	} 
	
	public byte[] getMqttV4PayloadBytes() {
		return mqttV4PayloadBytes;
	}
	
	public int getMqttV4PayloadOffset() {
		return mqttV4PayloadOffset;
	}
	
	public MessagePayloadBuffer serialize() throws MessagePayloadSerialisationException  {
		
		MessagePayloadBuffer buffer = null;
		
		// Reuse the cached bytes when present so an unchanged payload is encoded only once.
		if (mqttV4PayloadBytes != null) {
			buffer = new MessagePayloadBuffer(mqttV4PayloadBytes,mqttV4PayloadOffset);
		} else {
			try {
				MqttPayload payload = MQTTPayloadEncoder.encodePayload(this);
				// Keep the encoding for later serialize calls. The subclass setters reset it to
				// null when the content changes.
				mqttV4PayloadBytes = payload.payload;
				mqttV4PayloadOffset = payload.offset;
				buffer = new MessagePayloadBuffer(payload.payload,payload.offset);
			} catch (MQTTException e) {
				// The cache is left untouched when encoding fails, so a later call retries.
				throw new MessagePayloadSerialisationException(e);
			}
		}
		
		return buffer;
	}
}
