/*
 * One-shot timer task that waits a number of minutes, then builds a reconnection-interval event
 * carrying that count and passes it to fireEvent, which routes any TransmissionControlException to
 * the asynchronous exception handler. schedule turns the minutes into a millisecond delay on the
 * shared Timer, and an interval of -2 schedules nothing.
 */
package com.ibm.micro.internal.transmissionControl.timerTasks.impl;

import com.ibm.micro.eventlog.common.FFDC;
import com.ibm.micro.eventlog.common.IComponentLog;
import com.ibm.micro.internal.transmissionControl.TransmissionControlAsynchronousExceptionHandler;
import com.ibm.micro.internal.transmissionControl.TransmissionControlEventHandler;
import com.ibm.micro.internal.transmissionControl.events.TimerReconnectionIntervalEvent;
import com.ibm.micro.internal.transmissionControl.events.impl.TimerReconnectionIntervalEventImpl;
import com.ibm.micro.trace.core.Trace;

import java.util.Timer;

public class ReconnectionIntervalTimerTask extends OneShotTimerTask {

	private static long SECONDS_IN_RECONNECTION_INTERVAL = 60L;
	/**
	 * 60 * 1000 gives 60000 milliseconds per minute, so an interval of 5 becomes a delay of
	 * 300000.
	 */
	private static long MILLISECONDS_IN_RECONNECTION_INTERVAL = SECONDS_IN_RECONNECTION_INTERVAL * 1000L;

	int reconnectionInterval;

	/**
	 * Constructor
	 * 
	 * @param trace
	 * @param ffdc
	 * @param log
	 * @param timer
	 * @param eventHandler
	 * @param asynchronousExceptionHandler
	 * @param reconnectionInterval
	 */
	public ReconnectionIntervalTimerTask(Trace trace, 
			FFDC ffdc,
			IComponentLog log,
			Timer timer,
			TransmissionControlEventHandler eventHandler,
			TransmissionControlAsynchronousExceptionHandler asynchronousExceptionHandler,
			int reconnectionInterval) {

		super(trace, ffdc, log, timer, eventHandler, asynchronousExceptionHandler);

		this.reconnectionInterval = reconnectionInterval;

		getTrace().traceOneArg(Trace.MIN, 
				this, 
				(short) 17084,
				new Integer(reconnectionInterval));
	}

	/* (non-Javadoc)
	 * @see java.util.TimerTask#run()
	 */
	public void run() {
		getTrace().traceOneArg(Trace.LVL3,
				this,
				(short) 17085,
				new Integer(reconnectionInterval));

		// The event carries the configured minute count, not the time actually elapsed.
		TimerReconnectionIntervalEvent event = new TimerReconnectionIntervalEventImpl(reconnectionInterval);
		fireEvent(event);
	}

	/**
	 * Schedule the event
	 */
	public void schedule() throws IllegalArgumentException, IllegalStateException {
		getTrace().traceOneArg(Trace.LVL3,
				this,
				(short) 17086,
				new Integer(reconnectionInterval));

		// An interval of -2 means no reconnection is scheduled
		if(-2 != reconnectionInterval) {
			// The long constant makes the product long, so large minute counts do not overflow
			// int; Timer throws IllegalArgumentException for a negative delay.
			super.schedule(reconnectionInterval*MILLISECONDS_IN_RECONNECTION_INTERVAL);
		}
	}
}
