package com.ibm.micro.internal.transmissionControl.policyDefinitions;

/**
 * Definition for the Tariff Based Connection Policy.
 * <p>
 * Connections are started at a given connection frequency and end when the maximum connection
 * duration or the idle timeout is reached.
 */
public interface TariffBasedConnectionPolicyDefinition extends ConnectionPolicyDefinition {
   /**
    * These three values match ConnectFrequencyConnectionRule's arguments: it starts on frequency
    * and stops on either limit.
    */
   public int getConnectionFrequency();
   public int getMaximumConnectionDuration();
   public int getIdleTimeout();
}
