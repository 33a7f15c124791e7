package com.ibm.micro.internal.transmissionControl.rules.impl;

import com.ibm.micro.eventlog.common.FFDC;
import com.ibm.micro.eventlog.common.IComponentLog;
import com.ibm.micro.internal.transmissionControl.component.State;
import com.ibm.micro.trace.core.Trace;

/**
 * Implements a connection rule which controls the connection based on the
 * volume of messages to transmit.
 * <p>
 * When the number of messages to transmit reaches the high watermark the
 * connection is suggested.
 * <p>
 * When the number of messages to transmit reaches the low watermark the 
 * disconnection is suggested.
 */
public class MessageVolumeConnectionRule extends ConnectionRule {

	/**
	 * The high watermark
	 */
	private int highWatermark;

	/**
	 * The low watermark
	 */
	private int lowWatermark;

	/**
	 * Constructor.
	 * 
	 * @param trace
	 * @param ffdc
	 * @param log
	 * @param connectionRetryInterval
	 * @param connectionRetryDuration
	 * @param highWatermark
	 * @param lowWatermark
	 */
	public MessageVolumeConnectionRule(Trace trace, FFDC ffdc, IComponentLog log, int connectionRetryInterval, int connectionRetryDuration, int highWatermark, int lowWatermark) {
		super(trace, ffdc, log, connectionRetryInterval, connectionRetryDuration);

		this.highWatermark = highWatermark;
		this.lowWatermark = lowWatermark;
	}

	/**
	 * @see com.ibm.micro.internal.transmissionControl.rules.impl.ConnectionRule#isConnected(com.ibm.micro.internal.transmissionControl.component.State)
	 */
	public boolean isConnected(State state) {
		// The state is not read, so this rule reports connected for any state. Its start and stop
		// decisions come from wantToStart and wantToStop.
		return true;
	}

	/**
	 * @see com.ibm.micro.internal.transmissionControl.rules.impl.ConnectionRule#wantToStart(com.ibm.micro.internal.transmissionControl.component.State)
	 */
	protected boolean wantToStart(State state) {
		// Inclusive: with a high watermark of 100, exactly 100 outbound messages suggests a
		// connection.
		return RuleMatcher.isMessageVolumeAtOrAboveHighWatermark(state, highWatermark);
	}

	/**
	 * @see com.ibm.micro.internal.transmissionControl.rules.impl.ConnectionRule#wantToStop(com.ibm.micro.internal.transmissionControl.component.State)
	 */
	protected boolean wantToStop(State state) {
		// Also inclusive. With high 100 and low 10, volumes from 11 to 99 suggest neither a start
		// nor a stop.
		return RuleMatcher.isMessageVolumeAtOrBelowLowWatermark(state, lowWatermark);
	}
}
