package com.ibm.micro.internal.transmissionControl.events;

/**
  * <p>This sub-class of MessageEvent indicates that an MQTT message has been received over an
  * MQTT Client Connection.</p>
  */
 
public interface MessageReceivedEvent extends MessageEvent {
}
