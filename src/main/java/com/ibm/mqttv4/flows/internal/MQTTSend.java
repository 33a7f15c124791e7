package com.ibm.mqttv4.flows.internal;

import com.ibm.mqttclient.utils.MqttPayload;
import com.ibm.mqttv4.encoding.internal.MQTTEncoderUtils;
import com.ibm.mqttv4.encoding.internal.MQTTException;
import com.ibm.mqttv4.encoding.internal.MQTTTypedAttribute;
import com.ibm.mqttv4.encoding.internal.MQTTTypedAttributeEncoder;

import java.util.Hashtable;

/**
 * Raw data model for the format of the SEND flow.
 * 
 */

public class MQTTSend extends MQTTMessage {
	/**
	 * Retained indicator for this SEND flow.
	 */
	private boolean retained = false;

	/**
	 * Quality of Service for this SEND flow.
	 * <p>
	 * <ul>
	 * <li>0 - AT_MOST_ONCE
	 * <li>1 - AT_LEAST_ONCE
	 * <li>2 - EXACTLY_ONCE
	 * </ul>
	 */
	private int QoS = 0;

	/*
	 * <tt>destinationName</tt> The name of the destination to which this message is being sent.
	 */
	private String destinationName = null;

	/**
	 * Flag signalling that this message is a duplicate of another message.
	 */
	private boolean duplicate = false;
	
	/**
	 * The id of this message
	 */
	private int messageID = 0;	
	
    /**
     * An indication of what format the payload is in.
     */
    private byte messageTypeDescriptor = 1;
    
    /**
     * Set to true if a messageTypeDescriptor has been set.
     */
    private boolean messageTypeDescriptorSet = false;
    
    /**
     * Expiry of the sent message.
     */
    private long expiry = 0;
    
    /**
     * Priority of the sent message.
     */
    private byte priority = 0;
    
    /**
     * The destination type.
     */
    private byte destinationType = 0;
    
    /**
     * True if an expiry has been set for this message, false if not.
     */
    private boolean expirySet = false;
    
    /**
     * True if a priority has been set for this message, false if not.
     */
    private boolean prioritySet = false;
    
    /**
     * True if the destination type has been set for this message, false if not.
     */
    private boolean destinationTypeSet = false;
	
	/**
	 * Private constructor representing all common options for a SEND flow
	 * 
	 * @param theQoS Quality of Service for the SEND flow. 
	 * @param theRetained Retained flag for the SEND flow.
	 * @param destName The name of the destination being sent to.
	 * @param theDuplicate Duplicate flag for the SEND flow.
	 * @param userProperties The user defined properties
	 * @param message The content of the message being sent.
	 * 
	 * @throws MQTTException An MQTTException encapsulates any runtime error.
	 */
	private MQTTSend(int theQoS, boolean theRetained, String destName, boolean theDuplicate, Hashtable userProperties, byte[] message) throws MQTTException {
		// Fixed header bits: bit 0 is retained, bits 1 and 2 are QoS, bit 3 is duplicate, and the
		// upper nibble holds SEND. For example, QoS 1 with retained gives 0x30 | 1 | 2 = 0x33.
		super(MESSAGE_TYPE_SEND);
		
		byte myFixedHeader = getFixedHeader();
		
		if (theRetained) {
			myFixedHeader = (byte) (myFixedHeader | 1);
		}
		
		// QoS above 3 would spill into the duplicate and type bits.
		myFixedHeader = (byte) (myFixedHeader | (theQoS << 1));
		
		if (theDuplicate) {
			myFixedHeader = (byte) (myFixedHeader | 8);
		}					
		setFixedHeader(myFixedHeader);
		
		retained = theRetained;
		QoS = theQoS;
		duplicate = theDuplicate;
				
		if (userProperties != null) 
		{
			// The caller's table is used directly, so the destination name and any later
			// properties are added to it.
			setHeaderProperties(userProperties);
		}
		else
		{
			setHeaderProperties(new Hashtable());
		}
		
		destinationName = destName;
		// A null destination is refused with SEND_BAD_DESTINATION.
		if (destName == null)
		{
		    throw new MQTTException(REASON_CODE_SEND_BAD_DESTINATION, null);
		}
		MQTTTypedAttribute destAttr = new MQTTTypedAttribute("MQTT_DESTINATION_NAME", destName);
		getHeaderProperties().put("MQTT_DESTINATION_NAME", destAttr);
		
		// The message array is not copied. A null message leaves the SEND without a payload.
		setPayload(new MqttPayload(message, 0));
	}
	
	
	/**
	 * Create a new SEND flow with the given QoS, retained, and destination name fields.
	 * @param theQoS Quality of Service for the SEND flow.
	 * @param theRetained Retained flag for the SEND flow.
	 * @param destName The name of the destination being sent to.
	 * @param theMessageID The message ID for the SEND flow.
	 * @param theDuplicate Duplicate flag for the SEND flow.
	 * @param message The content of the message being sent.
	 * @throws MQTTException An MQTTException encapsulates any runtime error.
	 */
	public MQTTSend(int theQoS, boolean theRetained, String destName, int theMessageID, boolean theDuplicate, byte[] message) throws MQTTException{
		this(theQoS, theRetained, destName, theMessageID, theDuplicate, null, message);	
	}

