package com.ibm.mqttv4.flows.internal;

import com.ibm.mqttclient.utils.MqttPayload;
import com.ibm.mqttv4.encoding.internal.MQTTEncoderUtils;
import com.ibm.mqttv4.encoding.internal.MQTTException;
import com.ibm.mqttv4.encoding.internal.MQTTTypedAttribute;
import com.ibm.mqttv4.encoding.internal.MQTTTypedAttributeEncoder;

/**
 * Represents an MQTT confirm message
 * 
 */
public class MQTTConfirm extends MQTTMessage {

	/**
	 * Generate a confirm message for the specified MESSAGE_ID
	 * 
	 * @param msgID
	 *            The MESSAGE_ID to confirm
	 */
	public MQTTConfirm(int msgID) {
		super(MESSAGE_TYPE_CONFIRM);
		setMessageID(msgID);
	}

	/**
	 * Generate a confirm message based on the bytes provided
	 * 
	 * @param buffer
	 *            The buffer to parse
	 * @throws MQTTException
	 */
	public MQTTConfirm(MqttPayload buffer) throws MQTTException {
		// The extended-bit check that follows sits outside the try, so its code 401 reaches the
		// caller unchanged; with isExtended always false, a set low bit is always rejected.
		super(buffer.payload[buffer.offset++]);

		// the extended bit may only be set in extended mode
		if (((getFixedHeader() & 0x1) == 1) && (!isExtended()))
			throw new MQTTException(REASON_CODE_CONFIRM_BAD_MODE, null);

		// set the variable header
		try {
			// decode the remaining length but dont use it for anything...
			MQTTEncoderUtils.decodeRemainingLength(buffer);

			// set up the properties
			setHeaderProperties(MQTTTypedAttributeEncoder
					.decodeTypedAttributes(buffer));

			// set the message ID
			MQTTTypedAttribute msgAttr = (MQTTTypedAttribute) getHeaderProperties()
					.get("MQTT_MESSAGE_ID");
			// A confirm must carry a message ID; this and any other decode failure leave the
			// constructor as code 1.
			if (msgAttr == null)
				throw new MQTTException(REASON_CODE_MISSING_PROPERTY, null);
			setMessageID(msgAttr);
		} catch (Exception e) {
			throw new MQTTException(REASON_CODE_CORRUPTED_MESSAGE, null);
		}
	}

	/**
	 * @return true if this is an extended mode confirm, false if we are in core
	 *         mode
	 */
	public boolean isExtended() {
		// no support for extended mode
		return false;
	}
}
