package com.ibm.micro.internal.transmissionControl.events;

 /**
  * This sub-class of ManualControlEvent indicates that POET should transmit immediately only, or start
  * transmitting (at the next message send occurance) as-policy. 
  */

public interface ManualTransmitStartEvent extends ManualControlEvent {
	
	/**
	 * Units differ per getter: idle timeout and retry interval are in seconds, retry duration is
	 * in minutes.
	 */
	public int getIdleTimeoutSeconds();
	
	public int getRetryDurationMinutes();
	
	public int getRetryIntervalSeconds();
}
