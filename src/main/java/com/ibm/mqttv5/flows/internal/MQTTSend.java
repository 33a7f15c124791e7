package com.ibm.mqttv5.flows.internal;

import com.ibm.mqtt.encoding.internal.MQTTEncoderUtils;
import com.ibm.mqtt.encoding.internal.MQTTException;
import com.ibm.mqttclient.utils.MqttPayload;
import com.ibm.mqttv4.encoding.internal.MQTTTypedAttribute;
import com.ibm.mqttv5.types.internal.MQTTDestination;

import java.util.Hashtable;

/**
 * Send flow with the retain, QoS and duplicate flags and optional destination and application
 * properties. Each setter updates both the field and the header property table, so the getters and
 * the encoded attributes stay in step.
 */
public class MQTTSend extends MQTTMessage
{
  private boolean              retained = false; 
  private int                  QoS      = 0; 
  private boolean              duplicate = false; 

  private String               destinationName = null;
  private byte                 destinationType = 0;
  private int                  destinationID = -1;

  // message ttl and priority are represented by -1 if not set
  private long                 expiry = -1; 
  /**
   * Priority and expiry use -1 for "not set", so a real value of -1 cannot be told apart from an
   * absent one.
   */
  private byte                 priority = -1;

  // default message type descriptor
  private byte                 messageTypeDescriptor = 1; 

  // optional properties
  private String               appMessageID = null;
  private String               appCorrelID = null;
  private String               appReplyName = null;
  private byte                 appReplyType = -1;  // -1 means no property set
  private long                 appTimestamp = -1;

  /**
   * Create an MQTTSend using the destination ID.
   * The name and type of the destination must be
   * known in this case. 
   */
  public MQTTSend(int destinationID, 
		  		  short msgID, 
				  int qos, 
				  boolean retain, 
				  boolean dup, 
				  Hashtable userProps,
				  byte[] payload) throws MQTTException
  {
    // Only the MQTT_DESTINATION_ID attribute is added, so no name or type is sent.
    this(msgID, qos, retain, dup, userProps, payload);
    setDestinationID(destinationID);
  }
  
  /**
   * Create an MQTTSend using the destination name.
   * The destination name is transmitted over the link. 
   */
  public MQTTSend(String destName, 
  		  		  byte destType,
		  		  short msgID, 
				  int qos, 
				  boolean retain, 
				  boolean dup, 
				  Hashtable userProps,
				  byte[] payload) throws MQTTException
  {
    this(msgID, qos, retain, dup, userProps, payload);
    setDestinationName(destName);
    setDestinationType(destType);
  }
  

  // private common constructor
  private MQTTSend(short msgID, 
	  		  	   int qos, 
	  		  	   boolean retain, 
	  		  	   boolean dup, 
	  		  	   Hashtable userProps,
	  		  	   byte[] payload) throws MQTTException
  {
    super(MESSAGE_TYPE_SEND);
    // modify fixed header properties
    byte myFixedHeader = getFixedHeader();
    // Fixed header bits: bit 0 retain, bits 1-2 QoS, bit 3 duplicate. For example, retain with QoS
    // 1 and no dup gives low bits 0x03.
    if (retain) myFixedHeader |= 0x01;
    // qos is not masked, so it is expected to be within 0..3 to stay inside bits 1-2.
    myFixedHeader |= (qos << 1);
    if (dup) myFixedHeader |= 0x08;
    setFixedHeader(myFixedHeader);

    // These fields mirror the header bits so the getters need not decode the fixed header.
    retained = retain;
    QoS = qos;
    duplicate = dup;

    // always set header properties if the message is new
    if (userProps != null)
    {
      this.setHeaderProperties(userProps);
          
	  // extract the payload type property if available
      if (userProps.containsKey("MQTT_PAYLOAD_TYPE"))
      {
         // The entry is removed from the caller's table and stored again as MQTT_MESSAGE_TYPE
         // through the setter.
         MQTTTypedAttribute typeDAttr = (MQTTTypedAttribute)userProps.remove("MQTT_PAYLOAD_TYPE");
         if (typeDAttr != null) this.setMessageTypeDescriptor(typeDAttr.getByteValue());
      }
    }
    else this.setHeaderProperties(new Hashtable());
    
    this.setPayload(new MqttPayload(payload, 0));
    
    // QoS 0 carries no message ID, and decoding accepts a missing ID only for QoS 0.
    if (qos == 0) return;

    // set the message ID if necessary
    setMessageID(msgID);
  }

