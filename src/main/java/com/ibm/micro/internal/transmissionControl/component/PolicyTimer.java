package com.ibm.micro.internal.transmissionControl.component;

import com.ibm.micro.internal.transmissionControl.TransmissionControlException;

/**
 * Interface to the part of the timer that regards timers governing the Policy.
 * 
 * The logic related timers should be initialised according to the policy when the 
 * policy statements are loaded/first instantiated.  If the policy statements are 
 * changed during execution, this should cause the appropriate timers to be re-loaded 
 * according to the new policy statements, and any in-train timer should be cancelled.
 */
public interface PolicyTimer {

    /**
     * Add a connection time start timer, and record when the connection started time is for
     * @param startDays  days on which connection is permitted to start 
     * @param startHours hours in the day when connection is permitted to start 
     * @param startMinutes minutes within the hours, when the connection is permitted to start 
     * @throws TransmissionControlException if the addConnectionStartTime cannot be performed
     */
    public void addTimerConnectionStartTime(int[] startDays, int[] startHours, int[] startMinutes)
        throws TransmissionControlException;

    /**
     * Add a reconnection interval, the time between connection attempts
     * @param anInterval the reconnection interval
     * @throws TransmissionControlException if the addReconnectionInterval cannot be performed
     */
    public void addTimerReconnectionInterval(int anInterval) throws TransmissionControlException;

    /**
     * Add a connection timeout for a duration.  This schedules a timeout to time out after timeout seconds.
     * The timer is re-started immediately it times out.
     * 
     * @param aDuration Connection Duration in seconds
     * 0 -- no duration: never time out
     * positive -- wait for this interval
     * 
     * @return an object which can be used to cancel this scheduled connection duration timeout
     * 
     * @throws TransmissionControlException if a connection timeout for a duration cannot be scheduled
     */
    public Object addTimerConnectionDuration(int aDuration) throws TransmissionControlException;
    
    /**
     * Schedule a connection duration timer to time out after the configured connection time, and at the end
     * of the relevant interval
     *  
     * @param aTimer the connection timer to notify when this connection duration times out 
     * 
     * @throws TransmissionControlException if a connection duration timeout cannot be scheduled
     */
    public void scheduleTimerConnectionDuration(Object aTimer) throws TransmissionControlException;

    
    /**
     * Cancel a connection duration timer
     * 
     * this should be called when the connection is disconnected (for any reason).  Once the connection
     * is again connected, then a connection duration timer should once again be scheduled immediately.
     * 
     * @param aTimer to identify the timer to be cancelled
     * @throws TransmissionControlException if this connection duration timeout cannot be cancelled
     */
    public void cancelTimerConnectionDuration(Object aTimer) throws TransmissionControlException;


    /**
     * Add an idle timer to the logic related set of timers.  This is a timer which times out after a certain 
     * period of idleness (not sending or receiving), 
     * indicating the TransmissionControlListener should disconnect.
     * The Observer should schedule the timer according to the idle timeout above whenever it does not have
     * messages to send
     * 
     * @param aTimeout idle timeout in seconds
     * 0 -- no timeout: turn off timeouts
     * positive -- wait for this interval
     * 
     * @return an object which can be used to cancel this scheduled idle timeout
     * 
     * @throws TransmissionControlException if an idle timer cannot be added to the logic related set of timers
     * 
     */
    public Object addTimerIdleTimeout(int aTimeout) throws TransmissionControlException;

    /**
     * Cancel an idle timer
     * 
     * this should be called once the idle timer is no longer needed.
     * 
     * @param aTimer to identify the timer to be cancelled
     * 
     * @throws TransmissionControlException if the idle timer cannot be cancelled
     */
    public void cancelTimerIdleTimeout(Object aTimer) throws TransmissionControlException;




}
