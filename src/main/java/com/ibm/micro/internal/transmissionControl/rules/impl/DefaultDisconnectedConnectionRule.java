package com.ibm.micro.internal.transmissionControl.rules.impl;

import com.ibm.micro.eventlog.common.FFDC;
import com.ibm.micro.eventlog.common.IComponentLog;
import com.ibm.micro.internal.transmissionControl.Constants;
import com.ibm.micro.internal.transmissionControl.component.State;
import com.ibm.micro.trace.core.Trace;

/**
 * A connection rule used to manage a connection for which, by default, where default behaviour is
 * to stay disconnected.
 * <p>
 */
public class DefaultDisconnectedConnectionRule extends ConnectionRule {
   
   /**
    * Create a connection rule.
    * <p>
    * @param trace a trace object for notification of trace messages
    * @param log a log object for notification of diagnostic messages
    * @param ffdc an FFDC object for notification of first failure data capture
    */
   public DefaultDisconnectedConnectionRule(final Trace trace, final FFDC ffdc, final IComponentLog log) {
      // Fixed retry values of -1 and 0 are used regardless of configuration.
      super(trace, ffdc, log, Constants.CONNECTION_RETRY_INTERVAL_NEVER, 0);
   }

   /**
    * Determine if a connection rule is currently maintaining connected state
    * <p>
    * @param state connection state 
    * @return boolean 'maintain connection state' state
    */
   public boolean isConnected(State state) {
      // It is active from the first call and never stops, but reports not connected, so while in
      // force it keeps the connection down.
      return false;
   }
   
   /**
    * Determine if a connection rule wants to manage connected state
    * <p>
    * @param state connection state 
    * @return boolean 'rule is active' state
    */
   protected boolean wantToStart(State state) {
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
