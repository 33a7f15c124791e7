package com.ibm.micro.payloads;

import java.io.Serializable;

/**
 * <p>
 * MessagePayload is the interface that provides common 
 * behavior for all other types of payload. A payload 
 * is like the content of a message. There are different
 * types of payload in WebSphere MQTT.
 * </p>
 * <p>
 * As well as containing data like a real message, a payload
 * also carries other hidden data used when the payload is 
 * sent to the broker. This allows the broker to quickly
 * process messages without having to extract any other data from 
 * the supplied data source.
 * </p>
 * 
 *
 */
public interface MessagePayload extends Serializable {
	/**
	 * These codes are the type values given to PayloadFactory.deserializePayload, which narrows
	 * them to a byte. New codes must be distinct and fit in a byte.
	 */
	public static final int PAYLOAD_TYPE_EMPTY	= 0;
	public static final int PAYLOAD_TYPE_BYTES	= 1;
	public static final int PAYLOAD_TYPE_TEXT	= 2;
	public static final int PAYLOAD_TYPE_MAP	= 3;
	public static final int PAYLOAD_TYPE_STREAM	= 4;
	public static final int PAYLOAD_TYPE_OBJECT	= 5;
		
	/**
	 * Returns one of the PAYLOAD_TYPE_ codes above. Passing this value with the output of
	 * serialize() to deserializePayload rebuilds the payload.
	 */
	public int getType();
	
	/**
	 * Serialize the payload. 
	 *
	 * This will be carried out automatically before the payload
	 * is sent to the broker.
	 * 
	 * @return A MessagePayloadBuffer containing the serialized
	 * 		   payload.
	 * @throws MessagePayloadSerialisationException if there is a problem 
	 * 		   serializing the payload.
	 */
	public MessagePayloadBuffer serialize() throws MessagePayloadSerialisationException;
}
