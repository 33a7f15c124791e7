package com.ibm.micro.internal.transmissionControl.events;

 /**
  * <p>This sub-class of MessageEvent indicates that an MQTT message has been sent over an
  * MQTT Client Connection.</p>
  */

public interface MessageSentEvent extends MessageEvent {
  /**
    * <p>Returns the priority of the most important message.</p>
    * @return The priority of the most important message.
    */
    public int getHighestMessagePriority();
    
    /**
      * <p>Set the priority of the most important message.</p>
      */
    public void setHighestMessagePriority(int highestMessagePriority);
}
