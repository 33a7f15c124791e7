package com.ibm.micro.internal.transmissionControl.events.impl;

import com.ibm.micro.internal.transmissionControl.events.MessageToSendEvent;

 /**
  * <p>This sub-class of MessageEvent indicates that an MQTT message is about to be sent over an
  * MQTT Client Connection.</p>
  */

public class MessageToSendEventImpl implements MessageToSendEvent {
    /**
     * Named messagePriority but exposed through the highest-priority accessors; a new event
     * reports 0 until set.
     */
    int messagePriority;
  
    public int getHighestMessagePriority() {
      return messagePriority;
    }
    
    public void setHighestMessagePriority(int messagePriority) {
        this.messagePriority = messagePriority;
    }
}
