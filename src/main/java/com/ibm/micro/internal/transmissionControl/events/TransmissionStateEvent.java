package com.ibm.micro.internal.transmissionControl.events;

 /**
  * <p>This event indicates whether transmission should take place, together with the retry
  * interval and retry duration to use.</p>
  */

public interface TransmissionStateEvent extends TransmissionControlEvent {
	
	public boolean isTransmit();
	
	/**
	 * Unlike ManualTransmitStartEvent, these retry getters carry no unit in their names.
	 */
	public int getRetryInterval();

	public int getRetryDuration();
}
