/*
 * Builds and decodes the extended create-resource flow, where the resource type is kept both as a
 * stored field and in the low four bits of the fixed header. On the sending side the caller uses
 * the standard constructor, then setDestination and setExclusive, each of which accepts only
 * certain resource types and records its value as a header property. The decoding constructor
 * reads the properties left in the header table by the superclass constructor and checks which
 * ones each resource type must carry. getDestination and isExclusive read back that same state on
 * either side.
 */
package com.ibm.mqttv4.flows.internal;

import com.ibm.mqttclient.utils.MqttPayload;
import com.ibm.mqttv4.encoding.internal.MQTTException;
import com.ibm.mqttv4.encoding.internal.MQTTTypedAttribute;
import com.ibm.mqttv4.types.internal.MQTTDestination;

/**
 * Extended create resource flow.
 */
public class MQTTExtendedCreate extends MQTTCreate {

  // We need to provide a destination for consumers, producers, temporary subscriptions,
  // and browsers
  private MQTTDestination destination = null;

  // Resource types
  public final static int RESOURCE_TYPE_CONSUMER = 1;
  /**
   * Codes 1 to 9 fit within four bits, so each type code survives the masking into the fixed
   * header in the standard constructor.
   */
  public final static int RESOURCE_TYPE_TEMP_SUB = 2;
  public final static int RESOURCE_TYPE_TEMP_QUEUE = 3;
  public final static int RESOURCE_TYPE_SESSION = 4;
  public final static int RESOURCE_TYPE_TRAN_SESSION = 5;
  public final static int RESOURCE_TYPE_LISTENER = 6;
  public final static int RESOURCE_TYPE_BROWSER = 7;
  public final static int RESOURCE_TYPE_PRODUCER = 8;
  public final static int RESOURCE_TYPE_TEMP_TOPIC = 9;

  /**
   * Standard constructor.
   */
  public MQTTExtendedCreate(int msgID, int resType) throws MQTTException {
    super(msgID);
    this.setResourceType(resType);
    // Only the low four bits of resType are ORed into the header; type 9 sets 0x09, while the full
    // value stays in the resource type field.
    byte fh = this.getFixedHeader();
    fh |= resType&0x0F;
    this.setFixedHeader(fh);
  }

  /**
   * Sets a destination for this resource creation.
   * @param dest The destination.
   */
  public void setDestination(MQTTDestination dest) throws IllegalStateException, MQTTException {
    // Only consumer, temporary subscription, browser and producer creates may carry a destination;
    // any other type throws before anything is stored.
    if ((this.getResourceType() != RESOURCE_TYPE_CONSUMER) && (this.getResourceType() != RESOURCE_TYPE_TEMP_SUB) &&
            (this.getResourceType() != RESOURCE_TYPE_BROWSER) && (this.getResourceType() != RESOURCE_TYPE_PRODUCER)) throw new IllegalStateException();
    destination = dest;
    // The destination is kept both as an object, for getDestination, and in encoded form as the
    // MQTT_DESTINATION property that goes on the wire.
    byte[] encodedDest = MQTTDestination.encodeDestination(dest);
    this.getHeaderProperties().put("MQTT_DESTINATION", new MQTTTypedAttribute("MQTT_DESTINATION",
                                   encodedDest));
  }