	/**
	 * Create a new SEND flow with the given QoS, retained, destination name, and user property fields.
	 * 
	 * @param theQoS Quality of Service for the SEND flow.
	 * @param theRetained Retained flag for the SEND flow.
	 * @param destName The name of the destination being sent to.
	 * @param theMessageID The message ID for the SEND flow.
	 * @param theDuplicate Duplicate flag for the SEND flow.
	 * @param userProperties The user defined properties
	 * @param message The content of the message being sent.
	 * @throws MQTTException An MQTTException encapsulates any runtime error.
	 */
	public MQTTSend(int theQoS,  boolean theRetained, String destName, int theMessageID, boolean theDuplicate, Hashtable userProperties, byte[] message) throws MQTTException{
		this(theQoS, theRetained, destName, theDuplicate, userProperties, message);
		
		// Only QoS 1 and 2 carry a message ID, matching the decoder, which demands one only when
		// QoS is non-zero.
		if (theQoS != 0)
		{
			setMessageID(theMessageID);
		}
	}
		
	/**
	 * Create a new SEND flow with the given QoS = 0 and destination name.
	 * @param theRetained Retained flag for the SEND flow.
	 * @param destName The name of the destination being sent to.
	 * @param theDuplicate Duplicate flag for the SEND flow.
	 * @param message The content of the message being sent.
	 * @throws MQTTException An MQTTException encapsulates any runtime error.
	 */
	public MQTTSend(boolean theRetained, String destName, boolean theDuplicate, byte[] message) throws MQTTException{
		this(0, theRetained, destName, theDuplicate, null, message);		
	}

	/**
	 * Create a new SEND flow with the given QoS = 0 and destination name.
	 * @param theRetained Retained flag for the SEND flow.
	 * @param destName The name of the destination being sent to.
	 * @param theDuplicate Duplicate flag for the SEND flow.
	 * @param userProperties The user defined properties
	 * @param message The content of the message being sent.
	 * @throws MQTTException An MQTTException encapsulates any runtime error.
	 */
	public MQTTSend(boolean theRetained, String destName, boolean theDuplicate, Hashtable userProperties, byte[] message) throws MQTTException{
		this(0, theRetained, destName, theDuplicate, userProperties, message);		
	}

	/** 
	* Re-create the flow from a payload, reusing the given buffer as the message payload.
	*
	* @param buffer the payload from which to re-create the flow.
	* @throws MQTTException If the payload is malformed making it impossible to re-create the flow.
	*/
	
