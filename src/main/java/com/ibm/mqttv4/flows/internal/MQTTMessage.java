package com.ibm.mqttv4.flows.internal;

import com.ibm.mqttclient.utils.MqttPayload;
import com.ibm.mqttv4.encoding.internal.MQTTEncoderUtils;
import com.ibm.mqttv4.encoding.internal.MQTTException;
import com.ibm.mqttv4.encoding.internal.MQTTTypedAttribute;
import com.ibm.mqttv4.encoding.internal.MQTTTypedAttributeEncoder;

import java.util.Hashtable;

/**
 * Abstract class representing a message to be sent across the network to an MQTT Service
 * or to be received from an MQTT Service.
 * 
 */

public abstract class MQTTMessage
{
	/**
	 * Flag signalling that this message is a duplicate of another message.
	 */
	private boolean duplicate = false;

	/**
	 * True if there are header properties for the message, false if not;
	 */
	private boolean headerPropertiesFlag = false;
	
	/**
	 * MQTTClient header properties to be sent with the message
	 */
	private Hashtable headerProperties = null;

	/**
	 * The encoded header properties to be sent with the message, as a byte array
	 */
	private byte[] encodedHeaderProperties = null;
	
	/**
	 * Variable header for the message
	 */
	private byte[] extendedHeader = null;

	/**
	 * Set to true if this message contains a extended header
	 */
	private boolean extendedHeaderSet = false;
	
	/**
	 * True if there is a payload for the message, false if not.
	 */
	private boolean payloadFlag = false;	
	
	/**
	 * Payload for the message
	 */
	private MqttPayload payload = null;
		
	/**
	 * MQTT Protocol Fixed Header.
	 */
	private byte fixedHeader;
	
	/**
	 * MQTT Protocol Message Type
	 */
	private int messageType;

	/**
	 * Flag to indicate if this message contains a message id in the header properties.
	 */
	private boolean messageIDFlag = false;	
	
	/**
	 * Message ID
	 */
	private int messageID = 0;
	
	/**
	 * Flag to indicate that this message contains a resourceID parameter in its
	 * header properties.
	 */
	private boolean resourceIDSet = false;

	/**
	 * The resourceID for this message
	 */
	private int resourceID = 0;
	
	/**
	 * Flag to indicate that this message contains a sessionID parameter in its
	 * header properties.
	 */
	private boolean sessionIDSet = false;

	/**
	 * The sessionID for this message
	 */
	private int sessionID = 0;
	
	/**
	 * Reason codes are grouped by hundreds according to the flow they concern, with 1 to 4 for
	 * general encoding errors. Every value must fit in a short.
	 */
	public static final short REASON_CODE_CORRUPTED_MESSAGE = 1;
	public static final short REASON_CODE_MISSING_PROPERTY = 2;
	public static final short REASON_CODE_INVALID_PROPERTY = 3;
	public static final short REASON_CODE_MESSAGE_TOO_BIG = 4;
	
	public static final short REASON_CODE_INVALID_SESSION_ID = 100;
	public static final short REASON_CODE_INVALID_RESOURCE_ID = 101;
	public static final short REASON_CODE_UNSUPPORTED_RESOURCE_TYPE = 102;
	
	public static final short REASON_CODE_CONN_BAD_NAME_VERSION = 200;
	public static final short REASON_CODE_CONN_BAD_CLIENTID = 201;
	public static final short REASON_CODE_CONN_UNAVAILABLE = 202;
	public static final short REASON_CODE_CONN_UNSUPPORTED_MODE = 203;
	public static final short REASON_CODE_CONN_FAILED_AUTHENTICATION = 204;
	
	public static final short REASON_CODE_SEND_ERROR = 300;
	public static final short REASON_CODE_SEND_UNSUPPORTED_DESTINATION = 301;
	public static final short REASON_CODE_SEND_BAD_DESTINATION = 302;
	public static final short REASON_CODE_SEND_QUEUE_FULL = 303;
	public static final short REASON_CODE_SEND_TOO_BIG_FOR_QUEUE = 304;
	
