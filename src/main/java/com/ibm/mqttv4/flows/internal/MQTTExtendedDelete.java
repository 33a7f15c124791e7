/*
 * Builds and decodes the extended delete-resource flow, carrying the resource type in the low four
 * bits of the fixed header as the create flow does and using that flow's type constants. Only
 * consumer deletes can carry a destination, stored by setDestination and returned by
 * getDestination. The decoding constructor chooses which of the resource ID, session ID and
 * destination properties must be present according to the resource type.
 */
package com.ibm.mqttv4.flows.internal;

import com.ibm.mqttclient.utils.MqttPayload;
import com.ibm.mqttv4.encoding.internal.MQTTException;
import com.ibm.mqttv4.encoding.internal.MQTTTypedAttribute;
import com.ibm.mqttv4.types.internal.MQTTDestination;

/**
 * Extended delete resource flow. The resource type is
 * carried in the fixed header.
 */
public class MQTTExtendedDelete extends MQTTDelete {

  // We need to provide a destination for consumers
  private MQTTDestination destination = null;

  /**
   * Standard constructor.
   */
  public MQTTExtendedDelete(int msgID, int resType) throws MQTTException {
    super(msgID);
    this.setResourceType(resType);
    // Same masking as the create flow: only the low four bits of resType reach the fixed header,
    // while the full value stays in the resource type field.
    byte fh = this.getFixedHeader();
    fh |= resType&0x0F;
    this.setFixedHeader(fh);
  }

  /**
   * Sets a destination for this resource deletion.
   * @param dest The destination.
   */
  public void setDestination(MQTTDestination dest) throws IllegalStateException, MQTTException {
    // A destination is allowed only for consumer deletes; other types throw before anything is
    // stored.
    if (this.getResourceType() != MQTTExtendedCreate.RESOURCE_TYPE_CONSUMER) throw new IllegalStateException();
    destination = dest;
    byte[] encodedDest = MQTTDestination.encodeDestination(dest);
    this.getHeaderProperties().put("MQTT_DESTINATION", new MQTTTypedAttribute("MQTT_DESTINATION",
                                   encodedDest));
  }

  /**
   * Returns the destination for this resource.
   * @return The destination.
   */
  public MQTTDestination getDestination() throws IllegalStateException {
    // For any type other than consumer this throws rather than returning null.
    if (this.getResourceType() == MQTTExtendedCreate.RESOURCE_TYPE_CONSUMER) return destination;
    else throw new IllegalStateException();
  }

  /**
   * Constructor used by decoder.
   * @param buffer A buffer that contains the delete flow.
   */
  public MQTTExtendedDelete(MqttPayload buffer) throws MQTTException {
    super(buffer);
    try {
      MQTTTypedAttribute resAttr = (MQTTTypedAttribute) this.getHeaderProperties().get("MQTT_RESOURCE_ID");
      MQTTTypedAttribute sesAttr = (MQTTTypedAttribute) this.getHeaderProperties().get("MQTT_SESSION_ID");
      MQTTTypedAttribute destAttr = (MQTTTypedAttribute) this.getHeaderProperties().get("MQTT_DESTINATION");

      // Both can be provided for consumers, or destinations by themselves
      if (this.getResourceType() == MQTTExtendedCreate.RESOURCE_TYPE_CONSUMER && destAttr != null) {
        destination = MQTTDestination.decodeDestination(destAttr.getByteArrayValue())[0];
        if (resAttr != null) this.setResourceID(resAttr);
        if (sesAttr != null) this.setSessionID(sesAttr);
      }
      else {
        // Without that destination, listener, consumer, session, transacted session, browser and
        // producer deletes must carry a resource ID; temporary subscription, queue and topic
        // deletes need none.
        if (this.getResourceType() == MQTTExtendedCreate.RESOURCE_TYPE_LISTENER ||
            this.getResourceType() == MQTTExtendedCreate.RESOURCE_TYPE_CONSUMER ||
            this.getResourceType() == MQTTExtendedCreate.RESOURCE_TYPE_SESSION ||
            this.getResourceType() == MQTTExtendedCreate.RESOURCE_TYPE_TRAN_SESSION ||
            this.getResourceType() == MQTTExtendedCreate.RESOURCE_TYPE_BROWSER ||
            this.getResourceType() == MQTTExtendedCreate.RESOURCE_TYPE_PRODUCER) {
          if (resAttr == null) throw new MQTTException(REASON_CODE_MISSING_PROPERTY, null);
          this.setResourceID(resAttr);
        }
        // A session ID is required only for consumer, listener, browser and producer deletes, so
        // session deletes are identified by resource ID alone.
        if (this.getResourceType() == MQTTExtendedCreate.RESOURCE_TYPE_CONSUMER ||
            this.getResourceType() == MQTTExtendedCreate.RESOURCE_TYPE_LISTENER ||
            this.getResourceType() == MQTTExtendedCreate.RESOURCE_TYPE_BROWSER ||
            this.getResourceType() == MQTTExtendedCreate.RESOURCE_TYPE_PRODUCER) {
          if (sesAttr == null) throw new MQTTException(REASON_CODE_MISSING_PROPERTY, null);
          this.setSessionID(sesAttr);
        }
      }
    } catch (Exception e) {
      // Missing-property errors raised above are caught here and rethrown as corrupted-message
      // errors.
      throw new MQTTException(REASON_CODE_CORRUPTED_MESSAGE, null);
    }
  }

}
