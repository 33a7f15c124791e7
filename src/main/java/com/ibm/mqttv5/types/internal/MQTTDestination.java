package com.ibm.mqttv5.types.internal;

import com.ibm.mqtt.encoding.internal.MQTTException;
import com.ibm.mqtt.encoding.internal.MQTTTypedAttributeEncoder;
import com.ibm.mqttclient.utils.MqttPayload;
import com.ibm.mqttv4.encoding.internal.MQTTTypedAttribute;

import java.util.Hashtable;

/**
 * A topic or queue identified by a numeric ID. It is encoded and decoded as protocol 5 typed
 * attributes.
 */
public class MQTTDestination extends MQTTResource {
	
	public static final byte DESTINATION_TYPE_TOPIC = 0, DESTINATION_TYPE_QUEUE = 1;
	
	private static final short DESTINATION_OPTIONS_SEND = (short) 0x80, DESTINATION_OPTIONS_SEND_EXCLUSIVE = (short) 0x40,
				DESTINATION_OPTIONS_RECEIVE = (short) 0x20, DESTINATION_OPTIONS_RECEIVE_EXCLUSIVE = (short) 0x10,
				DESTINATION_OPTIONS_RECEIVE_COPIES = (short) 0x08, DESTINATION_OPTIONS_TEMPORARY = (short) 0x04;
	
	private String name = null;
	private byte destinationType = MQTTDestination.DESTINATION_TYPE_TOPIC;
	/**
	 * -1 marks an ID that has not been set. Encoding rejects any negative ID.
	 */
	private short destinationID = -1;


	/**
	 * Constructor for a destination with the given ID
	 * @param destinationID - the ID of the destination
	 */
	public MQTTDestination(short destinationID) {

		this.destinationID = destinationID;

	}

	
	/**
	 * Reads one destination's attributes starting at the payload's current offset. Name and type
	 * keep their defaults when absent. A missing ID raises MQTTException code 3.
	 */
	public MQTTDestination(MqttPayload payload) throws MQTTException {
		Hashtable destHash = MQTTTypedAttributeEncoder
				.getEncoderForProtocol(5)
				.decodeTypedAttributes(payload);

		MQTTTypedAttribute destName = (MQTTTypedAttribute) destHash.get("MQTT_DESTINATION_NAME");
		if(destName != null){
			this.name = destName.getStringValue();
		}

		MQTTTypedAttribute destType = (MQTTTypedAttribute) destHash.get("MQTT_DESTINATION_TYPE");
		if(destType != null){
			this.destinationType = destType.getByteValue();
		}

		MQTTTypedAttribute destID = (MQTTTypedAttribute) destHash.get("MQTT_DESTINATION_ID");
		if(destID == null){
			throw new MQTTException(3, null);
		}
		// The int is narrowed to short, so values above 32767 wrap. For example, 40000 becomes
		// -25536, which encode then rejects.
		this.destinationID = (short) destID.getIntValue();
	}



	/**
	 * Get the name of this destination.
	 * @return - name of this destination
	 */
	public String getName() {
		return name;
	}


	/**
	 * Set the name of this destination.
	 * @param name - the new name of this destination
	 */
	public void setName(String name) {
		this.name = name;
	}


	/**
	 * Get the type of this destination (topic or queue).
	 * @return - the type of this destination
	 */
	public byte getDestinationType() {
		return destinationType;
	}


	/**
	 * Set the type of this destination (topic or queue).
	 * @param destinationType - the new type of this destination.
	 */
	public void setDestinationType(byte destinationType) {
		this.destinationType = destinationType;
	}


	/**
	 * Get the ID of this destination.
	 */
	public short getDestinationID() {
		return destinationID;
	}


	/**
	 * Set the ID of this destination.
	 */
	public void setDestinationID(short destinationID) {
		this.destinationID = destinationID;
	}

	/**
	 * Equal when ID, name and type match. A null name equals only a null name.
	 */
	@Override
	public boolean equals(Object another){

		if(this == another){
			return true;
		}else if(another == null || another.getClass() != getClass()){
			return false;
		}
		
		MQTTDestination dest2 = (MQTTDestination)another;
		 
		if(this.destinationID != dest2.getDestinationID()){
			return false;
		}

		if(dest2.getName() != null){
			if(!dest2.getName().equals(this.name)){
				return false;
			}
		}else if(this.name != null){
			return false;
		}

		if(this.destinationType != dest2.getDestinationType()){
			return false;
		}

		return true;

	}

	public String toString(){
		String outString = new String();
		outString += "Destination: destinationID=" + destinationID + "\n";
		outString += "name=" + name + "\n";
		outString += "destinationType=" + destinationType + "\n";
		
		return outString;
	}
	
	/**
	 * Converts destination to byte form 
	 * @return byte representation of destination
	 * @throws MQTTException
	 */
	@Override
	public byte[] encode() throws MQTTException {
		Hashtable destHash = new Hashtable();
		if (name != null)
			destHash.put("MQTT_DESTINATION_NAME",
					new MQTTTypedAttribute(
							"MQTT_DESTINATION_NAME",
							name));
		// The topic type is left out because decoding defaults to topic, so a round trip keeps the
		// same type.
		if (destinationType != DESTINATION_TYPE_TOPIC)
			destHash.put("MQTT_DESTINATION_TYPE",
					new MQTTTypedAttribute(
							"MQTT_DESTINATION_TYPE",
							destinationType));
		// The ID is the one required attribute.
		if (destinationID < 0)
			throw new MQTTException(3,
					null);
		destHash.put("MQTT_DESTINATION_ID",
				new MQTTTypedAttribute(
						"MQTT_DESTINATION_ID",
						destinationID, true));

		return MQTTTypedAttributeEncoder.getEncoderForProtocol(
				5).encodeTypedAttributes(
				destHash);
	}

}