	public static final short REASON_CODE_CONFIRM_ERROR = 400;
	public static final short REASON_CODE_CONFIRM_BAD_MODE = 401;
	
	public static final short REASON_CODE_DUPLICATE_RESOURCE_ID = 500;
	public static final short REASON_CODE_RESOURCE_CREATION_ERROR = 501;
	public static final short REASON_CODE_QUEUE_LOCKED = 502;
	public static final short REASON_CODE_QUEUE_IN_USE = 503;
	public static final short REASON_CODE_INVALID_SELECTOR = 504;
	public static final short REASON_CODE_NOT_AUTHORIZED = 505;
	
	public static final short REASON_CODE_RESOURCE_DELETE_ERROR = 600;
	public static final short REASON_CODE_DELETE_DURABLE_MISSING_NAME = 601;
	public static final short REASON_CODE_DELETE_DURABLE_ERROR = 602;
	
	public static final short REASON_CODE_START_ERROR = 700;
	public static final short REASON_CODE_INVALID_RESOURCE_STATE = 800;
	public static final short REASON_CODE_GET_ERROR = 900;
	public static final short REASON_CODE_UNDO_ERROR = 1000;
	public static final short REASON_CODE_STOP_ERROR = 1100;
	
	/**
	 * The String encoding to use
	 */
	public static final String STRING_ENCODING = "UTF-8";
	
	/* Basic flows that may be sent */
	public static final int MESSAGE_TYPE_NULL_MESSAGE = 0;
	/**
	 * Each value indexes MESSAGE_TYPES, so a new type needs its name at the matching position.
	 * Values must stay below 16 to fit the fixed header nibble.
	 */
	public static final int MESSAGE_TYPE_CONNECT = 1;
	public static final int MESSAGE_TYPE_DISCONNECT = 2;
	public static final int MESSAGE_TYPE_SEND = 3;
	public static final int MESSAGE_TYPE_GET = 4;
	public static final int MESSAGE_TYPE_CONFIRM = 5;
	public static final int MESSAGE_TYPE_UNDO = 6;
	public static final int MESSAGE_TYPE_CREATE = 7;
	public static final int MESSAGE_TYPE_DELETE = 8;
	public static final int MESSAGE_TYPE_START = 9;
	public static final int MESSAGE_TYPE_STOP = 10;
	public static final int MESSAGE_TYPE_XA = 11;
	public static final int MESSAGE_TYPE_ACK = 12;
	public static final int MESSAGE_TYPE_NACK = 13;
	
	/** 
	* Array of strings describing the different MQTTMessage types 
	* These strings correspond to the variables declared in MQTTMessage. 
	*/
	public static final String[] MESSAGE_TYPES = {"NULL_MESSAGE_RESERVED",			
															"CONNECT",
															"DISCONNECT", 
															"SEND",
															"GET",
															"CONFIRM",
															"UNDO",
															"CREATE",
															"DELETE",
															"START",
															"STOP",
															"XA",
															"ACK",
															"NACK"
															};


	/**
	* Create an MQTTMessage from a given message type.
	*
	* @param msgType a number representing the message type. This number corresponds to
	* one of the integers that are used to define the possible message types, such as MESSAGE_TYPE_SEND.
	*/			
	public MQTTMessage(int msgType) {
		// The type goes in the upper four bits of the fixed header, so only types 0 to 15 survive
		// the byte cast. For example, SEND (3) gives 0x30.
		messageType = msgType;
		fixedHeader = (byte) (msgType << 4);
	}

	/**
	* Create an MQTTMessage from its fixed header byte.
	*
	* @param theFixedHeader The fixed header; its upper four bits hold the message type.
	*/
	public MQTTMessage(byte theFixedHeader) {				
		fixedHeader = theFixedHeader;								
		// A byte shifted with >>> is first sign-extended to int, so the mask is needed. For
		// example, 0xD3 becomes 0xFFFFFFD3, shifts to 0x0FFFFFFD, and masks to 13 (NACK).
		messageType = (theFixedHeader >>> 4) & 0x0f;								
	}
	
