package com.ibm.micro.internal.transmissionControl.rules.impl;

import com.ibm.micro.eventlog.common.FFDC;
import com.ibm.micro.eventlog.common.IComponentLog;
import com.ibm.micro.internal.transmissionControl.component.State;
import com.ibm.micro.trace.core.Trace;

/**
 * A connection rule used to manage a connection when message priority requires that a connection is started.
 * <p>
 */
public class MessagePriorityConnectionRule extends ConnectionRule {
   
   /**
    * With high above low, a priority between them leaves the rule as it is: active rules stay
    * active and inactive rules stay inactive.
    */
   private int highWatermark;
   private int lowWatermark;
   
   /**
    * Create a connection rule.
    * <p>
    * @param trace a trace object for notification of trace messages
    * @param log a log object for notification of diagnostic messages
    * @param ffdc an FFDC object for notification of first failure data capture
    * @param connectionRetryInterval connect retry interval
    * @param connectionRetryDuration connect retry duration
    * @param highWatermark message priority at or above which the rule becomes active
    * @param lowWatermark message priority at or below which the rule stops
    */
   public MessagePriorityConnectionRule(final Trace trace, final FFDC ffdc, final IComponentLog log, final int connectionRetryInterval, final int connectionRetryDuration, final int highWatermark, final int lowWatermark) {
      super(trace, ffdc, log, connectionRetryInterval, connectionRetryDuration);
      this.highWatermark = highWatermark;
      this.lowWatermark = lowWatermark;
   }

   /**
    * Determine if a connection rule is currently maintaining connected state
    * <p>
    * @param state connection state 
    * @return boolean 'maintain connection state' state
    */
   public boolean isConnected(State state) {
      // It always reports connected; the watermarks decide only whether the rule is active.
      return true;
   }
   
   /**
    * Determine if a connection rule wants to manage connected state
    * <p>
    * @param state connection state 
    * @return boolean 'rule is active' state
    */
   protected boolean wantToStart(State state) {
      // This is checked only while the rule is inactive.
      return RuleMatcher.isMessagePriorityAtOrAboveHighWatermark(state, highWatermark);
   }

   /**
    * Determine if a connection rule wants to stop managing connected state
    * <p>
    * @param state connection state 
    * @return boolean 'rule is not active' state
    */
   protected boolean wantToStop(State state) {
      // This is checked only while the rule is active.
      return RuleMatcher.isMessagePriorityAtOrBelowLowWatermark(state, lowWatermark);
   }
}
