/*
 * Single callback for transmission control events; failures are reported by throwing
 * TransmissionControlException.
 */
package com.ibm.micro.internal.transmissionControl;

import com.ibm.micro.internal.transmissionControl.events.TransmissionControlEvent;

public interface TransmissionControlEventHandler {
	public void handleEvent (TransmissionControlEvent event) throws TransmissionControlException ; 
	
}
