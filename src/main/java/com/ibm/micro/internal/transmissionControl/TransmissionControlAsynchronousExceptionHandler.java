package com.ibm.micro.internal.transmissionControl;

/**
 * All calls through the TransmissionControlComponent return with exceptions.  
 * These are synchronous calls by the application which perform some action
 * on the Transmission Control Component.  Any asynchronous errors which the 
 * Transmission Control Component encounters while performing its duties will be
 * notified by calling this handler.  
 */
public interface TransmissionControlAsynchronousExceptionHandler {
	/**
	 * Receives errors raised outside the application's own calls. Those calls get exceptions
	 * thrown directly.
	 */
	public void handleAsynchronousTransmissionControlException ( TransmissionControlException exception );

}
