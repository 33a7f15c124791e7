package com.ibm.micro.internal.transmissionControl.rules.impl;

import com.ibm.micro.eventlog.common.FFDC;
import com.ibm.micro.eventlog.common.IComponentLog;
import com.ibm.micro.internal.transmissionControl.component.State;
import com.ibm.micro.trace.core.Trace;

/**
 * A connection rule used to manage a connection for which, by default, where default behaviour is
 * to stay connected.
 * <p>
 */
public class DefaultConnectedConnectionRule extends ConnectionRule {
   
   /**
    * Create a connection rule.
    * <p> 
    * @param trace a trace object for notification of trace messages
    * @param log a log object for notification of diagnostic messages
    * @param ffdc an FFDC object for notification of first failure data capture
    * @param connectionRetryInterval connect retry interval
    * @param connectionRetryDuration connect retry duration
    */
   public DefaultConnectedConnectionRule(final Trace trace, final FFDC ffdc, final IComponentLog log, final int connectionRetryInterval, final int connectionRetryDuration) {
      // Configured retry values are passed through as given.
      super(trace, ffdc, log, connectionRetryInterval, connectionRetryDuration);
   }

   /**
    * Determine if a connection rule is currently maintaining connected state
    * <p>
    * @param state connection state 
    * @return boolean 'maintain connection state' state
    */
   public boolean isConnected(State state) {
      // It becomes active on the first isActive call and never stops, so it always asks to stay
      // connected. The inherited checkStateWhileActive does nothing.
      return true;
   }
   
   /**
    * Determine if a connection rule wants to manage connected state
    * <p>
    * @param state connection state 
    * @return boolean 'rule is active' state
    *
    */
   protected boolean wantToStart(State state) {
      // Unconditional: no state is examined.
      return true;
   }

   /**
    * Determine if a connection rule wants to stop managing connected state
    * <p>
    * @param state connection state 
    * @return boolean 'rule is not active' state
    */
   protected boolean wantToStop(State state) {
      return false;
   }
}
