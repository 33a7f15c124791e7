package com.ibm.mqttv4.flows.internal;

import com.ibm.mqttclient.utils.MqttPayload;
import com.ibm.mqttv4.encoding.internal.MQTTEncoderUtils;
import com.ibm.mqttv4.encoding.internal.MQTTException;
import com.ibm.mqttv4.encoding.internal.MQTTTypedAttribute;
import com.ibm.mqttv4.encoding.internal.MQTTTypedAttributeEncoder;

import java.util.Hashtable;

/**
 * Represents an MQTT ack message
 * 
 */
public class MQTTAck extends MQTTMessage{

	private int ackType = 0;

	/**
	 * Generate an ack message based on the specified MQTT message
	 * 
	 * @param msg The message to ack
	 */
	public MQTTAck(MQTTMessage msg) {
		super(MESSAGE_TYPE_ACK);

		// set up the fixed header
		byte b = (byte) (getFixedHeader() | msg.getMessageType());
		// The acked message's type is ORed into the fixed header, and the parsing constructor
		// reads it back from the low four bits, so only types 0 to 15 round-trip intact.
		setFixedHeader(b);

		// set up the properties
		ackType = msg.getMessageType();
		// An ack for a message with no message ID starts from an empty property table.
		if (msg.isMessageIDSet())
			setMessageID(msg.getMessageID());
		else
			setHeaderProperties(new Hashtable());
		if (msg.isSessionIDSet())
			setSessionID(msg.getSessionID());
		if (msg.isResourceIDSet())
			setResourceID(msg.getResourceID());
	}

	/**
	 * Generate an ack message
	 * 
	 * @param buffer The buffer to parse
	 * @throws MQTTException
	 */
	public MQTTAck(MqttPayload buffer) throws MQTTException {

		// Reading the fixed header byte also moves the offset past it, so decoding continues at
		// the remaining length.
		super(buffer.payload[buffer.offset++]);
		ackType = getFixedHeader() & 0xF;

		// set the variable header
		try {
			MQTTEncoderUtils.decodeRemainingLength(buffer);

			setHeaderProperties(MQTTTypedAttributeEncoder
					.decodeTypedAttributes(buffer));

			MQTTTypedAttribute msgAttr = (MQTTTypedAttribute) getHeaderProperties()
					.get("MQTT_MESSAGE_ID");
			if (msgAttr != null)
				setMessageID(msgAttr);

			MQTTTypedAttribute sesAttr = (MQTTTypedAttribute) getHeaderProperties()
					.get("MQTT_SESSION_ID");
			if (sesAttr != null)
				setSessionID(sesAttr);

			MQTTTypedAttribute resAttr = (MQTTTypedAttribute) getHeaderProperties()
					.get("MQTT_RESOURCE_ID");
			if (resAttr != null)
				setResourceID(resAttr);
		} catch (Exception e) {
			// Message, session and resource IDs are each optional; any decode failure leaves as
			// code 1.
			throw new MQTTException(REASON_CODE_CORRUPTED_MESSAGE, null);
		}
	}

	/**
	 * @return The message type of the message being acked
	 */
	public int getAckType() {
		return ackType;
	}
}
