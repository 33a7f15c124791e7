package com.ibm.micro.internal.transmissionControl.policyDefinitions;

/**
 * Definition for a Connection Policy.
 * <p>
 */
public interface ConnectionPolicyDefinition {
   /**
    * Every policy type inherits these; the rules store them and return them unchanged.
    */
   public int getConnectionRetryInterval();
   public int getConnectionRetryDuration();
}
