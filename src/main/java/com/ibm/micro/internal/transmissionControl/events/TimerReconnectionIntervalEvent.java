package com.ibm.micro.internal.transmissionControl.events;

/**
  * <p>This sub-class of TimerEvent is generated when the re-connection time interval has been exceeded.</p>
  */

public interface TimerReconnectionIntervalEvent extends TimerEvent {
    /**
      * <p>Get the reconnection interval.</p>
      */
    public int getReconnectionInterval();
}
