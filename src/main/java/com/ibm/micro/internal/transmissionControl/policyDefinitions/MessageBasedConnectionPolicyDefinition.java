package com.ibm.micro.internal.transmissionControl.policyDefinitions;

/**
 * Definition for the Message Based Connection Policy.
 * <p>
 * Connections are controlled by message volume and message priority watermarks.
 * <p>
 */
public interface MessageBasedConnectionPolicyDefinition extends ConnectionPolicyDefinition {
   public int getConnectionDelay();
   public int getMaximumConnectionDuration();
   public int getIdleTimeout();
   /**
    * These are paired as in the calendar definition; a value between the low and high marks leaves
    * the rule's state unchanged.
    */
   public int getMessagePriorityHighWatermark();
   public int getMessagePriorityLowWatermark();
   public int getMesssageVolumeHighWatermark();
   public int getMesssageVolumeLowWatermark();
}
