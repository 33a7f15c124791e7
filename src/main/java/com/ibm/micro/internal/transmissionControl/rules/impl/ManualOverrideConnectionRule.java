package com.ibm.micro.internal.transmissionControl.rules.impl;

import com.ibm.micro.eventlog.common.FFDC;
import com.ibm.micro.eventlog.common.IComponentLog;
import com.ibm.micro.internal.transmissionControl.Constants;
import com.ibm.micro.internal.transmissionControl.component.State;
import com.ibm.micro.trace.core.Trace;

/**
 * A connection rule used to manage a connection when the user requests to start and stop the connection.
 * <p>
 * The rule stops on a request to connect as per policy, and if idle for longer than idleTimeout seconds.
 * <p>
 */
public class ManualOverrideConnectionRule extends ConnectionRule {
   
   private int idleTimeout;
   
   /** 
    * Create a connection rule.
    * <p>
    * @param trace a trace object for notification of trace messages
    * @param log a log object for notification of diagnostic messages
    * @param ffdc an FFDC object for notification of first failure data capture
    */
   public ManualOverrideConnectionRule(final Trace trace, final FFDC ffdc, final IComponentLog log) {
      super(trace, ffdc, log);
      connectionRetryInterval = Constants.CONNECTION_RETRY_INTERVAL_DEFAULT;
      connectionRetryDuration = Constants.CONNECTION_RETRY_DURATION_FOREVER;
      idleTimeout = Constants.IDLE_TIMEOUT_NEVER;
   }

   /**
    * Determine if a connection rule is currently maintaining connected state
    * <p>
    * @param state connection state 
    * @return boolean 'maintain connection state' state
    */
   public boolean isConnected(State state) {
      // It is connected only while the override equals 1.
      return 1 == state.getManualOverride();
   }
   
   /**
    * Determine if a connection rule wants to manage connected state
    * <p>
    * @param state connection state 
    * @return boolean 'rule is active' state
    */
   protected boolean wantToStart(State state) {
      // A manual start loads override values, with -9 falling back to the defaults, here and
      // while the rule is active. A manual stop activates the rule without loading them.
      if (RuleMatcher.isManualConnectionStart(state)) {
         // -9 means the override value was not set, so the default is used
         connectionRetryInterval = state.getManualOverrideConnectionRetryInterval(); 
         if (Constants.UNSET == connectionRetryInterval) {
            connectionRetryInterval = Constants.CONNECTION_RETRY_INTERVAL_DEFAULT;
         }
         connectionRetryDuration = state.getManualOverrideConnectionRetryDuration(); 
         if (Constants.UNSET == connectionRetryDuration) {
            connectionRetryDuration = Constants.CONNECTION_RETRY_DURATION_FOREVER;
         }
         idleTimeout = state.getManualOverrideIdleTimeout();
         if (Constants.UNSET == idleTimeout) {
            idleTimeout = Constants.IDLE_TIMEOUT_NEVER;
         }
         return true;
      } else if (RuleMatcher.isManualConnectionStop(state)) {
         return true;
      } else
         return false;
   }

   /**
    * A manual start seen while the rule is active loads its values too.
    * <p>
    * @param state connection state 
    */
   protected void checkStateWhileActive(State state) {
      if (RuleMatcher.isManualConnectionStart(state)) {
         wantToStart(state);
      }
   }

   /**
    * Determine if a connection rule wants to stop managing connected state
    * <p>
    * @param state connection state 
    * @return boolean 'rule is not active' state
    */
   protected boolean wantToStop(State state) {
      // An 'as policy' request stops without changing the override. An idle timeout resets the
      // override to 0 before stopping.
      if (RuleMatcher.isManualConnectionAsPolicy(state)) {
         return true;
      } else if (RuleMatcher.isManualIdleTimeout(state, idleTimeout)) {
         state.setManualOverride(0);
         return true;
      } else
         return false;
   }
}
