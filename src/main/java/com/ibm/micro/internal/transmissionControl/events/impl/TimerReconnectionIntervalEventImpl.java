package com.ibm.micro.internal.transmissionControl.events.impl;

import com.ibm.micro.internal.transmissionControl.events.TimerReconnectionIntervalEvent;

/**
 * <p>This sub-class of TimerEvent is generated when the re-connection time
 * interval has been exceeded.</p>
 */

public class TimerReconnectionIntervalEventImpl implements
        TimerReconnectionIntervalEvent {
    private int reconnectionInterval;

    /**
     * The interval is stored as given, without a range check, and there is no setter to change it.
     */
    public TimerReconnectionIntervalEventImpl(int reconnectionInterval) {
        this.reconnectionInterval = reconnectionInterval;
    }

    public int getReconnectionInterval() {
        return this.reconnectionInterval;
    }
}