	public MQTTSend(MqttPayload buffer) throws MQTTException {
		// The payload shares buffer's array and runs from the offset after the properties to the
		// array's end, not to the remaining length. buffer.offset is not advanced past it.
		this(buffer, false);
	}	
	
	
	/** 
	* Re-create the flow from a payload.
	*
	* @param buffer the payload from which to re-create the flow.
	* @param newPayload true to copy the message payload into a new array, false to reuse the buffer.
	* @throws MQTTException If the payload is malformed making it impossible to re-create the flow.
	*/
	protected MQTTSend(MqttPayload buffer, boolean newPayload) throws MQTTException {
		super(buffer.payload[buffer.offset++]);
		long remainingLength = MQTTEncoderUtils.decodeRemainingLength(buffer);
		// This marks where the properties start, so their encoded size can be measured for the
		// copy below.
		int startingOffset = buffer.offset;
		retained = ((getFixedHeader() & 1) == 1);		
		// Two bits allow the value 3, which decodes without error.
		QoS = ((getFixedHeader() >>> 1) & 3);
		duplicate = ((getFixedHeader() & 8) == 8);
		
		try
		{
			setHeaderProperties(MQTTTypedAttributeEncoder.decodeTypedAttributes(buffer));
			
			MQTTTypedAttribute msgIDAttr = (MQTTTypedAttribute)getHeaderProperties().get("MQTT_MESSAGE_ID");
			
			// QoS 1 and 2 require a message ID. QoS 0 may still carry one, and it is kept if
			// present.
			if ((msgIDAttr == null) && (QoS != 0))
			{
				throw new MQTTException(REASON_CODE_MISSING_PROPERTY, null);
			}
			
			if (msgIDAttr != null)
			{
				setMessageID(msgIDAttr);
			}
			
			MQTTTypedAttribute destAttr = (MQTTTypedAttribute)getHeaderProperties().get("MQTT_DESTINATION_NAME");
			if (destAttr == null) {
				throw new MQTTException(REASON_CODE_MISSING_PROPERTY, null);
			}
			destinationName = destAttr.getStringValue();
			
			MQTTTypedAttribute expAttr = (MQTTTypedAttribute)getHeaderProperties().get("MQTT_EXPIRY");
			if (expAttr != null)
			{
			    expiry = expAttr.getLongValue();
			    expirySet = true;
			}
			
			MQTTTypedAttribute pAttr = (MQTTTypedAttribute)getHeaderProperties().get("MQTT_PRIORITY");
			if (pAttr != null)
			{
			    priority = pAttr.getByteValue();
			    prioritySet = true;
			}
			
			MQTTTypedAttribute dAttr = (MQTTTypedAttribute)getHeaderProperties().get("MQTT_DESTINATION_TYPE");
			if (dAttr != null)
			{
			    destinationType = dAttr.getByteValue();
			    destinationTypeSet = true;
			}
			
			MQTTTypedAttribute typeDAttr = (MQTTTypedAttribute)getHeaderProperties().get("MQTT_PAYLOAD_TYPE");
			if (typeDAttr != null)
			{
			    messageTypeDescriptor = typeDAttr.getByteValue();
			    messageTypeDescriptorSet = true;
			}
	
			//Payload
			if (!newPayload)
			{
			  setPayload(buffer);
			}
			else
			{
				// The payload is what remains after the properties. For example, with a remaining
				// length of 50 and 12 property bytes, 38 bytes are copied and the offset moves on
				// by 38 to the next message.
				int plLength = (int)remainingLength - (buffer.offset - startingOffset);
				byte[] pl = new byte[plLength];
				System.arraycopy(buffer.payload, buffer.offset, pl, 0, plLength);
				setPayload(new MqttPayload(pl, 0));
				buffer.offset += plLength;
			}
		}
		catch (Exception e)
		{
			MQTTException mqtte = new MQTTException(REASON_CODE_CORRUPTED_MESSAGE, null);
			mqtte.initCause(e);
			throw mqtte;
		}
		
		//if we get here, the message has been successfully re-created without any errors
	}
	
	
	/**
	 * Set the duplicate flag in the fixedHeader.
	 */
	public void setDuplicate() {
		// The flag can only be set, never cleared. The fixed header is read fresh by getHeader, so
		// the change shows even after an earlier encoding.
		byte myFixedHeader = getFixedHeader();
		myFixedHeader = (byte)(myFixedHeader | 8);
		setFixedHeader(myFixedHeader);
		duplicate = true;
	}
	
	
	/**
	 * @return The name of the destination this message is sent to (as a String)
	 */
	public String getDestinationName() {
		return destinationName;
	}
	
