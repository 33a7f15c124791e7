package com.ibm.micro.internal.transmissionControl.timerTasks.impl;

import com.ibm.micro.eventlog.common.FFDC;
import com.ibm.micro.eventlog.common.IComponentLog;
import com.ibm.micro.internal.transmissionControl.TransmissionControlAsynchronousExceptionHandler;
import com.ibm.micro.internal.transmissionControl.TransmissionControlEventHandler;
import com.ibm.micro.internal.transmissionControl.TransmissionControlException;
import com.ibm.micro.internal.transmissionControl.events.TimerEvent;
import com.ibm.micro.trace.core.Trace;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Abstract base timer task class
 */
public abstract class BaseTimerTask extends TimerTask {

	/**
	 * Logging
	 */
	protected Trace trace = null;
	protected FFDC ffdc = null;
	protected IComponentLog log = null;

	/**
	 * Used to schedule the timer tasks event
	 */
	Timer timer = null;

	/**
	 * Called to fire the scheduled event
	 */
	TransmissionControlEventHandler eventHandler = null;

	/**
	 * Used to handle asynchronous exceptions
	 */
	TransmissionControlAsynchronousExceptionHandler asynchronousExceptionHandler = null;

	/**
	 * Constructor.
	 * 
	 * @param trace for logging
	 * @param ffdc for logging
	 * @param log for logging
	 * @param timer used to scheduled all timed events
	 * @param eventHandler used to fire the scheduled event
	 * @param asynchronousExceptionHandler used to handle asynchronous exceptions fired during the event
	 */
	public BaseTimerTask(Trace trace,
			FFDC ffdc,
			IComponentLog log,
			Timer timer,
			TransmissionControlEventHandler eventHandler,
			TransmissionControlAsynchronousExceptionHandler asynchronousExceptionHandler) {

		// Trace and FFDC
		this.trace = trace;
		this.ffdc = ffdc;
		this.log = log;

		// The timer for scheduling all future events
		this.timer = timer;

		// The event handler
		this.eventHandler = eventHandler;

		// The asynchronous exception handler
		this.asynchronousExceptionHandler = asynchronousExceptionHandler;
	}

	/**
	 * Setup the event handler
	 * 
	 * @param eventHandler
	 */
	public void setEventHandler(TransmissionControlEventHandler eventHandler) {
		// Takes effect for events fired after this call, including those of tasks already
		// scheduled.
		this.eventHandler = eventHandler;
	}

	/**
	 * Fire the event
	 */
	protected void fireEvent(TimerEvent event) {
		// Runs on the Timer's thread, and eventHandler is read at fire time. Only
		// TransmissionControlException reaches the asynchronous handler. An unchecked exception
		// leaves run(), and java.util.Timer then stops its thread, which ends every task on that
		// shared timer.
		try {
			// Fire the timer event
			eventHandler.handleEvent(event);
		} catch (TransmissionControlException e) {
			// Catch any exceptions fired
			asynchronousExceptionHandler.handleAsynchronousTransmissionControlException(e);
		}
	}

	/**
	 * Return the trace
	 * @return The trace
	 */
	protected Trace getTrace() {
		return trace;
	}
}