  public MQTTSend(MqttPayload buffer) throws MQTTException
  {
	this(buffer, true);
  }
  /**
   * Creates a MQTTSend representing an incoming message
   * from the network. 
   */
  protected MQTTSend(MqttPayload buffer, boolean newPayload) throws MQTTException
  {
    // The first byte is the fixed header, and the post-increment consumes it before the length is
    // read.
    super(buffer.payload[buffer.offset++]);
    
    // move over the remaining length fields
    long remainingLength = MQTTEncoderUtils.decodeRemainingLength(buffer);
    // Marks where the attributes begin, so the payload length can be derived from the bytes
    // consumed after it.
    int startingOffset = buffer.offset;

    retained = ((this.getFixedHeader() & 0x01) == 0x01);
    // Example: low bits 0x0B give retain true, QoS 1 and duplicate true.
    QoS = (this.getFixedHeader()>>> 1) & 3;
    duplicate = (this.getFixedHeader() & 0x08) == 0x08; 
    
    try
    {
      // This advances buffer.offset past the attributes, and the payload length below depends on
      // that.
      this.setHeaderProperties(ENCODER.decodeTypedAttributes(buffer));
      
      // get the message ID if set
      MQTTTypedAttribute msgIDAttr = (MQTTTypedAttribute)getHeaderProperties().get("MQTT_MESSAGE_ID");

      // throw an exception if no message ID is present, but QoS is non-zero
      if ((msgIDAttr == null) && (QoS != 0))
        throw new MQTTException(REASON_CODE_MISSING_PROPERTY, null);

      // set the message ID - this is a valid case for QoS 0
      if (msgIDAttr != null) this.setMessageID(msgIDAttr);
      
      // determine the destination by looking for the destination name
      // or ID. If neither is present an exception is thrown. If the
      // name is present it takes priority and the ID is ignored. 
      boolean validDestination = false;
      MQTTTypedAttribute destAttr = (MQTTTypedAttribute)getHeaderProperties().get("MQTT_DESTINATION_NAME");
      if (destAttr != null) 
      {
        this.destinationName = destAttr.getStringValue();
        // The type defaults to 0 and changes only if an explicit type attribute follows, because
        // only type 1 is ever encoded.
        this.destinationType = 0;
        validDestination = true;
      }

      // determine the destination type
      MQTTTypedAttribute destTypeAttr = (MQTTTypedAttribute)getHeaderProperties().get("MQTT_DESTINATION_TYPE");
      if ((destTypeAttr != null) && (this.destinationName != null))
        this.destinationType = destTypeAttr.getByteValue();

      // use the destination ID if set
      MQTTTypedAttribute destIDAttr = (MQTTTypedAttribute)getHeaderProperties().get("MQTT_DESTINATION_ID");
      if ((destIDAttr != null) && (this.destinationName == null))
      {
        // The ID is narrowed to a short, so 70000 would come back as 4464.
        this.destinationID = (short)destIDAttr.getIntValue();
        validDestination = true;
      }

      if (!validDestination)
      {
        // we have been given an illegal destination
        if ((destIDAttr == null) || (destAttr == null))
          throw new MQTTException(REASON_CODE_MISSING_PROPERTY, null);
        // we have been given two destinations
        else throw new MQTTException(REASON_CODE_INVALID_PROPERTY, null);
      }


      // set the TTL if present
      MQTTTypedAttribute expAttr = (MQTTTypedAttribute)this.getHeaderProperties().get("MQTT_EXPIRY");
      if (expAttr != null) this.expiry = expAttr.getLongValue();
        
      // get the message priority if any
      MQTTTypedAttribute pAttr = (MQTTTypedAttribute)this.getHeaderProperties().get("MQTT_PRIORITY");
      if (pAttr != null) this.priority = pAttr.getByteValue();
      
      // get the message type
      MQTTTypedAttribute typeDAttr = (MQTTTypedAttribute)this.getHeaderProperties().get("MQTT_MESSAGE_TYPE");
      if (typeDAttr != null) this.messageTypeDescriptor = typeDAttr.getByteValue();
      
      // get the application message ID
      MQTTTypedAttribute appMsgIDAttr = (MQTTTypedAttribute)this.getHeaderProperties().get("MQTT_APP_MESSAGE_ID");
      if (appMsgIDAttr != null) this.appMessageID = appMsgIDAttr.getStringValue();
      
      // get the correlation ID if any
      MQTTTypedAttribute appCorrelIDAttr = (MQTTTypedAttribute)this.getHeaderProperties().get("MQTT_APP_CORRELATION_ID");
      if (appCorrelIDAttr != null) this.appCorrelID = appCorrelIDAttr.getStringValue();
      
      // get the reply name if any
      MQTTTypedAttribute appReplyNameAttr = (MQTTTypedAttribute)this.getHeaderProperties().get("MQTT_APP_REPLY_NAME");
      if (appReplyNameAttr != null) this.appReplyName = appReplyNameAttr.getStringValue();
      
      // get the reply type if any
      MQTTTypedAttribute appReplyTypeAttr = (MQTTTypedAttribute)this.getHeaderProperties().get("MQTT_APP_REPLY_TYPE");
      if (appReplyTypeAttr != null) this.appReplyType = appReplyTypeAttr.getByteValue();

      // get the timestamp if any
      MQTTTypedAttribute appTimestampAttr = (MQTTTypedAttribute)this.getHeaderProperties().get("MQTT_APP_TIMESTAMP");
      if (appTimestampAttr != null) this.appTimestamp = appTimestampAttr.getLongValue();

      // The payload shares the given buffer starting at the current offset, and buffer.offset is
      // not advanced past it.
      if (!newPayload)
      {
    	  // reuse the buffer we were passed in
    	  this.setPayload(buffer);
      }
      else
      {
    	  // The remaining length covers attributes plus payload. For example, a length of 120 with
    	  // 40 attribute bytes read leaves an 80-byte payload.
    	  int plLength = (int)remainingLength - (buffer.offset - startingOffset);
    	  
    	  // get the payload data 
    	  byte[] pl = new byte[plLength];
    	  System.arraycopy(buffer.payload, buffer.offset, pl, 0, plLength);
    	  this.setPayload(new MqttPayload(pl, 0));

    	  // make sure the offset is moved correctly
    	  buffer.offset += plLength;
      }    	  
    }
    catch(Exception e)
    {
      // Every failure becomes code 2 with the original as its cause. That includes codes 3 and 4
      // thrown above and index errors from a short buffer.
      MQTTException mqtte = new MQTTException(REASON_CODE_CORRUPTED_MESSAGE, null);
      mqtte.initCause(e);
      throw mqtte;
    }
  }
  