	/**
	 * @return The QoS of this message.
	 */
	public int getQoS() {
		return QoS;
	}
	
	
	/** 
	* Return whether or not the retained flag is set.
	*
	* @return true or false depending on whether set or not.
	*/
	public boolean isRetained() { return retained; }

	/** 
	* Return whether or not the duplicate flag is set.
	*
	* @return true or false depending on whether set or not.
	*/
	public boolean isDuplicate() { return duplicate; }
	
	
	/**
	 * @return the expiry of this message
	 */
	public long getExpiry()
	{
	    return expiry;
	}
	
	/**
	 * @return the priority of this message
	 */
	public byte getPriority()
	{
	    return priority;
	}
	
	/**
	 * Set the expiry of this message. This will set the expiry 
	 * in the header properties, overriding any existing expiry.
	 * 
	 * @param expiry The expiry to set
	 */
	public void setExpiry(long expiry)
	{
	    // The property reaches the wire only if getHeader has not yet cached the encoded
	    // properties. The same holds for the setters below.
	    this.expiry = expiry;
	    expirySet = true;
	    MQTTTypedAttribute expAttr = new MQTTTypedAttribute("MQTT_EXPIRY", expiry);
    	getHeaderProperties().put("MQTT_EXPIRY", expAttr);
	}
	
	/**
	 * Set the priority of this message. This will set 
	 * the priority in the header properties, overriding
	 * any existing priority.
	 * 
	 * @param priority The priority
	 */
	public void setPriority(byte priority)
	{
	    this.priority = priority;
	    prioritySet = true;
	    MQTTTypedAttribute pAttr = new MQTTTypedAttribute("MQTT_PRIORITY", priority);
    	getHeaderProperties().put("MQTT_PRIORITY", pAttr);
	}
	
	/** 
     * Set the destination type for this message. This will 
     * set the destination type in this message's header 
     * properties.
     * 
     * @param destinationType The destination type.
     */
    public void setDestinationType(byte destinationType)
    {
        this.destinationType = destinationType;
        destinationTypeSet = true;
        MQTTTypedAttribute dAttr = new MQTTTypedAttribute("MQTT_DESTINATION_TYPE", this.destinationType);
        getHeaderProperties().put("MQTT_DESTINATION_TYPE", dAttr);
    }
	
	/**
	 * @return True if an expiry has been set for this message, false if not
	 */
	public boolean isExpirySet()
	{
	    return expirySet;
	}
	
	/**
	 * @return True if a priority has been set for this message, false if not
	 */
	public boolean isPrioritySet()
	{
	    return prioritySet;
	}
	
    /**
     * Set the format of the payload. This will set the payload type
     * in this message's header properties.
     * 
     * @param type The message type descriptor.
     */
    public void setMessageTypeDescriptor(byte type)
    {
    	messageTypeDescriptor = type;
        messageTypeDescriptorSet = true;
        MQTTTypedAttribute pAttr = new MQTTTypedAttribute("MQTT_PAYLOAD_TYPE", type);
    	getHeaderProperties().put("MQTT_PAYLOAD_TYPE", pAttr);
    }
    
    /**
     * @return True if a message type descriptor has been set.
     */
    public boolean isMessageTypeDescriptorSet()
    {
        return messageTypeDescriptorSet;
    }
    
    /**
     * @return The message type descriptor.
     */
    public byte getMessageTypeDescriptor()
    {
        // Returns 1 when no descriptor was set or decoded. The default itself is never sent.
        return messageTypeDescriptor;
    }
    
    /**
     * @return True if the destination type has been set.
     */
    public boolean isDestinationTypeSet()
    {
        return destinationTypeSet;
    }
    
    /**
     * @return The destination type, or 0 if one hasn't been set.
     */
    public byte getDestinationType()
    {
        return destinationType;
    }
}
