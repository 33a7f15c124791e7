package com.ibm.mqttv4.flows.internal;

import com.ibm.mqttclient.utils.MqttPayload;
import com.ibm.mqttv4.encoding.internal.MQTTException;
import com.ibm.mqttv4.encoding.internal.MQTTTypedAttribute;

import java.util.Hashtable;

/**
 * Extended send message flow. Allows inclusion of session
 * and resource ID.
 */
public class MQTTExtendedSend extends MQTTSend {

  /**
   * Standard constructor with session ID but no user
   * properties.
   */
  public MQTTExtendedSend(int sessionID, int qos, boolean retain, String destinationName, int msgID,
                   boolean dup, byte[] payload) throws MQTTException {
    super(qos, retain, destinationName, msgID, dup, payload);
    // The decoder rejects a send without MQTT_SESSION_ID, so every constructor sets a session ID.
    // The resource ID is optional.
    this.setSessionID(sessionID);
  }

  /**
   * Standard constructor with session and resource ID and no user
   * properties.
   */
  public MQTTExtendedSend(int sessionID, int resID, int qos, boolean retain, String destinationName, int msgID,
                   boolean dup, byte[] payload) throws MQTTException {
    super(qos, retain, destinationName, msgID, dup, payload);
    this.setSessionID(sessionID);
    this.setResourceID(resID);
  }

  /**
   * Standard constructor with session ID and user
   * properties.
   */
  public MQTTExtendedSend(int sessionID, int qos, boolean retain, String destinationName, int msgID,
                   boolean dup, Hashtable userProps, byte[] payload) throws MQTTException {
    super(qos, retain, destinationName, msgID, dup, userProps, payload);
    this.setSessionID(sessionID);
  }

  /**
   * Standard constructor with session and resource ID and user
   * properties.
   */
  public MQTTExtendedSend(int sessionID, int resID, int qos, boolean retain, String destinationName, int msgID,
                   boolean dup, Hashtable userProps, byte[] payload) throws MQTTException {
    super(qos, retain, destinationName, msgID, dup, userProps, payload);
    this.setSessionID(sessionID);
    this.setResourceID(resID);
  }

  /**
   * Constructor used by the decoder.
   * @param buffer A buffer that contains the send flow.
   */
  public MQTTExtendedSend(MqttPayload buffer) throws MQTTException {
    // The decoded payload points into the given buffer. Use the protected form with true when the
    // buffer's bytes may be reused, as MQTTExtendedAck does for packed sends.
    this(buffer, false);
  }

  /**
   * Protected constructor.
   * @param buffer A buffer that contains the send flow.
   * @param newPayload True if a new payload should be created. Otherwise,
   *  the message points to the buffer payload.
   */
  protected MQTTExtendedSend(MqttPayload buffer, boolean newPayload) throws MQTTException {
    super(buffer, newPayload);
    try {
      MQTTTypedAttribute sessID = (MQTTTypedAttribute) this.getHeaderProperties().get("MQTT_SESSION_ID");
      if (sessID == null) throw new MQTTException(REASON_CODE_MISSING_PROPERTY, null);
      // The session ID is required and the resource ID optional, which matches what the public
      // constructors always and sometimes set.
      this.setSessionID(sessID);

      MQTTTypedAttribute resID = (MQTTTypedAttribute) this.getHeaderProperties().get("MQTT_RESOURCE_ID");
      if (resID != null) this.setResourceID(resID);
    } catch (Exception e) {
      // Every failure, including a missing session ID (code 2), reaches the caller as code 1.
      throw new MQTTException(REASON_CODE_CORRUPTED_MESSAGE, null);
    }
  }

}
