/*
 * Start flow message, created empty for sending or decoded from a received buffer.
 */
package com.ibm.mqttv5.flows.internal;

import com.ibm.mqtt.encoding.internal.MQTTEncoderUtils;
import com.ibm.mqtt.encoding.internal.MQTTException;
import com.ibm.mqttclient.utils.MqttPayload;

public class MQTTStart extends MQTTMessage
{
  public MQTTStart()
  {
    super(MESSAGE_TYPE_START);
  }

  public MQTTStart(MqttPayload buffer) throws MQTTException
  {
    super(buffer.payload[buffer.offset++]);
    
    // The length value is discarded; the buffer offset just moves past it to the properties.
    MQTTEncoderUtils.decodeRemainingLength(buffer);
    
    this.setHeaderProperties(ENCODER.decodeTypedAttributes(buffer));
  }
}
