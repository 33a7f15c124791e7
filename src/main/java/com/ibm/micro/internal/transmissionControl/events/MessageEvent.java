package com.ibm.micro.internal.transmissionControl.events;

/**
  * <p>This is the superclass of all message-related events.</p>
  */

public interface MessageEvent  extends TransmissionControlEvent{
}
