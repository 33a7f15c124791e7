package com.ibm.micro.internal.transmissionControl.component;

import com.ibm.micro.internal.transmissionControl.TransmissionControlEventHandler;
import com.ibm.micro.internal.transmissionControl.TransmissionControlException;

/**
 * Interface to the part of the timer that regards timer events or notifications.
 */
public interface EventTimer {

    /**
     * Set the event handler to be notified on timer events
     * @param anEventHandler the EventHandler
     */
    public void setEventHandler(TransmissionControlEventHandler anEventHandler);
    
    /**
     * Add a manual overide idle timeout after which no messages have been received
     * @param aTimeout ManualOverideIdle timeout in seconds
     * 0 -- no timeout: turn off timeouts
     * positive -- wait for this interval
     * @throws TransmissionControlException if the timeout for the 'no message delivered' manual override cannot be set
     */
    public void scheduleTimerManualIdleTimeout(int aTimeout) throws TransmissionControlException;
    /**
     * Cancel an idle timeout after which no messages have lately been received
     * @throws TransmissionControlException if the timeout for the 'no message delivered' manual override cannot be cancelled
     */
    public void cancelTimerManualIdleTimeout() throws TransmissionControlException;

 
    /**
     * Notify any manual override timer that a message has been delivered
     * @throws TransmissionControlException if the 'messages delivered' manual override timer notification cannot be handled
     */
    public void notifyMessageReceivedEvent() throws TransmissionControlException;
 
    /**
     * Notify any manual override timer that a message has been sent.
     * Inter alia, this causes a manual override idle timer to be cancelled.  It will be the responsibility of another executable
     * entity to cause the manual override timeout to be scheduled again if and when it becomes necessary to implement
     * the appropriate policy.  Observe that other events and processes may trigger a re-scheduling of the manual override
     * idle timeout.
     * @throws TransmissionControlException if the 'messages sent' manual override timer notification cannot be handled
     */
    public void notifyMessageToSendEvent() throws TransmissionControlException;

    /**
     * Notify any manual override timer that the outbound message queue has been emptied (or was always empty).
     * Inter alia, this causes a manual override idle timer to be scheduled.  It will be the responsibility of another executable
     * entity to cause the manual override timeout to be cancelled again if and when it becomes necessary to implement
     * the appropriate policy.  Observe that other events and processes may trigger a re-scheduling of the manual override
     * idle timeout.
     * @throws TransmissionControlException if the 'no outbound messages' manual override timer notification cannot be handled
     */
    public void notifyNoOutboundMessages() throws TransmissionControlException;
    
    /**
     * Notify any logic related timer that the logical connection has changed state.
     * If the logical connection state is now 'connected' then
     * 1 implicitly start the connection duration timer.  If the connection was brought up
     * as part of the implementation of policy to do so to limit the connection duration then
     * mark the connection as having been explicitly brought up by the policy.  In this case if
     * and when the implied connection duration timer pops, then the connection duration timer
     * should be implicitly re-started immediately.
     * 2 implicitly start the idle timer.
     * If the logical connection state is now 'disconnected' then
     * implicitly cancel the idle timer AND
     * schedule a reconnection attempt after the re-connection interval AND
     * cancel the connection duration timer.
     * 
     * @param aLogicalConnection the new logical connection state
     * @throws TransmissionControlException if the logic related timer state cannot be updated
     */
    public void notifyLogicallyConnectedChange(boolean aLogicalConnection) throws TransmissionControlException;

    /**
     * Notify any logic related timer that the physical connection has changed state.
     * @param aPhysicalConnection the new physical connection state
     */
    public void notifyPhysicallyConnectedChange (boolean aPhysicalConnection);

  
}
