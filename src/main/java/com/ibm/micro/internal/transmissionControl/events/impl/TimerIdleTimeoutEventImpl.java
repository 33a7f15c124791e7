package com.ibm.micro.internal.transmissionControl.events.impl;

import com.ibm.micro.internal.transmissionControl.events.TimerIdleTimeoutEvent;

 /**
  * <p>This sub-class of TimerEvent is generated when the idle timeout has been exceeded.</p>
  */

public class TimerIdleTimeoutEventImpl implements TimerIdleTimeoutEvent {
    private int idleTimeout;
    
    /**
     * The timeout is stored unchecked and cannot change; this class implies no unit for it.
     */
    public TimerIdleTimeoutEventImpl(int idleTimeout) {
        this.idleTimeout = idleTimeout;
    }
    
    public int getIdleTimeout() {
        return this.idleTimeout;
    }
}
