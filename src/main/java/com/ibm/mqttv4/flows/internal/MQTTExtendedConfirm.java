package com.ibm.mqttv4.flows.internal;

import com.ibm.mqttclient.utils.MqttPayload;
import com.ibm.mqttv4.encoding.internal.MQTTException;
import com.ibm.mqttv4.encoding.internal.MQTTTypedAttribute;

/**
 * Extended confirm flow.  This provides extended
 * sent and received message ID lists.
 */
public class MQTTExtendedConfirm extends MQTTConfirm {

  private int[] sentMessageIDs = null;
  private int[] receivedMessageIDs = null;

  /**
   * Standard constructor.
   */
  public MQTTExtendedConfirm(int msgID, int resourceID) {
    super(msgID);
    this.setResourceID(resourceID);
    byte myFixedHeader = this.getFixedHeader();
    // The low bit of the fixed header marks this as the extended confirm.
    myFixedHeader |= 0x01;
    this.setFixedHeader(myFixedHeader);
  }

  /**
   * Constructor that conveys just sent or received set.
   */
  public MQTTExtendedConfirm(int msgID, int resourceID, int[] ids, boolean areSentIDs) {
    this(msgID, resourceID);
    // A null list becomes an empty array, so the attribute is always written. For that side, the
    // getter then returns an empty array rather than null.
    if (ids == null) ids = new int[0];
    if (areSentIDs) {
      this.getHeaderProperties().put("MQTT_SENT_MESSAGES",
              new MQTTTypedAttribute("MQTT_SENT_MESSAGES", ids, true));
      sentMessageIDs = ids;
    }
    else {
      this.getHeaderProperties().put("MQTT_RECEIVED_MESSAGES",
              new MQTTTypedAttribute("MQTT_RECEIVED_MESSAGES", ids, true));
      receivedMessageIDs = ids;
    }
  }

  /**
   * Constructor that conveys sent and received sets.
   */
  public MQTTExtendedConfirm(int msgID, int resourceID, int[] sIds, int[] rIds) {
    this(msgID, resourceID);
    // Both lists are always written; null becomes an empty array, so neither getter returns null
    // for a confirm built here.
    if (sIds == null) sIds = new int[0];
    if (rIds == null) rIds = new int[0];
    this.getHeaderProperties().put("MQTT_SENT_MESSAGES",
            new MQTTTypedAttribute("MQTT_SENT_MESSAGES", sIds, true));
    sentMessageIDs = sIds;
    this.getHeaderProperties().put("MQTT_RECEIVED_MESSAGES",
            new MQTTTypedAttribute("MQTT_RECEIVED_MESSAGES", rIds, true));
    receivedMessageIDs = rIds;
  }

  /**
   * Constructor used by decoder.
   * @param buffer A buffer that contains the confirm flow.
   */
  public MQTTExtendedConfirm(MqttPayload buffer) throws MQTTException {
    super(buffer);
    try {
      // The resource ID is required. The sent and received lists are optional and stay null when
      // absent, which the getters report as "does not apply".
      MQTTTypedAttribute resID = (MQTTTypedAttribute) this.getHeaderProperties().get("MQTT_RESOURCE_ID");
      if (resID == null) throw new MQTTException(REASON_CODE_MISSING_PROPERTY, null);
      this.setResourceID(resID);

      MQTTTypedAttribute recvd = (MQTTTypedAttribute) this.getHeaderProperties().get("MQTT_RECEIVED_MESSAGES");
      if (recvd != null) receivedMessageIDs = recvd.getIntArrayValue();
      MQTTTypedAttribute sent = (MQTTTypedAttribute) this.getHeaderProperties().get("MQTT_SENT_MESSAGES");
      if (sent != null) sentMessageIDs = sent.getIntArrayValue();
    } catch (Exception e) {
      // Every failure, including a missing resource ID (code 2), reaches the caller as code 1.
      throw new MQTTException(REASON_CODE_CORRUPTED_MESSAGE, null);
    }
  }

  /**
   * Returns the received messages IDs. Null if the
   * set does not apply for this confirm.
   * @return The confirm set.
   */
  public int[] getReceivedMessageIDs() {
    return receivedMessageIDs;
  }

  /**
   * Returns the sent messages IDs. Null if the
   * set does not apply for this confirm.
   * @return The confirm set.
   */
  public int[] getSentMessageIDs() {
    return sentMessageIDs;
  }

  /**
   * Returns true if this confirm is an extended confirm.
   * @return True if yes.
   */
  public boolean isExtended() {
    return true;
  }

}
