/*
 * Builds a START flow, either carrying a given message ID or decoded from a received buffer by
 * reading the fixed header, remaining length and header properties in turn.
 */
package com.ibm.mqttv4.flows.internal;

import com.ibm.mqttclient.utils.MqttPayload;
import com.ibm.mqttv4.encoding.internal.MQTTEncoderUtils;
import com.ibm.mqttv4.encoding.internal.MQTTException;

public class MQTTStart extends MQTTMessage
{

	public MQTTStart(int theMessageID)
	{
		super(MESSAGE_TYPE_START);
		setMessageID(theMessageID);
	}


	public MQTTStart(MqttPayload buffer) throws MQTTException
	{
		super(buffer.payload[buffer.offset++]);
		// The length is discarded; decoding it only moves the offset past its bytes so that
		// property decoding starts at the right place.
		MQTTEncoderUtils.decodeRemainingLength(buffer);
		decodeHeaderPropertiesWithMessageID(buffer);		 
	}
}
