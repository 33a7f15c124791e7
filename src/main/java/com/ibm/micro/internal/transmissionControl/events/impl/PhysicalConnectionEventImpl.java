package com.ibm.micro.internal.transmissionControl.events.impl;

import com.ibm.micro.internal.transmissionControl.events.PhysicalConnectionEvent;

 /**
  * <p>Event indicating that there has been an end-to-end physical-layer
  * network connection or disconnection.</p>
  */

public class PhysicalConnectionEventImpl implements PhysicalConnectionEvent {
    private boolean isConnected;
    
    /**
     * The connection state is fixed at construction and has no setter, so a change needs a new
     * event.
     */
    public PhysicalConnectionEventImpl(boolean isConnected) {
        this.isConnected = isConnected;
    }
    
    public boolean isConnected() {
      return this.isConnected;
    }
}
