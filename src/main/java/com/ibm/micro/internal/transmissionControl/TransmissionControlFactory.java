/*
 * Builds a new TransmissionControlImpl on each call and returns it as the component interface.
 */
package com.ibm.micro.internal.transmissionControl;

import com.ibm.micro.internal.transmissionControl.component.impl.TransmissionControlImpl;

public class TransmissionControlFactory {
		
	public static TransmissionControlComponent createTransmissionControl() {
		return new TransmissionControlImpl() ; 
	} ;
}
