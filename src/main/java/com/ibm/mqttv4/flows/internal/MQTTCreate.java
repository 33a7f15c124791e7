package com.ibm.mqttv4.flows.internal;

import com.ibm.mqttclient.utils.MqttPayload;
import com.ibm.mqttv4.encoding.internal.MQTTEncoderUtils;
import com.ibm.mqttv4.encoding.internal.MQTTException;
import com.ibm.mqttv4.encoding.internal.MQTTTypedAttribute;
import com.ibm.mqttv4.types.internal.MQTTDestination;

import java.io.ByteArrayOutputStream;

/**
 * Represents an MQTT create destination message
 * 
 */
public class MQTTCreate extends MQTTMessage{

	private MQTTDestination[] destinations = null;
	public static final int RESOURCE_TYPE_MQTT_SUB = 0x0;
	private int resourceType = RESOURCE_TYPE_MQTT_SUB;

	/**
	 * Create a create destination message (just set up the fixed header)
	 * 
	 * @param msgID
	 *            The msg ID to set
	 */
	protected MQTTCreate(int msgID) {
		// No MQTT_SUBSCRIPTIONS property is added here.
		super(MESSAGE_TYPE_CREATE);
		setMessageID(msgID);
	}

	/**
	 * Create a create destination message
	 * 
	 * @param msgID
	 *            The message ID to set
	 * @param dests
	 *            The destinations to create
	 * @throws MQTTException
	 */
	public MQTTCreate(int msgID, MQTTDestination[] dests)
			throws MQTTException {

		this(msgID);

		// The caller's array is stored by reference, so later changes to it show through
		// getDestinations but not in the already encoded MQTT_SUBSCRIPTIONS bytes.
		destinations = dests;

		// get a stream ready
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		// set up the resourceID to describe what we are creating
		if (dests.length == 0)
			throw new MQTTException(REASON_CODE_INVALID_PROPERTY, null);
		// dests must be non-null and non-empty, and every destination must be a topic; their
		// encodings are concatenated in array order into one property value.
		for (int i = 0; i < dests.length; i++) {
			if (dests[i].getDestinationType() != MQTTDestination.DESTINATION_TYPE_TOPIC)
				throw new MQTTException(REASON_CODE_INVALID_PROPERTY, null);

			byte[] bResourceID = MQTTDestination
					.encodeDestination(dests[i]);
			bos.write(bResourceID, 0, bResourceID.length);
		}

		// create the subscription property
		getHeaderProperties().put("MQTT_SUBSCRIPTIONS",
				new MQTTTypedAttribute("MQTT_SUBSCRIPTIONS", bos
						.toByteArray()));
	}

	/**
	 * Create a create destination message
	 * 
	 * @param buffer
	 *            The buffer to parse
	 * @throws MQTTException
	 *             if there is a problem constructing the message
	 */
	public MQTTCreate(MqttPayload buffer) throws MQTTException {
		super(buffer.payload[buffer.offset++]);
		// The resource type comes from the low four bits of the fixed header. Only
		// RESOURCE_TYPE_MQTT_SUB decodes destinations; any other type leaves them null, and
		// getDestinations then throws IllegalStateException.
		resourceType = getFixedHeader() & 0xF;

		// set the variable header
		try {
			// decode the remaining length but dont use it for anything...
			MQTTEncoderUtils.decodeRemainingLength(buffer);

			// set up the properties and set the MessageID
			decodeHeaderPropertiesWithMessageID(buffer);

			// get the resource type from the header
			if (resourceType == RESOURCE_TYPE_MQTT_SUB) {
				// grab the subscriptions out of the header
				MQTTTypedAttribute tAtt = (MQTTTypedAttribute) getHeaderProperties()
						.get("MQTT_SUBSCRIPTIONS");
				if (tAtt == null)
					throw new MQTTException(REASON_CODE_MISSING_PROPERTY, null);
				destinations = MQTTDestination
						.decodeDestination(tAtt
								.getByteArrayValue());
			}

		} catch (Exception e) {
			// Any decode failure, including a missing MQTT_SUBSCRIPTIONS property, is reported as
			// code 1.
			throw new MQTTException(REASON_CODE_CORRUPTED_MESSAGE, null);
		}
	}

	/**
	 * @return The resourceType. One of the RESOURCE_TYPE_* constants
	 */
	public int getResourceType() {
		return resourceType;
	}

	/**
	 * Set the resource type
	 * 
	 * @param resType
	 *            The resource type. One of the RESOURCE_TYPE_* constants
	 */
	protected void setResourceType(int resType) {
		resourceType = resType;
	}

	/**
	 * @return Array of MQTTDestinations, throws an ISE if the resource_type is
	 *         not RESOURCE_TYPE_MQTT_SUB
	 * @throws IllegalStateException
	 *             if the resource type is not RESOURCE_TYPE_MQTT_SUB
	 */
	public MQTTDestination[] getDestinations()
			throws IllegalStateException {
		if (getResourceType() == RESOURCE_TYPE_MQTT_SUB)
			return destinations;
		throw new IllegalStateException();
	}
}
