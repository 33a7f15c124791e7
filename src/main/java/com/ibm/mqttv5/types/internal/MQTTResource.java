package com.ibm.mqttv5.types.internal;

import com.ibm.mqtt.encoding.internal.MQTTException;
import com.ibm.mqttclient.utils.MqttPayload;

import java.util.Vector;

/**
 * Base for resources that encode themselves as typed attributes and can be decoded from a
 * concatenated byte stream.
 */
public abstract class MQTTResource {

	public static final byte TYPE_MQTTDESTINATION = 0,
			TYPE_MQTTSUBSCRIPTION = 1, TYPE_MQTTLISTENER = 2,
			TYPE_MQTTSESSION = 3;
	
	public abstract byte[] encode() throws MQTTException;

	/**
	 * Decodes consecutive resources of one type until the bytes run out. Each constructor advances
	 * the payload offset. Empty input yields an empty array; only destinations and subscriptions
	 * can be decoded.
	 */
	public static MQTTResource[] decode(byte type, byte[] encodedResources)
			throws MQTTException {

		Vector resourceList = new Vector();
		MqttPayload payload = new MqttPayload(encodedResources, 0);

		while (payload.offset < payload.payload.length) {
			MQTTResource resource = null;
			switch (type) {
			case TYPE_MQTTDESTINATION:
				resource = new MQTTDestination(payload);
				break;
			case TYPE_MQTTSUBSCRIPTION:
				resource = new MQTTSubscription(payload);
				break;
			default:
				throw new MQTTException("Cannot decode resources of type " + type);
			}
			resourceList.add(resource);
		}

		MQTTResource[] resources = new MQTTResource[resourceList.size()];
		System.arraycopy(resourceList.toArray(), 0, resources, 0, resourceList
				.size());
		return resources;
	}
}