	/**
	 * @return the payload.
	 */
	 public MqttPayload getPayload() {
	 	
	 	return payload;
	 	
	 }

	/** 
	* Return an array of bytes representing the encoded header of this message.
	*
	* @return An array of bytes.
	*/
	public byte[] getHeader() throws MQTTException {		
		
		// With no header properties, extended header or payload the result is just the fixed
		// header and a zero remaining-length byte. A message with only an extended header or a
		// payload carries an empty property table.
		if ( ! headerPropertiesFlag ) {
			if (!extendedHeaderSet && !payloadFlag) {
				return new byte[] {fixedHeader, 0};
			}
			setHeaderProperties(new Hashtable());
		}
		
		// The remaining length covers the extended header, the encoded properties and the payload
		// bytes from payload.offset onwards.
		int remainingLength = 0;
		
		//append all required bytes to a payload array
		//1. extended header (CONNECT only)
		if (extendedHeaderSet) {
			remainingLength += extendedHeader.length;
		}
		
		//2. encodedTypedAttributes
		if (encodedHeaderProperties == null) {
			// The encoding is cached on the first call. setHeaderProperties and addHeaderProperty
			// clear it; other changes to the table afterwards are not reflected.
			encodedHeaderProperties = MQTTTypedAttributeEncoder.encodeTypedAttributes(headerProperties);
		}
		remainingLength += encodedHeaderProperties.length;
	
		//3. payload
		if (payloadFlag) {
			// The payload counts toward the remaining length even though it is not copied here,
			// because getEncodedMessage appends it after this header.
			remainingLength += payload.payload.length - payload.offset;
		}	
			
		int numBytes = MQTTEncoderUtils.calculateNumRemainingLengthBytes(remainingLength);
		int payloadAdjustor = 0;
		if (payloadFlag) {
			payloadAdjustor = payload.payload.length - payload.offset;
		}
		// The array holds only the fixed header, the length bytes, the extended header and the
		// properties. For example, with 10 property bytes and a 200-byte payload, remainingLength
		// is 210 but the array is 1 + numBytes + 10 long.
		MqttPayload fullHeader = new MqttPayload(new byte[1 + numBytes + remainingLength - payloadAdjustor], 0);
		
		fullHeader.payload[0] = getFixedHeader();
		// The offset is moved past the fixed header so the remaining length is written starting at
		// index 1.
		fullHeader.offset++;
		
		MQTTEncoderUtils.encodeRemainingLength(remainingLength, fullHeader);
				
		int extendedHeaderToAdd = 0; //added to correctly position current offset
		if (extendedHeaderSet) {
			extendedHeaderToAdd = extendedHeader.length;
			// The copies use absolute positions after the length bytes rather than
			// fullHeader.offset.
			System.arraycopy(extendedHeader, 0, fullHeader.payload, 1 + numBytes, extendedHeader.length);
			fullHeader.offset += extendedHeader.length;
		} 
		
		// The properties follow the extended header when one is present, otherwise they follow the
		// length bytes directly.
		System.arraycopy(encodedHeaderProperties, 0, fullHeader.payload, 1 + numBytes + extendedHeaderToAdd, encodedHeaderProperties.length);
		fullHeader.offset += encodedHeaderProperties.length;
		
		return fullHeader.payload;
	}
	
	/** 
	* Return the fixed header of this message.
	* @return The fixed header as a byte.
	*/
	protected byte getFixedHeader() { return fixedHeader; }

	/**
	* Set the fixed header for this message.
	*
	* @param fh The fixed header byte.
	*/
	protected void setFixedHeader(byte fh) { fixedHeader = fh; }

	/** 
	* Return the Type of this message.
	* @return The message type as an integer.
	*/
	public int getMessageType() { return messageType; }



