package com.ibm.micro.internal.transmissionControl.component.impl;

import com.ibm.micro.eventlog.common.FFDC;
import com.ibm.micro.eventlog.common.IComponentLog;
import com.ibm.micro.internal.transmissionControl.Constants;
import com.ibm.micro.internal.transmissionControl.component.State;
import com.ibm.micro.trace.core.Trace;

/**
 * An implementation class which represents the configuration state of the system
 * in the context of Transmission Control.
 */
public class StateImpl implements State {
	// A Trace reference.
	Trace trace = null;
	// An FFDC reference.
	FFDC ffdc = null;
	// A ComponentLog reference.
	IComponentLog log = null;
	// Copies of all the rules parameters.
	private int connectionDurationOver;
	private int connectionStartTimeDay;
	private int connectionStartTimeHour;
	private int connectionStartTimeMinute;
	private int idleTimeout;
	private int manualOverride;
	private int manualOverrideConnectionRetryDuration;
	private int manualOverrideConnectionRetryInterval;
	private int manualOverrideIdleTimeout;
	private int maxMessagePriority;
	private int totalNumberOfOutboundMessages;
	private int reconnectionInterval;
	// Two booleans to indicate whether the
	// connection is physically and logically
	// connected
	private boolean isPhysicallyConnected;
	private boolean isLogicallyConnected;
	
	/**
	 * Constructor of the StateImpl class.
	 * @param trace the trace utility instance.
	 * @param ffdc the FFDC utility instance.
	 * @param log the ComponentLog utility instance.
	 */
	public StateImpl(Trace trace, FFDC ffdc, IComponentLog log) {
		this.trace = trace;
		this.ffdc = ffdc;
		this.log = log;
		// The constructor resets the state through start(). That sets every rule parameter to -9.
		// The two connection flags are not touched by start(), so they begin false and keep
		// whatever value they hold across later start() calls.
		start();
	}

	/**
	 * Reset the component back to its starting state by setting
	 * all the rules parameters to be uninitialised (-9).
	 */
	public void start() {
		// start() and every setter call through the trace given to the constructor, so that trace
		// must not be null.
		getTrace().traceNoArgs(Trace.MIN, this, (short) 17016);
		// -9 is the only marker of an unset value. TransmissionControlImpl.start() compares the
		// message counts against -9 to decide whether to copy them back in, so the sentinel must
		// stay the same in both classes.
		connectionDurationOver = Constants.UNSET;
		connectionStartTimeDay = Constants.UNSET;
		connectionStartTimeHour = Constants.UNSET;
		connectionStartTimeMinute = Constants.UNSET;
		idleTimeout = Constants.UNSET;
		manualOverride = Constants.UNSET;
		manualOverrideConnectionRetryDuration = Constants.UNSET;
		manualOverrideConnectionRetryInterval = Constants.UNSET;
		manualOverrideIdleTimeout = Constants.UNSET;
		maxMessagePriority = Constants.UNSET;
		totalNumberOfOutboundMessages = Constants.UNSET;
		reconnectionInterval = Constants.UNSET;
	}
	
	/**
	 * @return the connectionDurationOver
	 */
	public int getConnectionDurationOver() {
		return connectionDurationOver;
	}

	/**
	 * @param connectionDurationOver the connectionDurationOver to set
	 */
	public void setConnectionDurationOver(int connectionDurationOver) {
		// Setters trace the value and then store it with no range check. Any int is accepted, and
		// storing -9 makes the field look unset again.
		getTrace().traceOneArg(Trace.LVL4, this, (short) 17017, new Integer(connectionDurationOver));
		this.connectionDurationOver = connectionDurationOver;
	}

	/**
	 * @return the connectionStartTimeDay
	 */
	public int getConnectionStartTimeDay() {
		return connectionStartTimeDay;
	}

	/**
	 * @param connectionStartTimeDay the connectionStartTimeDay to set
	 */
	public void setConnectionStartTimeDay(int connectionStartTimeDay) {
		getTrace().traceOneArg(Trace.LVL4, this, (short) 17018, new Integer(connectionStartTimeDay));
		this.connectionStartTimeDay = connectionStartTimeDay;
	}

	/**
	 * @return the connectionStartTimeHour
	 */
	public int getConnectionStartTimeHour() {
		return connectionStartTimeHour;
	}