  /**
   * Returns the QoS level of this message.
   * This is a convenience method to avoid
   * using the fixed header. 
   */
  public int getQoS()
  {
    return QoS;
  }

  /**
   * Is the retain flag set?
   */
  public boolean isRetained()
  {
    return retained;
  }

  /**
   * Is the duplicate flag set?
   */
  public boolean isDuplicate()
  {
    return duplicate;
  }

  /**
   * Set the duplicate flag on this 
   * message. Once set the flag cannot 
   * be reset!!! If the method is called
   * twice, nothing will happen the 
   * second time. 
   */
  public void setDuplicate()
  {
    // The bit is set with OR, so repeated calls have no further effect, and no method clears it.
    byte myFixedHeader = getFixedHeader();
    myFixedHeader |= 0x08;
    setFixedHeader(myFixedHeader);
    
    duplicate = true;
  }

  /**
   * Get the time to live for this message. 
   * If the TTL is not set, -1 is returned.
   */
  public long getExpiry()
  {
    return expiry;
  }
  
  /**
   * Set the time to live for this message. 
   */
  public void setExpiry(long expiry)
  {
    this.expiry = expiry;
    
    // The value must also go into the header table, or the encoder would not send it.
    MQTTTypedAttribute expAttr = new MQTTTypedAttribute("MQTT_EXPIRY", expiry);
    this.getHeaderProperties().put("MQTT_EXPIRY", expAttr);
  }

  /**
   * Get the priority of the message. 
   * -1 implies the priority is not set. 
   */
  public byte getPriority()
  {
    return priority;
  }

  /**
   * Set the priority of the message. 
   */
  public void setPriority(byte priority)
  {
    this.priority = priority;
    
    MQTTTypedAttribute pAttr = new MQTTTypedAttribute("MQTT_PRIORITY", priority);
    this.getHeaderProperties().put("MQTT_PRIORITY", pAttr);
  }

  /**
   * Get the destination type
   */
  public byte getDestinationType()
  {
    return destinationType;
  }

  /**
   * Set the destination type. 
   */
  public void setDestinationType(byte type)
  {
    destinationType = type;

    // only a non-default destination type is encoded
	if (destinationType == MQTTDestination.DESTINATION_TYPE_QUEUE)
	{
      MQTTTypedAttribute destTypeAttr = new MQTTTypedAttribute("MQTT_DESTINATION_TYPE", destinationType);
      this.getHeaderProperties().put("MQTT_DESTINATION_TYPE", destTypeAttr);
	}
	else this.getHeaderProperties().remove("MQTT_DESTINATION_TYPE");
  }

