/*
 * Declares the transmission control component, which is also an event handler. initialise takes
 * trace, FFDC, a component log and a handler for asynchronous errors, start takes a connection
 * policy, and listeners can be registered and removed. Every method except the two listener
 * methods declares TransmissionControlException.
 */
package com.ibm.micro.internal.transmissionControl;

import com.ibm.micro.eventlog.common.FFDC;
import com.ibm.micro.eventlog.common.IComponentLog;
import com.ibm.micro.internal.transmissionControl.policyDefinitions.ConnectionPolicyDefinition;
import com.ibm.micro.trace.core.Trace;

public interface TransmissionControlComponent extends TransmissionControlEventHandler {
	
	public void initialise (Trace trc, FFDC ffdc, IComponentLog cLog, TransmissionControlAsynchronousExceptionHandler exceptionHandler) 
			throws TransmissionControlException ; 

	/**
	 * Takes the total outbound message count and the highest message priority as plain ints.
	 */
	public void initialiseMessageCounts(int totalOutboundMessages, int maximumMessagePriority) throws TransmissionControlException; 
	public void start( ConnectionPolicyDefinition connectionPolicy ) throws TransmissionControlException ;
	public void stop() throws TransmissionControlException ;
	
	public boolean isTransmit() throws TransmissionControlException ;
	
	public ConnectionPolicyDefinition getConnectionPolicyDefinition() throws TransmissionControlException; 
	
	/**
	 * Listeners are themselves event handlers, so they take the same handleEvent calls as this
	 * component.
	 */
	public void registerTransmissionControlListener( TransmissionControlListener listener ) ;
	public void removeTransmissionControlListener( TransmissionControlListener listener ) ;
	
	public void transmitStart() throws TransmissionControlException ;
	/**
	 * Overload taking the connection retry interval (seconds), retry duration (minutes) and idle
	 * timeout (seconds) in place of the policy defaults.
	 */
	public void transmitStart(int retryIntervalSec, int retryDurationMin, int idleTimeoutSec) throws TransmissionControlException ; 
	public void transmitStop() throws TransmissionControlException ;
	public void transmitAsPolicy() throws TransmissionControlException ;
}
