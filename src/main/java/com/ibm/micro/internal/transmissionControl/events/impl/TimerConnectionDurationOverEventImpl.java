package com.ibm.micro.internal.transmissionControl.events.impl;

import com.ibm.micro.internal.transmissionControl.events.TimerConnectionDurationOverEvent;

 /**
  * <p>This sub-class of TimerEvent is generated when the connection duration is over.</p>
  */

public class TimerConnectionDurationOverEventImpl implements TimerConnectionDurationOverEvent {
    private int connectionDurationOver;
    
    /**
     * The duration is stored as given, without a range check, and cannot change afterwards. Its
     * unit is not fixed by this class.
     */
    public TimerConnectionDurationOverEventImpl(int connectionDurationOver) {
        this.connectionDurationOver = connectionDurationOver;
    }
    
    public int getConnectionDurationOver() {
        return this.connectionDurationOver;
    }
}
