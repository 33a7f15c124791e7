package com.ibm.micro.internal.payloads;

import com.ibm.micro.payloads.MapPayload;
import com.ibm.mqttv4.encoding.internal.MQTTTypedAttribute;
import com.ibm.mqttv4.encoding.internal.MQTTTypedAttributeEncoder;

import java.util.Enumeration;
import java.util.Hashtable;

public class MapPayloadImpl extends AbstractMessagePayloadImpl implements MapPayload {
	/**
	 * Values are held as MQTTTypedAttribute, keyed by name.
	 */
	private Hashtable map = null;

	private static final long serialVersionUID = 200L;

	/**
	 * @param theMap the map; kept by reference when typed
	 * @param typed true when the values are already MQTTTypedAttribute, false for plain objects
	 */
	public MapPayloadImpl(Hashtable theMap, boolean typed) {
		map = typed ? theMap : MQTTTypedAttributeEncoder.convertToTypedAttributeValues(theMap);
	}

	/**
	 * @return the map of names to MQTTTypedAttribute values
	 */
	public Hashtable getUnderlyingMap() {
		return map;
	}

	public int getType() {
		// Type code 3.
		return PAYLOAD_TYPE_MAP;
	}

	public Object get(String name) {
		MQTTTypedAttribute attr = (MQTTTypedAttribute) map.get(name);
		return (attr == null) ? null : MQTTTypedAttributeEncoder.convertFromTypedAttributeValue(attr);
	}

	public void put(String name, Object object) {
		map.put(name, MQTTTypedAttributeEncoder.convertToTypedAttributeValue(name, object));
		// we are dirty so blitz the pre-encoded MQTT payload
		setMqttV4Payload(null,-1);
	}

	public Enumeration keys() {
		return map.keys();
	}
}
