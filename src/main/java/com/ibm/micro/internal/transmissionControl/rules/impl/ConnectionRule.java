package com.ibm.micro.internal.transmissionControl.rules.impl;

import com.ibm.micro.eventlog.common.FFDC;
import com.ibm.micro.eventlog.common.IComponentLog;
import com.ibm.micro.internal.transmissionControl.Constants;
import com.ibm.micro.internal.transmissionControl.TransmissionControlException;
import com.ibm.micro.internal.transmissionControl.component.State;
import com.ibm.micro.internal.transmissionControl.rules.ManagedConnectionRule;
import com.ibm.micro.trace.core.Trace;

/**
 * A base class for connection rules.
 * <p>
 */
public abstract class ConnectionRule implements ManagedConnectionRule {

   protected Trace trace = null;
   protected FFDC ffdc = null;
   protected IComponentLog log = null;
   /**
    * This is the rule's own on/off state, changed only in isActive.
    */
   protected boolean isActive = false;
   protected int connectionRetryInterval;
   protected int connectionRetryDuration;

   protected ConnectionRule(final Trace trace, final FFDC ffdc, final IComponentLog log, final int connectionRetryInterval, final int connectionRetryDuration) {
      this.trace = trace;
      this.ffdc = ffdc;
      this.log = log;
      this.connectionRetryInterval = connectionRetryInterval; 
      this.connectionRetryDuration = connectionRetryDuration;
   }

   protected ConnectionRule(final Trace trace, final FFDC ffdc, final IComponentLog log) {
      this.trace = trace;
      this.ffdc = ffdc;
      this.log = log;
      // -9 marks retry values as not set, the same marker the manual override getters return.
      // Subclasses using this constructor overwrite the values.
      this.connectionRetryInterval = Constants.UNSET;
      this.connectionRetryDuration = Constants.UNSET;
   }

   /**
    * Determine if a connection rule is active and should be allowed to manage the connection.
    * <p>
    * @param state connection state 
    * @return boolean 'rule is active' state
    * @throws TransmissionControlException
    */
   public boolean isActive(State state) throws TransmissionControlException {
      // An inactive rule checks only wantToStart; an active one checks only wantToStop. A rule
      // therefore cannot start and stop in one call. If a hook throws, isActive keeps its previous
      // value.
      if (!isActive) {
         isActive = wantToStart(state);
      } else {
         isActive = !wantToStop(state);
         // checkStateWhileActive runs only when the rule stays active, never on the call that
         // stops it.
         if (isActive) {
            checkStateWhileActive(state);
         }
      }
      return isActive;
   }

   /**
    * Determine if a connection rule wants to manage connected state
    * <p>
    * @param state connection state 
    * @return boolean 'rule is active' state
    * @exception TransmissionControlException
    */
   abstract protected boolean wantToStart(State state) throws TransmissionControlException;

   /**
    * Determine if a connection rule wants to stop managing connected state
    * <p>
    * @param state connection state 
    * @return boolean 'rule is not active' state
    * @exception TransmissionControlException
    */
   abstract protected boolean wantToStop(State state) throws TransmissionControlException;

   /**
    * Determine if a connection rule wants to continue to manage connected state
    * <p>
    * @param state connection state 
    * @exception TransmissionControlException
    */
   protected void checkStateWhileActive(State state) throws TransmissionControlException {
      // By default, do nothing.
   }
   
   /**
    * Get the connection retry interval
    * <p>
    * @return connection retry interval
    */
   public int getConnectionRetryInterval() {
      // Manual rules reassign these fields on a manual start, so the value returned can change
      // between calls.
      return connectionRetryInterval;
   }

   /**
    * Get the connection retry duration
    * <p>
    * @return connection retry duration
    */
   public int getConnectionRetryDuration() {
      return connectionRetryDuration;
   }

   /**
    * Get a trace object for the connection rule
    * <p>
    * @return trace object for the connection rule
    */
   protected Trace getTrace() {
      return trace;
   }
}
