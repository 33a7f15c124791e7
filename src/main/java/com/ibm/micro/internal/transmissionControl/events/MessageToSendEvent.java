package com.ibm.micro.internal.transmissionControl.events;

 /**
  * <p>This sub-class of MessageEvent indicates that an MQTT message is about to be sent over an
  * MQTT Client Connection.</p>
  */

public interface MessageToSendEvent extends MessageEvent {
    /**
      * <p>Returns the priority of the message about to be sent.</p>
      */
    public int getHighestMessagePriority();
    
    /**
      * <p>Set the priority of the message about to be sent.</p>
      */
    public void setHighestMessagePriority(int messagePriority);
}
