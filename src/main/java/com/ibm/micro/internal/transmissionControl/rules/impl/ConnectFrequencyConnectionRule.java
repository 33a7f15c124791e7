package com.ibm.micro.internal.transmissionControl.rules.impl;

import com.ibm.micro.eventlog.common.FFDC;
import com.ibm.micro.eventlog.common.IComponentLog;
import com.ibm.micro.internal.transmissionControl.TransmissionControlException;
import com.ibm.micro.internal.transmissionControl.component.PolicyTimer;
import com.ibm.micro.internal.transmissionControl.component.State;
import com.ibm.micro.trace.core.Trace;

/**
 * A connection rule used to manage a connection when a minimum frequency between connections is achieved.
 * <p>
 */
public class ConnectFrequencyConnectionRule extends ConnectionRule {
   
   /**
    * The two handles belong to the caller. This rule never creates them; it only passes them back
    * to policyTimer to schedule or cancel timers.
    */
   private int connectionFrequency;
   private int maximumConnectionDuration;
   private int idleTimeout;
   private PolicyTimer policyTimer = null;
   private Object connectionDurationHandle = null;
   private Object idleTimeoutHandle = null;
   
   /**
    * Create a connection rule.
    * <p>
    * @param trace a trace object for notification of trace messages
    * @param log a log object for notification of diagnostic messages
    * @param ffdc an FFDC object for notification of first failure data capture
    * @param connectionRetryInterval connect retry interval
    * @param connectionRetryDuration connect retry duration
    * @param connectionFrequency Minimum elapsed time between connections
    * @param maximumConnectionDuration
    * @param idleTimeout
    * @param policyTimer
    * @param connectionDurationHandle
    * @param idleTimeoutHandle
    */
   public ConnectFrequencyConnectionRule(final Trace trace, final FFDC ffdc, final IComponentLog log, final int connectionRetryInterval, final int connectionRetryDuration, final int connectionFrequency, final int maximumConnectionDuration, final int idleTimeout, final PolicyTimer policyTimer, final Object connectionDurationHandle,final Object idleTimeoutHandle) {
      super(trace, ffdc, log, connectionRetryInterval, connectionRetryDuration);
      this.connectionFrequency = connectionFrequency;
      this.maximumConnectionDuration = maximumConnectionDuration;
      this.idleTimeout = idleTimeout;
      this.policyTimer = policyTimer;
      this.connectionDurationHandle = connectionDurationHandle;
      this.idleTimeoutHandle = idleTimeoutHandle;
   }

   /**
    * Determine if a connection rule is currently maintaining connected state
    * <p>
    * @param state connection state 
    * @return boolean 'maintain connection state' state
    */
   public boolean isConnected(State state) {
      // It always reports connected. Whether the rule is in force at all is decided by isActive in
      // the base class.
      return true;
   }
   
   /**
    * Determine if a connection rule wants to manage connected state
    * <p>
    * @param state connection state 
    * @return boolean 'rule is active' state
    * @exception TransmissionControlException
    */
   protected boolean wantToStart(State state) throws TransmissionControlException {
      boolean wantToStart = RuleMatcher.isReconnectionIntervalDue(state, connectionFrequency);
      if (wantToStart) {
         // On a start, only the duration timer is scheduled here; the idle timer is not touched.
         this.policyTimer.scheduleTimerConnectionDuration(this.connectionDurationHandle);
      }
      return wantToStart;
   }

   /**
    * Determine if a connection rule wants to stop managing connected state
    * <p>
    * @param state connection state 
    * @return boolean 'rule is not active' state
    * @exception TransmissionControlException
    */
   protected boolean wantToStop(State state) throws TransmissionControlException {
      // Each limit cancels the other's timer, so the one that ended the connection does not leave
      // its partner pending.
      boolean isConnectionDurationOver = RuleMatcher.isConnectionDurationOver(state, maximumConnectionDuration);
      if (isConnectionDurationOver) {
          this.policyTimer.cancelTimerIdleTimeout(this.idleTimeoutHandle);
      }
      boolean isIdleTimeout = RuleMatcher.isIdleTimeout(state, idleTimeout);
      if (isIdleTimeout) {
          this.policyTimer.cancelTimerConnectionDuration(this.connectionDurationHandle);
      }
      // Both checks have already run before the OR, so each gets its chance to cancel the other
      // timer even when both are true.
      return (isConnectionDurationOver || isIdleTimeout);
   }

   /**
    * Determine if a connection rule wants to continue to manage connected state
    * <p>
    * @param state connection state 
    * @exception TransmissionControlException
    */
   protected void checkStateWhileActive(State state) throws TransmissionControlException {
      // While still connected, a newly due interval restarts the duration window from now instead
      // of from the first start.
      boolean wantToStart = RuleMatcher.isReconnectionIntervalDue(state, connectionFrequency);
      getTrace().traceOneArg(Trace.LVL3, this, (short) 17042, new Boolean(wantToStart));
      if (wantToStart) {
          // Both timers are cancelled before the duration timer is rescheduled, so the new window
          // replaces the old one.
          this.policyTimer.cancelTimerIdleTimeout(this.idleTimeoutHandle);
          this.policyTimer.cancelTimerConnectionDuration(this.connectionDurationHandle);
          this.policyTimer.scheduleTimerConnectionDuration(this.connectionDurationHandle);
      }
   }

}
