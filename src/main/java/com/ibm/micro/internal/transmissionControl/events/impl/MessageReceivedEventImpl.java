package com.ibm.micro.internal.transmissionControl.events.impl;

import com.ibm.micro.internal.transmissionControl.events.MessageReceivedEvent;

 /**
  * <p>This sub-class of MessageEvent indicates that an MQTT message has been received over an
  * MQTT Client Connection.</p>
  */

public class MessageReceivedEventImpl implements MessageReceivedEvent {
}