	/**
	 * @param connectionStartTimeHour the connectionStartTimeHour to set
	 */
	public void setConnectionStartTimeHour(int connectionStartTimeHour) {
		getTrace().traceOneArg(Trace.LVL4, this, (short) 17019, new Integer(connectionStartTimeHour));
		this.connectionStartTimeHour = connectionStartTimeHour;
	}

	/**
	 * @return the connectionStartTimeMinute
	 */
	public int getConnectionStartTimeMinute() {
		return connectionStartTimeMinute;
	}

	/**
	 * @param connectionStartTimeMinute the connectionStartTimeMinute to set
	 */
	public void setConnectionStartTimeMinute(int connectionStartTimeMinute) {
		getTrace().traceOneArg(Trace.LVL4, this, (short) 17020, new Integer(connectionStartTimeMinute));
		this.connectionStartTimeMinute = connectionStartTimeMinute;
	}

	/**
	 * @return the idleTimeout
	 */
	public int getIdleTimeout() {
		return idleTimeout;
	}

	/**
	 * @param idleTimeout the idleTimeout to set
	 */
	public void setIdleTimeout(int idleTimeout) {
		getTrace().traceOneArg(Trace.LVL4, this, (short) 17021, new Integer(idleTimeout));
		this.idleTimeout = idleTimeout;
	}
	
	/**
	 * @return the manualOverride
	 */
	public int getManualOverride() {
		return manualOverride;
	}

	/**
	 * @param manualOverride the manualOverride to set
	 */
	public void setManualOverride(int manualOverride) {
		getTrace().traceOneArg(Trace.LVL4, this, (short) 17022, new Integer(manualOverride));
		this.manualOverride = manualOverride;
	}

	/**
	 * @return the manualOverrideConnectionRetryDuration
	 */
	public int getManualOverrideConnectionRetryDuration() {
		return manualOverrideConnectionRetryDuration;
	}

	/**
	 * @param manualOverrideConnectionRetryDuration the manualOverrideConnectionRetryDuration to set
	 */
	public void setManualOverrideConnectionRetryDuration(
			int manualOverrideConnectionRetryDuration) {
		getTrace().traceOneArg(Trace.LVL4, this, (short) 17023, new Integer(manualOverrideConnectionRetryDuration));
		this.manualOverrideConnectionRetryDuration = manualOverrideConnectionRetryDuration;
	}

	/**
	 * @return the manualOverrideConnectionRetryInterval
	 */
	public int getManualOverrideConnectionRetryInterval() {
		return manualOverrideConnectionRetryInterval;
	}

	/**
	 * @param manualOverrideConnectionRetryInterval the manualOverrideConnectionRetryInterval to set
	 */
	public void setManualOverrideConnectionRetryInterval(
			int manualOverrideConnectionRetryInterval) {
		getTrace().traceOneArg(Trace.LVL4, this, (short) 17024, new Integer(manualOverrideConnectionRetryInterval));
		this.manualOverrideConnectionRetryInterval = manualOverrideConnectionRetryInterval;
	}

	/**
	 * @return the manualOverrideIdleTimeout
	 */
	public int getManualOverrideIdleTimeout() {
		return manualOverrideIdleTimeout;
	}

	/**
	 * @param manualOverrideIdleTimeout the manualOverrideIdleTimeout to set
	 */
	public void setManualOverrideIdleTimeout(int manualOverrideIdleTimeout) {
		getTrace().traceOneArg(Trace.LVL4, this, (short) 17025, new Integer(manualOverrideIdleTimeout));
		this.manualOverrideIdleTimeout = manualOverrideIdleTimeout;
	}
	
	/**
	 * @return maxMessagePriority
	 */
	public int getMaxMessagePriority() {
		return maxMessagePriority;
	}

	/**
	 * @param maxMessagePriority
	 */
	public void setMaxMessagePriority(int maxMessagePriority) {
		getTrace().traceOneArg(Trace.LVL4, this, (short) 17026, new Integer(maxMessagePriority));
		// Along with the outbound message total, this value is read by
		// TransmissionControlImpl.stop() and written back after the next start(). It is the only
		// rule value that is carried over a restart.
		this.maxMessagePriority = maxMessagePriority;
	}
	
	/**
	 * @return totalNumberOfOutboundMessages
	 */
	public int getTotalNumberOfOutboundMessages() {
		return totalNumberOfOutboundMessages;
	}

	/**
	 * @param maxNumberOfMessages
	 */
	public void setTotalNumberOfOutboundMessages(int maxNumberOfMessages) {
		getTrace().traceOneArg(Trace.LVL4, this, (short) 17027, new Integer(maxNumberOfMessages));
		// The parameter name differs, but the value is stored in totalNumberOfOutboundMessages and
		// traced under that setter.
		totalNumberOfOutboundMessages = maxNumberOfMessages;
	}
	
