package com.ibm.micro.internal.transmissionControl.events;

 /**
  * <p>This sub-class of TimerEvent is generated when the start timer has been exceeded.</p>
  */

public interface TimerConnectionStartEvent extends TimerEvent {
    /**
      * <p>Get the day of connection start time.</p>
      */
    public int getConnectionStartTimeDay();
    /**
      * <p>Get the hour of connection start time.</p>
      */
    public int getConnectionStartTimeHour();
    /**
      * <p>Get the minute of connection start time.</p>
      */
    public int getConnectionStartTimeMinute();
}
