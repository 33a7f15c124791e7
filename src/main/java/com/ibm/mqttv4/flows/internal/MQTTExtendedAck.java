package com.ibm.mqttv4.flows.internal;

import com.ibm.mqttclient.utils.MqttPayload;
import com.ibm.mqttv4.encoding.internal.MQTTException;
import com.ibm.mqttv4.encoding.internal.MQTTTypedAttribute;

import java.io.ByteArrayOutputStream;

/**
 * Extended acknowledgement flow.
 */
public class MQTTExtendedAck extends MQTTAck {

  // Sent messages for get response
  private MQTTExtendedSend[] sentMessages = null;

  // Temporary destination name
  private String temporaryTopicName = null;
  private String temporaryQueueName = null;

  // Rolled back sessions
  private int[] rolledBackSessions = null;

  /**
   * Send-ack constructor.
   */
  public MQTTExtendedAck(MQTTExtendedSend send) {
    super(send);
    // Copies the session and resource IDs from the send being acknowledged, so the ack refers to
    // the same resource.
    this.setSessionID(send.getSessionID());
    this.setResourceID(send.getResourceID());
  }

  /**
   * Connect-ack constructor.  Includes list of
   * rolled-back sessions.
   */
  public MQTTExtendedAck(MQTTConnect con, int[] rolledBackSs) {
    super(con);
    rolledBackSessions = rolledBackSs;
    // The list is kept in the field and also put in a header attribute. The decoding constructor
    // repopulates the field from that attribute.
    this.getHeaderProperties().put("MQTT_ROLLED_BACK_SESSIONS",
            new MQTTTypedAttribute("MQTT_ROLLED_BACK_SESSIONS", rolledBackSessions, true));
  }

  /**
   * Create ack constructor.
   */
  public MQTTExtendedAck(MQTTExtendedCreate cr, String destName, boolean isQueue) {
    super(cr);
    // Only one of the queue or topic name is set. The other stays null, and its getter returns
    // null.
    if (isQueue) {
      temporaryQueueName = destName;
      this.getHeaderProperties().put("MQTT_TEMP_QUEUE", new MQTTTypedAttribute("MQTT_TEMP_QUEUE", destName));
    }
    else {
      temporaryTopicName = destName;
      this.getHeaderProperties().put("MQTT_TEMP_TOPIC", new MQTTTypedAttribute("MQTT_TEMP_TOPIC", destName));
    }
  }

  /**
   * Get-ack constructor.
   */
  public MQTTExtendedAck(MQTTGet originalGet, MQTTExtendedSend[] messages) throws MQTTException {
    super(originalGet);
    sentMessages = messages;
    // The count is carried separately because the decoder has no other way to know how many sends
    // are packed into MQTT_MESSAGES.
    this.getHeaderProperties().put("MQTT_NUMBER_MESSAGES",
            new MQTTTypedAttribute("MQTT_NUMBER_MESSAGES", messages.length, true));

    // For extended acks, the messages sent are encoded!
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    // The encoded sends are concatenated with no separator or length prefix. The decoder splits
    // them by decoding each one in turn.
    for (int i = 0; i < messages.length; i++) {
      byte[] outmessage = messages[i].getEncodedMessage();
      bos.write(outmessage, 0, outmessage.length);
    }

    this.getHeaderProperties().put("MQTT_MESSAGES",
            new MQTTTypedAttribute("MQTT_MESSAGES", bos.toByteArray()));
  }

