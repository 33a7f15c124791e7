package com.ibm.micro.internal.transmissionControl.rules;

import com.ibm.micro.internal.transmissionControl.TransmissionControlException;
import com.ibm.micro.internal.transmissionControl.component.State;

/**
 * A connection rule used to manage a connection.
 * <p>
 */
public interface ManagedConnectionRule {

   /**
    * Determine if a connection rule is active and should be allowed to manage the connection.
    * <p>
    * @param state connection state 
    * @return boolean 'rule is active' state
    * @throws TransmissionControlException
    */
   public boolean isActive(State state) throws TransmissionControlException;

   /**
    * Determine if a connection is to be maintained after the rule is active.
    * <p>
    * @param state connection state 
    * @return boolean 'maintain rule state' state
    */
   public boolean isConnected(State state);

   /**
    * Get the configured connection retry interval.
    * <p>
    * @return connection retry interval
    */
   public int getConnectionRetryInterval();

   /**
    * Get the configured connection retry duration.
    * <p>
    * @return connection retry duration
    */
   public int getConnectionRetryDuration();

}
