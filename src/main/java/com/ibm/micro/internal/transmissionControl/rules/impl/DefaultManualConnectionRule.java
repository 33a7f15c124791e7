package com.ibm.micro.internal.transmissionControl.rules.impl;

import com.ibm.micro.eventlog.common.FFDC;
import com.ibm.micro.eventlog.common.IComponentLog;
import com.ibm.micro.internal.transmissionControl.Constants;
import com.ibm.micro.internal.transmissionControl.component.State;
import com.ibm.micro.trace.core.Trace;

/**
 * A connection rule used to manage a connection.
 * <p>
 */
public class DefaultManualConnectionRule extends ConnectionRule {
   
   private int idleTimeout;
   
   /**
    * Create a connection rule.
    * <p>
    * @param trace a trace object for notification of trace messages
    * @param log a log object for notification of diagnostic messages
    * @param ffdc an FFDC object for notification of first failure data capture
    */
   public DefaultManualConnectionRule(final Trace trace, final FFDC ffdc, final IComponentLog log) {
      super(trace, ffdc, log);
      // These defaults are restored whenever an override value reads -9.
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
      // The connected result follows the manual start match on every call, independently of
      // isActive.
      return RuleMatcher.isManualConnectionStart(state);
   }
   
   /**
    * Determine if a connection rule wants to manage connected state
    * <p>
    * @param state connection state 
    * @return boolean 'rule is active' state
    */
   protected boolean wantToStart(State state) {
      // It always starts, whether or not a manual start is seen. Override values are loaded
      // whenever a manual start matches, here and while the rule is active.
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
      }      
      return true;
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
      // It never stops. A manual idle timeout sets the override to 2 while the rule itself stays
      // active.
      if (RuleMatcher.isManualIdleTimeout(state, idleTimeout)) {
         state.setManualOverride(State.MANUAL_TRANSMIT_STOP);
      }
      return false;
   }
}