  /**
   * Constructor used by decoder.
   * @param buffer A buffer that contains the acknowledgement flow.
   */
  public MQTTExtendedAck(MqttPayload buffer) throws MQTTException {
    super(buffer);
    try {

      // Handle get-ack
      if (this.getAckType() == 4) {
        MQTTTypedAttribute numMessages = (MQTTTypedAttribute) this.getHeaderProperties().get("MQTT_NUMBER_MESSAGES");
        if (numMessages == null) throw new MQTTException(REASON_CODE_MISSING_PROPERTY, null);

        MQTTTypedAttribute messages = (MQTTTypedAttribute) this.getHeaderProperties().get("MQTT_MESSAGES");
        if (messages == null) throw new MQTTException(REASON_CODE_MISSING_PROPERTY, null);

        byte[] encodedSends = messages.getByteArrayValue();
        int messageCount = numMessages.getIntValue();
        // Each encoded message occupies at least one byte of the messages attribute
        if (encodedSends == null || messageCount < 0 || messageCount > encodedSends.length)
          throw new MQTTException(REASON_CODE_MISSING_PROPERTY, null);
        sentMessages = new MQTTExtendedSend[messageCount];

        // One cursor is shared by the whole loop. Each MQTTExtendedSend must leave sends.offset at
        // the start of the next one. Passing true gives each send its own payload instead of
        // pointing into encodedSends.
        MqttPayload sends = new MqttPayload(encodedSends, 0);
        for (int i = 0; i < messageCount; i++) {
          sentMessages[i] = new MQTTExtendedSend(sends, true);
        }
      }

      // Handle connect-ack
      else if (this.getAckType() == 1) {
        MQTTTypedAttribute r = (MQTTTypedAttribute) this.getHeaderProperties().get("MQTT_ROLLED_BACK_SESSIONS");
        // When the attribute is absent, rolledBackSessions stays null.
        if (r != null) rolledBackSessions = r.getIntArrayValue();
      }

      // Handle create acks
      else if (this.getAckType() == 7) {
        MQTTTypedAttribute r = (MQTTTypedAttribute) this.getHeaderProperties().get("MQTT_TEMP_TOPIC");
        if (r != null) temporaryTopicName = r.getStringValue();
        MQTTTypedAttribute q = (MQTTTypedAttribute) this.getHeaderProperties().get("MQTT_TEMP_QUEUE");
        if (q != null) temporaryQueueName = q.getStringValue();
      }

      // Provide resource ID and session ID information
      else if (this.getAckType() == 3) {
        MQTTTypedAttribute r = (MQTTTypedAttribute) this.getHeaderProperties().get("MQTT_RESOURCE_ID");
        if (r == null) throw new MQTTException(REASON_CODE_MISSING_PROPERTY, null);
        this.setResourceID(r);
        MQTTTypedAttribute s = (MQTTTypedAttribute) this.getHeaderProperties().get("MQTT_SESSION_ID");
        if (s == null) throw new MQTTException(REASON_CODE_MISSING_PROPERTY, null);
        this.setSessionID(s);
      }

    } catch (Exception e) {
      // Every failure, including a missing attribute (code 2), reaches the caller as code 1.
      throw new MQTTException(REASON_CODE_CORRUPTED_MESSAGE, null);
    }
  }

  /**
   * Returns the messages sent in response to original get
   * request that prompted this message to be constructed.
   * @return The sent messages.
   */
  public MQTTSend[] getSentMessages() throws IllegalStateException {
    // Each getter throws IllegalStateException unless the ack type matches the kind of ack that
    // fills its field.
    if (this.getAckType() != 4) throw new IllegalStateException();
    return sentMessages;
  }

  /**
   * Returns the rolled-back sessions.
   * @return The rolled-back sessions.
   */
  public int[] getRolledBackSessions() {
    if (this.getAckType() != 1) throw new IllegalStateException();
    return rolledBackSessions;
  }

  /**
   * Returns the temporary queue name.
   * @return The name.
   */
  public String getTemporaryQueueName() {
    if (this.getAckType() != 7) throw new IllegalStateException();
    return temporaryQueueName;
  }

  /**
   * Returns the temporary topic name.
   * @return The name.
   */
  public String getTemporaryTopicName() {
    if (this.getAckType() != 7) throw new IllegalStateException();
    return temporaryTopicName;
  }

}
