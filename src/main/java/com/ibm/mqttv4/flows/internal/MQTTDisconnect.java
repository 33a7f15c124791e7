package com.ibm.mqttv4.flows.internal;

import com.ibm.mqttclient.utils.MqttPayload;
import com.ibm.mqttv4.encoding.internal.MQTTEncoderUtils;
import com.ibm.mqttv4.encoding.internal.MQTTException;
import com.ibm.mqttv4.encoding.internal.MQTTTypedAttribute;
import com.ibm.mqttv4.encoding.internal.MQTTTypedAttributeEncoder;

/**
 * Disconnect flow. In addition to a plain disconnect, it is possible
 * to also receive a disconnect with a unique message ID that will
 * require acknowledgement.
 */
public class MQTTDisconnect extends MQTTMessage {

  private boolean ackRequired = false;

  /**
   * Default constructor.
   */
  public MQTTDisconnect() {
    super(MESSAGE_TYPE_DISCONNECT);
  }

  /**
   * Disconnect constructor for a disconnect that requires an ack.
   */
  public MQTTDisconnect(int msgID) {
    super(MESSAGE_TYPE_DISCONNECT);
    ackRequired = true;
    byte myFixedHeader = this.getFixedHeader();
    // The low bit of the fixed header marks a disconnect that needs an ack. The decoding
    // constructor reads this same bit back to set ackRequired.
    myFixedHeader |= 0x01;
    this.setFixedHeader(myFixedHeader);
    this.setMessageID(msgID);
  }

  /**
   * Constructor used by decoder.
   * @param buffer A buffer that contains the disconnect flow, with the buffer
   * offset at the fixed header.
   */
  public MQTTDisconnect(MqttPayload buffer) throws MQTTException {
    // The first byte is the fixed header. The offset moves past it before anything else is read.
    super(buffer.payload[buffer.offset++]);
    ackRequired = ((this.getFixedHeader() & 0x01) == 1);
    try {
      // Only an ack-required disconnect carries a remaining length and header properties. A plain
      // disconnect is just the fixed header byte.
      if (ackRequired) {
        MQTTEncoderUtils.decodeRemainingLength(buffer);
        this.setHeaderProperties(MQTTTypedAttributeEncoder.decodeTypedAttributes(buffer));
        MQTTTypedAttribute messageIDAttr = (MQTTTypedAttribute) this.getHeaderProperties().get("MQTT_MESSAGE_ID");
        if (messageIDAttr == null) throw new MQTTException(REASON_CODE_MISSING_PROPERTY, null);
        this.setMessageID(messageIDAttr);
      }
    } catch (Exception e) {
      // Every failure, including the missing message ID (code 2), reaches the caller as code 1.
      throw new MQTTException(REASON_CODE_CORRUPTED_MESSAGE, null);
    }
  }

  /**
   * Returns true if an ack is required.
   * @return True if an ack is required, false otherwise
   */
  public boolean isAckRequired() {
    return ackRequired;
  }

}
