package com.ibm.micro.internal.transmissionControl.events.impl;

import com.ibm.micro.internal.transmissionControl.events.MessageSentEvent;

/**
  * <p>This sub-class of MessageEvent indicates that an MQTT message has been sent over an
  * MQTT Client Connection.</p>
  */

public class MessageSentEventImpl implements MessageSentEvent {
    /**
     * Package-private and unset until setHighestMessagePriority is called, so a fresh event
     * reports priority 0.
     */
    int highestMessagePriority;
    
    public int getHighestMessagePriority() {
        return highestMessagePriority;
    }
    
    public void setHighestMessagePriority(int highestMessagePriority) {
        this.highestMessagePriority = highestMessagePriority;
    }
}
