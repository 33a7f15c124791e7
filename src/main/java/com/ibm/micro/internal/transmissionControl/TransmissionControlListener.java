/*
 * Marker for listeners; it adds nothing to the event handler contract.
 */
package com.ibm.micro.internal.transmissionControl;

public interface TransmissionControlListener extends TransmissionControlEventHandler {
	
	

}
