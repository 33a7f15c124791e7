package com.ibm.micro.internal.transmissionControl.events;

 /**
  * <p>This sub-class of TimerEvent is generated when the connection duration is over.</p>
  */

public interface TimerConnectionDurationOverEvent extends TimerEvent {
	
    /**
      * <p>Get the connection duration.</p>
      * @return The connection duration.
      */
    public int getConnectionDurationOver();
}
