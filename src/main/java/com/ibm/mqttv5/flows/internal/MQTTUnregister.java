/*
 * Builds and parses unregister flows naming destinations or subscriptions to remove. When sending,
 * the resource type is OR'd into the fixed header, and every resource's encoding is concatenated
 * into one MQTT_RESOURCES byte-array property alongside the message ID. When receiving, the type
 * is masked back out of the header and the resources are rebuilt from that property.
 */
package com.ibm.mqttv5.flows.internal;

import com.ibm.mqtt.encoding.internal.MQTTEncoderUtils;
import com.ibm.mqtt.encoding.internal.MQTTException;
import com.ibm.mqttclient.utils.MqttPayload;
import com.ibm.mqttv4.encoding.internal.MQTTTypedAttribute;
import com.ibm.mqttv5.types.internal.MQTTDestination;
import com.ibm.mqttv5.types.internal.MQTTResource;
import com.ibm.mqttv5.types.internal.MQTTSubscription;

import java.io.ByteArrayOutputStream;

public class MQTTUnregister extends MQTTMessage
{
  // resources being deleted
  private MQTTResource[]       resources;
  
  // the type of the resources
  private byte                 resourceType;

  public MQTTUnregister(int msgId, MQTTDestination[] destinations) throws MQTTException
  {
    // Type 0 marks destinations.
    this(msgId, (byte) 0, destinations);
  }
  
  public MQTTUnregister(int msgId, MQTTSubscription[] subs) throws MQTTException
  {
    // Type 1 marks subscriptions.
    this(msgId, (byte) 1, subs);
  }
  
  private MQTTUnregister(int msgId, byte type, MQTTResource[] resources) throws MQTTException
  {
    super(MESSAGE_TYPE_UNREGISTER);
    
    this.resources = resources;
    resourceType = type;
    
    // set the correct fixed header options
    // for this resource
    byte myFixedHeader = getFixedHeader();
    myFixedHeader  |= type;
    setFixedHeader(myFixedHeader);
    
    // set the message ID 
    setMessageID(msgId);
    
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    // An empty array throws here, before the resources property is ever added.
    if (resources.length == 0)
      throw new MQTTException(REASON_CODE_INVALID_PROPERTY, null);
    
    for (int i=0; i < resources.length; i++)
    {
      byte[] encodedDest = resources[i].encode();
      // Encodings are written back to back, with nothing between them.
      bos.write(encodedDest, 0, encodedDest.length);
    }
    
    getHeaderProperties().put("MQTT_RESOURCES", 
    							new MQTTTypedAttribute("MQTT_RESOURCES", bos.toByteArray()));
  }

  public MQTTUnregister(MqttPayload buffer) throws MQTTException
  {
    super(buffer.payload[buffer.offset++]);
    
    MQTTEncoderUtils.decodeRemainingLength(buffer);
    decodeHeaderPropertiesWithMessageID(buffer);
    
    // extract the resource type
    byte myFixedHeader = getFixedHeader();
    // The type is read from the low four bits that the sending constructor OR'd it into.
    resourceType = (byte)(myFixedHeader & 0x0F);
    
    // deal with decoding the resources 
    MQTTTypedAttribute resAttr = 
      (MQTTTypedAttribute)getHeaderProperties().get("MQTT_RESOURCES");
    // A flow without the resources property is rejected as missing a property.
    if (resAttr == null) throw new MQTTException(REASON_CODE_MISSING_PROPERTY, null);
    
    // The type read above tells the decoder which resource kind the concatenated bytes hold.
    resources = MQTTResource.decode(resourceType, resAttr.getByteArrayValue());
  }

  /**
   * Get the array of resources
   * being unregistered. 
   */
  public MQTTResource[] getResources()
  {
    return resources;
  }
  
  /**
   * Get the resource type being 
   * unregistered.
   */
  public byte getResourceType()
  {
    return resourceType;
  }
}
