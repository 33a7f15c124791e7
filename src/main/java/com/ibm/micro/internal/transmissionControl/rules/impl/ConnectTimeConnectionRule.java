package com.ibm.micro.internal.transmissionControl.rules.impl;

import com.ibm.micro.eventlog.common.FFDC;
import com.ibm.micro.eventlog.common.IComponentLog;
import com.ibm.micro.internal.transmissionControl.TransmissionControlException;
import com.ibm.micro.internal.transmissionControl.component.PolicyTimer;
import com.ibm.micro.internal.transmissionControl.component.State;
import com.ibm.micro.trace.core.Trace;

/**
 * A connection rule used to manage a connection when the connection start time requires
 * that a connection is started.
 * <p>
 */
public class ConnectTimeConnectionRule extends ConnectionRule {

   /**
    * The arrays are stored by reference and not copied, so later changes by the caller are seen at
    * the next match.
    */
   private int[] startDays;
   private int[] startHours;
   private int[] startMinutes;
   private int durationSeconds;
   private int idleTimeoutSeconds;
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
    * @param startDays
    * @param startHours
    * @param startMinutes
    * @param durationSeconds
    * @param idleTimeoutSeconds
    * @param policyTimer
    * @param connectionDurationHandle
    * @param idleTimeoutHandle
    */
   public ConnectTimeConnectionRule(final Trace trace, final FFDC ffdc, final IComponentLog log, final int connectionRetryInterval, final int connectionRetryDuration, final int[] startDays, final int[] startHours, final int[] startMinutes, final int durationSeconds, final int idleTimeoutSeconds, final PolicyTimer policyTimer, final Object connectionDurationHandle,final Object idleTimeoutHandle) {
      super(trace, ffdc, log, connectionRetryInterval, connectionRetryDuration);
      this.startDays = startDays;
      this.startHours = startHours;
      this.startMinutes = startMinutes;
      this.durationSeconds = durationSeconds;
      this.idleTimeoutSeconds = idleTimeoutSeconds;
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
      // It always reports connected; the start time and the two limits only control whether the
      // rule is active.
      return true;
   }
   
   /**
    * Determine if a connection rule wants to manage connected state
    * <p>
    * @param state connection state 
    * @return boolean 'rule wants to be active' state
    * @exception TransmissionControlException
    */
   protected boolean wantToStart(State state) throws TransmissionControlException {
      boolean wantToStart = RuleMatcher.isConnectionStartTime(state, startDays, startHours, startMinutes);
      getTrace().traceOneArg(Trace.LVL3, this, (short) 17043, new Boolean(wantToStart));
      if (wantToStart) {
          // On a start, the duration timer is scheduled; the idle timer is left as it is.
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
      // Each limit cancels the other's timer. Both checks run before the OR, so both cancellations
      // happen when both limits are reached together.
      boolean isConnectionDurationOver = RuleMatcher.isConnectionDurationOver(state, durationSeconds);
      if (isConnectionDurationOver) {
          this.policyTimer.cancelTimerIdleTimeout(this.idleTimeoutHandle);
      }
      boolean isIdleTimeout = RuleMatcher.isIdleTimeout(state, idleTimeoutSeconds);
      if (isIdleTimeout) {
          this.policyTimer.cancelTimerConnectionDuration(this.connectionDurationHandle);
      }
      boolean wantToStop = (isConnectionDurationOver || isIdleTimeout);
      getTrace().traceOneArg(Trace.MIN, this, (short) 17044, new Boolean(wantToStop));
      return wantToStop;
   }

   /**
    * Determine if a connection rule wants to continue to manage connected state
    * <p>
    * @param state connection state 
    * @exception TransmissionControlException
    */
   protected void checkStateWhileActive(State state) throws TransmissionControlException {
      // A start time that matches again while connected restarts the duration window. Both timers
      // are cancelled first, then the duration timer is scheduled anew.
      boolean wantToStart = RuleMatcher.isConnectionStartTime(state, startDays, startHours, startMinutes);
      getTrace().traceOneArg(Trace.MIN, this, (short) 17045, new Boolean(wantToStart));
      if (wantToStart) {
          this.policyTimer.cancelTimerIdleTimeout(this.idleTimeoutHandle);
          this.policyTimer.cancelTimerConnectionDuration(this.connectionDurationHandle);
          this.policyTimer.scheduleTimerConnectionDuration(this.connectionDurationHandle);
      }
   }
}