	/**
	 * @return reconnectionInterval
	 */
	public int getReconnectionInterval() {
		return reconnectionInterval;
	}

	/**
	 * @param reconnectionInterval
	 */
	public void setReconnectionInterval(int reconnectionInterval) {
		getTrace().traceOneArg(Trace.LVL4, this, (short) 17028, new Integer(reconnectionInterval));
		this.reconnectionInterval = reconnectionInterval;
	}
	
	/**
	 * 
	 * @return Returns true if the connection to the server is physically
	 *         established.
	 */
	public boolean isPhysicallyConnected() {
		
		return isPhysicallyConnected;
	}

	/**
	 * 
	 * Called to notify of a connection status change. If the connection is
	 * established, this method is called with a true value. If the connection
	 * has broken, this method is called with a false value.
	 * 
	 * @param isConnected Boolean indicating whether the connection is established.
	 */
	public void setPhysicallyConnected(boolean isConnected) {
		getTrace().traceOneArg(Trace.LVL4, this, (short) 17029, new Boolean(isConnected));
		// Only the flag is recorded. No listener or timer is told of the change from here.
		isPhysicallyConnected = isConnected;
	}

	/**
	 * 
	 * @return Returns true if the connection to the server is logically established.
	 */
	public boolean isLogicallyConnected() {

		return isLogicallyConnected;
	}

	/**
	 * 
	 * Called to notify of a connection status change. If the connection is
	 * established, this method is called with a true value. If the connection
	 * has broken, this method is called with a false value.
	 * 
	 * @param isConnected Boolean indicating whether the connection is established.
	 */
	public void setLogicallyConnected(boolean isConnected) {
		getTrace().traceOneArg(Trace.LVL4, this, (short) 17030, new Boolean(isConnected));
		// This flag is what TransmissionControlImpl.isTransmit() reports, so it decides whether
		// messages may be sent.
		isLogicallyConnected = isConnected;
	}

	private Trace getTrace() {
		return trace;
	}

	@Override
	public String toString() {
		// The output order is not the field order: reconnectionInterval comes before
		// totalNumberOfOutboundMessages, and the logical flag comes before the physical one. The
		// last entry has no trailing comma. A fresh object prints
		// "{connectionDurationOver=-9,...,isLogicallyConnected=false,isPhysicallyConnected=false}".
		StringBuffer buffer = new StringBuffer();
		buffer.append("{");
		buffer.append("connectionDurationOver=");
		buffer.append(getConnectionDurationOver());
		buffer.append(",");
		
		buffer.append("connectionStartTimeDay=");
		buffer.append(getConnectionStartTimeDay());
		buffer.append(",");

		buffer.append("connectionStartTimeHour=");
		buffer.append(getConnectionStartTimeHour());
		buffer.append(",");

		buffer.append("connectionStartTimeMinute=");
		buffer.append(getConnectionStartTimeMinute());
		buffer.append(",");

		buffer.append("idleTimeout=");
		buffer.append(getIdleTimeout());
		buffer.append(",");
		
		buffer.append("manualOverride=");
		buffer.append(getManualOverride());
		buffer.append(",");
		
		buffer.append("manualOverrideConnectionRetryDuration=");
		buffer.append(getManualOverrideConnectionRetryDuration());
		buffer.append(",");
		
		buffer.append("manualOverrideConnectionRetryInterval=");
		buffer.append(getManualOverrideConnectionRetryInterval());
		buffer.append(",");
		
		buffer.append("manualOverrideIdleTimeout=");
		buffer.append(getManualOverrideIdleTimeout());
		buffer.append(",");
		
		buffer.append("maxMessagePriority=");
		buffer.append(getMaxMessagePriority());
		buffer.append(",");
		
		buffer.append("reconnectionInterval=");
		buffer.append(getReconnectionInterval());
		buffer.append(",");
		
		buffer.append("totalNumberOfOutboundMessages=");
		buffer.append(getTotalNumberOfOutboundMessages());
		buffer.append(",");
		
		buffer.append("isLogicallyConnected=");
		buffer.append(isLogicallyConnected());
		buffer.append(",");
		
		buffer.append("isPhysicallyConnected=");
		buffer.append(isPhysicallyConnected());

		buffer.append("}");
		
		return buffer.toString();
	}
}
