/*
 * Holds the day, hour and minute of a connection start time; the constructor sets them once and
 * the three getters return them unchanged.
 */
package com.ibm.micro.internal.transmissionControl.events.impl;

import com.ibm.micro.internal.transmissionControl.events.TimerConnectionStartEvent;

 /**
  * <p>This sub-class of TimerEvent is generated when the start timer has been exceeded.</p>
  */

public class TimerConnectionStartEventImpl implements TimerConnectionStartEvent {
    private int connectionStartTimeDay;
    private int connectionStartTimeHour;
    private int connectionStartTimeMinute;
    
    /**
     * Keeps each value exactly as given, with no range checks, so any int, including a negative
     * one, is stored and later returned.
     */
    public TimerConnectionStartEventImpl(int connectionStartTimeDay, int  connectionStartTimeHour, int connectionStartTimeMinute) {
        this.connectionStartTimeDay = connectionStartTimeDay;
        this.connectionStartTimeHour = connectionStartTimeHour;
        this.connectionStartTimeMinute = connectionStartTimeMinute;
    }
    
    public int getConnectionStartTimeDay() {
        return this.connectionStartTimeDay;
    }
    public int getConnectionStartTimeHour() {
        return this.connectionStartTimeHour;
    }
    public int getConnectionStartTimeMinute() {
        return this.connectionStartTimeMinute;
    }
}