	/**
	* @return the message ID.
	*/
	public int getMessageID() {
		return messageID;
	}

	/**
	* @return The header properties as a Hashtable
	*/
	public Hashtable getHeaderProperties() {
		return headerProperties;
	}
	
	/**
	 * Returns null both when no properties exist and when the key is absent.
	 */
	public MQTTTypedAttribute getHeaderProperty(Object key)
	{
		MQTTTypedAttribute attr = null;
		if (headerProperties != null)
		{
			attr = (MQTTTypedAttribute)headerProperties.get(key);
		}
		
		return attr;
	}


	/**
	* Set the header properties as a Hashtable.
	*
	* @param props The properties 
	*/
	protected void setHeaderProperties(Hashtable props) {
		// The given table is kept by reference, not copied. Later changes to it through either
		// side are shared until the first getHeader caches the encoding.
		headerPropertiesFlag = true;
		headerProperties = props;
		encodedHeaderProperties = null;
	}

	/**
	 * Add a property to this message.
	 * The header properties will be initialised, if they
	 * aren't already.
	 * 
	 * @param key The key on which to store <tt>value</tt>.
	 * @param value The property to associate with <tt>key</tt>.
	 */
	
	public void addHeaderProperty(Object key, MQTTTypedAttribute value)
	{
		if (!headerPropertiesFlag)
		{
			// The table is created lazily so that messages without properties encode as the
			// two-byte header.
			setHeaderProperties(new Hashtable());
		}
		
		headerProperties.put(key, value);		
		encodedHeaderProperties = null;
	}
	
	
	/**
	* Set the payload for this message.
	*
	* @param py The payload
	*/
	protected void setPayload(MqttPayload py) {
		// A payload whose array is null is ignored, leaving any earlier payload and flag as they
		// were.
		if (py.payload != null) {
			payloadFlag = true;
			payload = py;
		}
	}	

	/**
	* Set the message ID for this message.
	*
	* @param msgId The message ID
	*/
	public void setMessageID(int msgId) {
		messageIDFlag = true;
		messageID = msgId;
		
		if (!headerPropertiesFlag)
		{
			setHeaderProperties(new Hashtable());
		}
		
		// This replaces any existing message ID attribute, so the field and the property always
		// hold the same ID.
		headerProperties.put("MQTT_MESSAGE_ID", new MQTTTypedAttribute("MQTT_MESSAGE_ID", messageID, true));
		
	}
	
	/**
	* Set the message ID for this message.
	*
	* @param msgId The message ID
	*/
	protected void setMessageID(MQTTTypedAttribute msgId) {
		messageIDFlag = true;
		messageID = msgId.getIntValue();
		
		if (!headerPropertiesFlag)
		{
			setHeaderProperties(new Hashtable());
		}
		
		// The given attribute is stored as is. messageID holds its int value.
		headerProperties.put("MQTT_MESSAGE_ID", msgId);
		
	}

	/**
	* Set the session ID for this message
	*
	* @param sessId the session ID for this message.
	*/
	protected void setSessionID(MQTTTypedAttribute sessId)
	{
		sessionIDSet = true;
		sessionID = sessId.getIntValue();
		
		if (!headerPropertiesFlag)
		{
			setHeaderProperties(new Hashtable());
		}
		
		headerProperties.put("MQTT_SESSION_ID", sessId);
	}
	
	/**
	* Set the resource ID for this message
	*
	* @param resId the resource ID for this message.
	*/
	public void setResourceID(MQTTTypedAttribute resId)
	{
		resourceIDSet = true;
		resourceID = resId.getIntValue();
		
		if (!headerPropertiesFlag)
		{
			setHeaderProperties(new Hashtable());
		}
		
		headerProperties.put("MQTT_RESOURCE_ID", resId);
	}
	