  /**
   * Constructor used by decoder.
   * @param buffer A buffer that contains the create flow.
   */
  public MQTTExtendedCreate(MqttPayload buffer) throws MQTTException {
    super(buffer);
    try {
      // For the four destination-bearing types the property is mandatory, and only the first entry
      // of the decoded array is kept.
      if ((this.getResourceType() == RESOURCE_TYPE_CONSUMER) || (this.getResourceType() == RESOURCE_TYPE_TEMP_SUB) ||
          (this.getResourceType() == RESOURCE_TYPE_BROWSER) || (this.getResourceType() == RESOURCE_TYPE_PRODUCER)) {
        MQTTTypedAttribute destAttr = (MQTTTypedAttribute) this.getHeaderProperties().get("MQTT_DESTINATION");
        if (destAttr == null) throw new MQTTException(REASON_CODE_MISSING_PROPERTY, null);
        destination = MQTTDestination.decodeDestination(destAttr.getByteArrayValue())[0];
        // A temporary subscription may arrive with an unnamed destination; the other
        // destination-bearing types need a name.
        if ((this.getResourceType() != RESOURCE_TYPE_TEMP_SUB) && (destination.getName() == null)) throw new MQTTException(REASON_CODE_MISSING_PROPERTY, null);
      }
      // Every type except temporary queue and temporary topic must carry a resource ID.
      if ((this.getResourceType() == RESOURCE_TYPE_LISTENER) || (this.getResourceType() == RESOURCE_TYPE_CONSUMER) ||
          (this.getResourceType() == RESOURCE_TYPE_TEMP_SUB) || (this.getResourceType() == RESOURCE_TYPE_SESSION) ||
          (this.getResourceType() == RESOURCE_TYPE_TRAN_SESSION) || (this.getResourceType() == RESOURCE_TYPE_BROWSER) ||
          (this.getResourceType() == RESOURCE_TYPE_PRODUCER)) {
        MQTTTypedAttribute resAttr = (MQTTTypedAttribute) this.getHeaderProperties().get("MQTT_RESOURCE_ID");
        if (resAttr == null) throw new MQTTException(REASON_CODE_MISSING_PROPERTY, null);
        this.setResourceID(resAttr);
      }
      // Every type except session and transacted session must carry a session ID.
      if ((this.getResourceType() == RESOURCE_TYPE_CONSUMER) || (this.getResourceType() == RESOURCE_TYPE_TEMP_SUB) ||
          (this.getResourceType() == RESOURCE_TYPE_LISTENER) || (this.getResourceType() == RESOURCE_TYPE_BROWSER) ||
          (this.getResourceType() == RESOURCE_TYPE_PRODUCER) ||
          (this.getResourceType() == RESOURCE_TYPE_TEMP_TOPIC) || (this.getResourceType() == RESOURCE_TYPE_TEMP_QUEUE)) {
        MQTTTypedAttribute sesAttr = (MQTTTypedAttribute) this.getHeaderProperties().get("MQTT_SESSION_ID");
        if (sesAttr == null) throw new MQTTException(REASON_CODE_MISSING_PROPERTY, null);
        this.setSessionID(sesAttr);
      }
    } catch (Exception e) {
      // Any failure, including the missing-property exceptions thrown above, leaves as a
      // corrupted-message error, so callers never see the missing-property reason code.
      throw new MQTTException(REASON_CODE_CORRUPTED_MESSAGE, null);
    }
  }

  /**
   * Returns the destination for this resource.
   * @return The destination.
   */
  public MQTTDestination getDestination() throws IllegalStateException {
    if ((this.getResourceType() != RESOURCE_TYPE_CONSUMER) && (this.getResourceType() != RESOURCE_TYPE_TEMP_SUB) &&
         (this.getResourceType() != RESOURCE_TYPE_BROWSER) && (this.getResourceType() != RESOURCE_TYPE_PRODUCER)) throw new IllegalStateException();
    return destination;
  }

  /**
   * Whether or not this is an exclusive resource.
   * @return True if yes.
   */
  public boolean isExclusive() {
    // When no MQTT_EXCLUSIVE property is present the resource counts as not exclusive.
    boolean exclusive = false;
    MQTTTypedAttribute exclusiveAttr = (MQTTTypedAttribute) this.getHeaderProperties().get("MQTT_EXCLUSIVE");
    if (exclusiveAttr != null) exclusive = exclusiveAttr.getBooleanValue();
    return exclusive;
  }

  /**
   * Can be set to indicate this is an exclusive resource.
   */
  public void setExclusive() throws IllegalStateException, MQTTException {
    // Unlike setDestination, browsers are refused here; only consumer, temporary subscription and
    // producer creates may be marked exclusive.
    if ((this.getResourceType() != RESOURCE_TYPE_CONSUMER) && (this.getResourceType() != RESOURCE_TYPE_TEMP_SUB) && (this.getResourceType() != RESOURCE_TYPE_PRODUCER)) throw new IllegalStateException();
    this.getHeaderProperties().put("MQTT_EXCLUSIVE",
                                   new MQTTTypedAttribute("MQTT_EXCLUSIVE",
                                   true));
  }

}
