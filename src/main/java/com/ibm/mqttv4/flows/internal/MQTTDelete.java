package com.ibm.mqttv4.flows.internal;

import com.ibm.mqttclient.utils.MqttPayload;
import com.ibm.mqttv4.encoding.internal.MQTTEncoderUtils;
import com.ibm.mqttv4.encoding.internal.MQTTException;
import com.ibm.mqttv4.encoding.internal.MQTTTypedAttribute;
import com.ibm.mqttv4.types.internal.MQTTDestination;

import java.io.ByteArrayOutputStream;

/**
 * Represents an MQTT delete destination message
 * 
 */
public class MQTTDelete extends MQTTMessage {

	/**
	 * Create a delete destination message
	 * 
	 * @param msgID
	 *            The msg ID to set
	 */
	protected MQTTDelete(int msgID) {
		super(MESSAGE_TYPE_DELETE);
		setMessageID(msgID);
	}

	/**
	 * Create a delete destination message
	 * 
	 * @param msgID
	 *            The message ID to set
	 * @param dests
	 *            The destinations to delete
	 * @throws MQTTException
	 */
	public MQTTDelete(int msgID, MQTTDestination[] dests)
			throws MQTTException {

		this(msgID);

		// This keeps getDestinations returning dests rather than throwing.
		resourceType = MQTTCreate.RESOURCE_TYPE_MQTT_SUB;
		// Stored by reference before the length check, so later changes to the caller's array show
		// through getDestinations but not in the encoded bytes.
		destinations = dests;

		// some destinations must have been specified...
		if (dests.length == 0)
			throw new MQTTException(REASON_CODE_INVALID_PROPERTY, null);

		// get a stream ready
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		// set up the resourceID to describe what we are deleting
		if (dests.length == 0)
			throw new MQTTException(REASON_CODE_INVALID_PROPERTY, null);
		// Every destination must be a topic; encodings are concatenated in array order into the
		// MQTT_SUBSCRIPTIONS value.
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
	 * Create a delete destination message
	 * 
	 * @param buffer
	 *            The buffer to parse
	 * @throws MQTTException
	 */
	public MQTTDelete(MqttPayload buffer) throws MQTTException {
		super(buffer.payload[buffer.offset++]);
		// The low four bits of the fixed header select the resource type; only
		// RESOURCE_TYPE_MQTT_SUB decodes destinations, otherwise getDestinations throws
		// IllegalStateException.
		resourceType = getFixedHeader() & 0xF;

		// set the variable header
		try {
			// decode the remaining length but dont use it for anything...
			MQTTEncoderUtils.decodeRemainingLength(buffer);

			// set up the properties and set the MessageID
			decodeHeaderPropertiesWithMessageID(buffer);

			// get the resource type from the header
			if (resourceType == MQTTCreate.RESOURCE_TYPE_MQTT_SUB) {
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
			// All decode failures leave as code 1.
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
		if (getResourceType() == MQTTCreate.RESOURCE_TYPE_MQTT_SUB)
			return destinations;
		throw new IllegalStateException();
	}

	/**
	 * Although declared last, these initializers run right after the superclass constructor and
	 * before any constructor body, so the assignments above are not overwritten.
	 */
	private int resourceType = MQTTCreate.RESOURCE_TYPE_MQTT_SUB;

	private MQTTDestination[] destinations = null;
}