	/**
	 * Decode header properties with message id from the payload
	 * 
	 * @param buffer The buffer containing the encoded header properties
	 * @throws MQTTException if the message id is missing
	 */
	protected void decodeHeaderPropertiesWithMessageID(MqttPayload buffer) throws MQTTException
	{
		// This replaces any properties already present with the decoded ones.
		setHeaderProperties(MQTTTypedAttributeEncoder.decodeTypedAttributes(buffer));
		
		MQTTTypedAttribute msgIDAttr = (MQTTTypedAttribute)getHeaderProperties().get("MQTT_MESSAGE_ID");
	
		// Flows decoded here must carry a message ID. Its absence is reported as MISSING_PROPERTY.
		if (msgIDAttr == null) {
			throw new MQTTException(REASON_CODE_MISSING_PROPERTY, null);
		}
		
		setMessageID(msgIDAttr);
		
	}
	
	/** 
	* Set the extended header for this CONNECT message.
	*
	* @param extHead The extended header as a byte array
	*/
	protected void setExtendedHeader(byte[] extHead) throws IllegalStateException 
	{
		// The extended header is counted in getHeader for any type, so this check is the only
		// thing limiting it to CONNECT.
		if (messageType != MESSAGE_TYPE_CONNECT)	
		{	
			throw new IllegalStateException("Extended header only supported for CONNECT.");
		} 
		extendedHeader = extHead;
		extendedHeaderSet = true;
	}
	
	/** 
	* Return whether or not the message ID has been set
	* 
	* @return true or false depending on whether set or not.
	*/
	public boolean isMessageIDSet() { return messageIDFlag; }
	
	/**
	 * @return resourceID
	 */
	public int getResourceID()
	{
		return resourceID;
	}
	
	/**
	 * Sets the resourceID for this message.
	 * 
	 * @param resourceID The resource id to set for this message.
	 */
	public void setResourceID(int resourceID)
	{
		// Unlike the attribute overload, this creates the attribute itself.
		if (headerProperties == null)
		{
			setHeaderProperties(new Hashtable());
		}
		
		this.resourceID = resourceID;
		headerProperties.put("MQTT_RESOURCE_ID", new MQTTTypedAttribute("MQTT_RESOURCE_ID", this.resourceID, true));
		
		resourceIDSet = true;
	}
	
	/** 
	* Return whether or not the resourceID has been set.
	*
	* @return true or false depending on whether set or not.
	*/
	public boolean isResourceIDSet() { return resourceIDSet; }
	
	/**
	 * Obtains the session id from this message's header properties.  If none exists, returns 0.
	 * 
	 * @return Returns the session id.
	 */
	public int getSessionID()
	{
	    return sessionID;
	}
	
	
	/**
	 * Sets the session id for this message.
	 * 
	 * @param sessionID The session id to set for this message.
	 */
	public void setSessionID(int sessionID) 
	{		
		
		if (headerProperties == null)
        {
            setHeaderProperties(new Hashtable());
        }
		
		this.sessionID = sessionID;	
		headerProperties.put("MQTT_SESSION_ID", new MQTTTypedAttribute("MQTT_SESSION_ID", this.sessionID, true));
		
		sessionIDSet = true;
	}
	
	/**
	 * @return True if a session ID has been set for this request, false otherwise.
	 */
	public boolean isSessionIDSet()
	{
		return sessionIDSet;
	}
	
	/**
	* Return an array of bytes representing the full encoded message.
	*
	* @return An array of bytes in the correct format for sending.
	*/
	public byte[] getEncodedMessage() throws MQTTException {
	
		byte[] header =  getHeader();
		
		// The payload is only ever set with a non-null array, so a null payload means the header
		// is the whole message.
		if (payload == null)
		{
			return header;
		}
				
		// Only bytes from payload.offset onwards are appended, matching the count already included
		// in the header's remaining length.
		byte[] outbytes = new byte[header.length + (payload.payload.length - payload.offset)]; //add the payload to the outbytes but not the offset
		System.arraycopy(header, 0, outbytes, 0, header.length);
		System.arraycopy(payload.payload, payload.offset, outbytes, header.length, payload.payload.length - payload.offset);
		
		return outbytes;
	}
}
