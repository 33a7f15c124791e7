package com.ibm.micro.internal.transmissionControl.events;

/**
  * <p>This sub-class of TimerEvent is generated when the idle timeout has been exceeded.</p>
  */

public interface TimerIdleTimeoutEvent extends TimerEvent {
    /**
      * <p>Get the idle timeout.</p>
      */
    public int getIdleTimeout();
}