  /**
   * Get the name of the destination
   */
  public String getDestinationName()
  {
    return destinationName;
  }

  /**
   * Set the destination of this message.
   */
  public void setDestinationName(String destinationName)
  {
    this.destinationName = destinationName;

    // the destination encoded in the encoder
    MQTTTypedAttribute destNameAttr = new MQTTTypedAttribute("MQTT_DESTINATION_NAME", destinationName);
    this.getHeaderProperties().put("MQTT_DESTINATION_NAME", destNameAttr);
  }

  /**
   * Get the ID for the message destination. 
   */
  public int getDestinationID()
  {
    return destinationID;
  }
  
  /**
   * Set the destination ID. 
   */
  public void setDestinationID(int destinationID)
  {
    this.destinationID = destinationID;

    // the destination encoded in the encoder
    MQTTTypedAttribute didAttr = new MQTTTypedAttribute("MQTT_DESTINATION_ID", destinationID, true);
    this.getHeaderProperties().put("MQTT_DESTINATION_ID", didAttr);
  }

  /**
   * Checks whether or not the message expiry 
   * time is set. A value of -1 implies not set.
   */
  public boolean isExpirySet()
  {
    // Relies on the -1 sentinel, so setExpiry(-1) reads as not set.
    return (expiry != -1);
  }

  /**
   * Checks whether or not the message priority is set. 
   * A value of -1 implies not set. 
   */
  public boolean isPrioritySet()
  {
    return (priority != -1);
  }

  /**
   * Set the message type descriptor for the message. 
   */
  public void setMessageTypeDescriptor(byte type)
  {
    messageTypeDescriptor = type;

    // the descriptor is encoded in the encoder
    MQTTTypedAttribute pAttr = new MQTTTypedAttribute("MQTT_MESSAGE_TYPE", type);
    this.getHeaderProperties().put("MQTT_MESSAGE_TYPE", pAttr);
  }

  /**
   * Gets the message type descriptor for the message.
   */
  public byte getMessageTypeDescriptor()
  {
    return messageTypeDescriptor;
  }

  /**
   * Get the application correlation ID
   */
  public String getAppCorrelID()
  {
    return appCorrelID;
  }

  /**
   * Set the application correlation ID
   */
  public void setAppCorrelID(String appCorrelID)
  {
    this.appCorrelID = appCorrelID;

    MQTTTypedAttribute attr = new MQTTTypedAttribute("MQTT_APP_CORRELATION_ID", appCorrelID);
    this.getHeaderProperties().put("MQTT_APP_CORRELATION_ID", attr);
  }

  /**
   * Get the application message ID
   */
  public String getAppMessageID()
  {
    return appMessageID;
  }

  /**
   * Set the application message ID
   */
  public void setAppMessageID(String appMessageID)
  {
    this.appMessageID = appMessageID;

    MQTTTypedAttribute attr = new MQTTTypedAttribute("MQTT_APP_MESSAGE_ID", appMessageID);
    this.getHeaderProperties().put("MQTT_APP_MESSAGE_ID", attr);
  }

  /**
   * Get the reply name
   */
  public String getAppReplyName()
  {
    return appReplyName;
  }

  /**
   * Set the reply name. 
   */
  public void setAppReplyName(String appReplyName)
  {
    this.appReplyName = appReplyName;

    MQTTTypedAttribute attr = new MQTTTypedAttribute("MQTT_APP_REPLY_NAME", appReplyName);
    this.getHeaderProperties().put("MQTT_APP_REPLY_NAME", attr);
  }

  /**
   * Get the reply type
   */
  public byte getAppReplyType()
  {
    return appReplyType;
  }

  /**
   * Set the reply type. 
   */
  public void setAppReplyType(byte appReplyType)
  {
    this.appReplyType = appReplyType;

    MQTTTypedAttribute attr = new MQTTTypedAttribute("MQTT_APP_REPLY_TYPE", appReplyType);
    this.getHeaderProperties().put("MQTT_APP_REPLY_TYPE", attr);
  }

  /**
   * Get the timestamp. 
   */
  public long getAppTimestamp()
  {
    return appTimestamp;
  }

  /**
   * Set the timestamp. 
   */
  public void setAppTimestamp(long appTimestamp)
  {
    this.appTimestamp = appTimestamp;

    MQTTTypedAttribute attr = new MQTTTypedAttribute("MQTT_APP_TIMESTAMP", appTimestamp);
    this.getHeaderProperties().put("MQTT_APP_TIMESTAMP", attr);
  }
}
