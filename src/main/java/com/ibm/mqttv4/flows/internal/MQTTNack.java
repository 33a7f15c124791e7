package com.ibm.mqttv4.flows.internal;

import com.ibm.mqttclient.utils.MqttPayload;
import com.ibm.mqttv4.encoding.internal.MQTTEncoderUtils;
import com.ibm.mqttv4.encoding.internal.MQTTException;
import com.ibm.mqttv4.encoding.internal.MQTTTypedAttribute;
import com.ibm.mqttv4.encoding.internal.MQTTTypedAttributeEncoder;

import java.util.Hashtable;

/**
 * An MQTTMessage that represents a negative acknowledgement with information about an error
 */
public class MQTTNack extends MQTTMessage {
	/**
	 * An indicator of which control flow this nack is in response to
	 */
	private int nackType = 0;
	
	/**
	 * The 16-bit reason code
	 */
	private short reasonCode = 0;
	
	/**
	 * Optional human-readable information about the error
	 */	
	private String reasonInfo = null;
	
	/**
	 * Flag to indicate whether the reasonInfo parameter has been set or not
	 */
	private boolean reasonInfoSet = false;

	/**
	 * Creates an MQTTNack message with the given reason code
	 * 
	 * @param request The request message for which this nack is being generated.
	 * @param theReasonCode The reason code associated with this nack
	 */	
	public MQTTNack(MQTTMessage request, short theReasonCode) {
		// The NACK type sits in the upper nibble. The request's type is ORed into the lower
		// nibble, so it must be below 16. For example, a NACK of SEND gives 0xD0 | 3 = 0xD3.
		super(MQTTMessage.MESSAGE_TYPE_NACK);
		
		byte myFixedHeader = (byte)(getFixedHeader() | request.getMessageType());
		setFixedHeader(myFixedHeader);
		
		nackType = request.getMessageType();
		// The message, session and resource IDs are copied so the responder can match this NACK to
		// its request.
		if (request.isMessageIDSet()) {
			setMessageID(request.getMessageID());
		}
		else
		{
			// Without a message ID a table is still needed, because the reason code is put into it
			// below.
			setHeaderProperties(new Hashtable());
		}
		if (request.isSessionIDSet()) {
			setSessionID(request.getSessionID());
		}
		if (request.isResourceIDSet()) {
			setResourceID(request.getResourceID());
		}
		
		reasonCode = theReasonCode;		
		
		// The reason code is always present. The decoding constructor rejects a NACK that lacks
		// it.
		getHeaderProperties().put("MQTT_NACK_REASON_CODE", new MQTTTypedAttribute("MQTT_NACK_REASON_CODE", theReasonCode));
	}
	
	/**
	 * Creates an MQTTNack message also with supplementary human-readable information
	 * about the error
	 * 
	 * @param request The request message this nack is a response to 
	 * @param theReasonCode The reason code for this nack
	 * @param theReasonInfo Human-readable information about the error
	 */
	public MQTTNack(MQTTMessage request, short theReasonCode, String theReasonInfo) {
		this(request, theReasonCode);
		getHeaderProperties().put("MQTT_NACK_REASON_INFO", new MQTTTypedAttribute("MQTT_NACK_REASON_INFO", theReasonInfo));
		reasonInfo = theReasonInfo;
		reasonInfoSet = true;
	}
	
	/** 
	* Re-create the nack from a payload
	*
	* @param buffer the payload from which to re-create the nack
	* @throws MQTTException if there's a problem deserializing the nack from the payload
	*/
	public MQTTNack(MqttPayload buffer) throws MQTTException {
		// Reading the fixed header advances buffer.offset past it.
		super(buffer.payload[buffer.offset++]);
		// The lower nibble holds the type of the request that was refused.
		nackType = getFixedHeader() & 0x0f;
		
		try
		{
			// The length is read only to move past its bytes. The properties are then decoded from
			// the current offset.
			MQTTEncoderUtils.decodeRemainingLength(buffer);
			
			setHeaderProperties(MQTTTypedAttributeEncoder.decodeTypedAttributes(buffer));
			
			MQTTTypedAttribute msgIDAttr = (MQTTTypedAttribute)getHeaderProperties().get("MQTT_MESSAGE_ID");
			if (msgIDAttr != null)
			{
				setMessageID(msgIDAttr);
			}
			
			MQTTTypedAttribute sesIDAttr = (MQTTTypedAttribute)getHeaderProperties().get("MQTT_SESSION_ID");
			if (sesIDAttr != null)
			{
				setSessionID(sesIDAttr);
			}
			
			MQTTTypedAttribute resIDAttr = (MQTTTypedAttribute)getHeaderProperties().get("MQTT_RESOURCE_ID");
			if (resIDAttr != null)
			{
				setResourceID(resIDAttr);
			}
			
			MQTTTypedAttribute reasonCodeAttr = (MQTTTypedAttribute)getHeaderProperties().get("MQTT_NACK_REASON_CODE");
			if (reasonCodeAttr == null) {
				throw new MQTTException(REASON_CODE_MISSING_PROPERTY, null);
			}
			reasonCode = reasonCodeAttr.getShortValue();
			
			MQTTTypedAttribute reasonInfoAttr = (MQTTTypedAttribute)getHeaderProperties().get("MQTT_NACK_REASON_INFO");
			if (reasonInfoAttr != null) {
				reasonInfo = reasonInfoAttr.getStringValue();
				reasonInfoSet = true;
			}
		}
		catch (Exception e)
		{
			throw new MQTTException(REASON_CODE_CORRUPTED_MESSAGE, null);
		}
	}

	/**
	 * Returns the message type of the request this NACK answers.
	 */
	public int getNackType() {
		return nackType;
	}

	public short getReasonCode() {
		return reasonCode;
	}

	public String getReasonInfo() {
		return reasonInfo;
	}
	
	public boolean isReasonInfoSet() {
		return reasonInfoSet;
	}
}
