package com.ibm.mqttv4.flows.internal;

/**
 * An implementation of a message that conforms to the semantics of a NULL object pattern.
 *
 */
public class MQTTNullMessage extends MQTTMessage
{
	/**
	 * Creates a new MQTTNullMessage.
	 */
	public MQTTNullMessage()
	{
		// Type 0 gives a fixed header of 0x00.
		super(MESSAGE_TYPE_NULL_MESSAGE);
	}
}
