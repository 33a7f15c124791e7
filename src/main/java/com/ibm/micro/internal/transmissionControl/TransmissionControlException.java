package com.ibm.micro.internal.transmissionControl;

/**
 * A base class of exception which can be returned from the methods of the 
 * TransmissionControlComponent.
 */
public abstract class TransmissionControlException extends Exception {
	
}
