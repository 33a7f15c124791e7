package com.ibm.micro.internal.transmissionControl.policyDefinitions;

/**
 * Definition for the Calendar Connection Policy.
 * <p>
 * A combination of Connect Minutes, Connect Hours and Connect Days of the Week is used to determine
 * if a connection is due. 
 * <p>
 */
public interface CalendarConnectionPolicyDefinition extends ConnectionPolicyDefinition {
   public int[] getConnectMinutes();
   public int[] getConnectHours();
   public int[] getConnectDaysOfWeek();
   public int getMaximumConnectionDuration();
   public int getIdleTimeout();
   /**
    * In MessagePriorityConnectionRule, a high/low pair starts the rule at or above the high value
    * and stops it at or below the low one.
    */
   public int getMessagePriorityHighWatermark();
   public int getMessagePriorityLowWatermark();
   public int getMesssageVolumeHighWatermark();
   public int getMesssageVolumeLowWatermark();
}
