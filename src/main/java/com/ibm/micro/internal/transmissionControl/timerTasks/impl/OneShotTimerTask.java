package com.ibm.micro.internal.transmissionControl.timerTasks.impl;

import com.ibm.micro.eventlog.common.FFDC;
import com.ibm.micro.eventlog.common.IComponentLog;
import com.ibm.micro.internal.transmissionControl.TransmissionControlAsynchronousExceptionHandler;
import com.ibm.micro.internal.transmissionControl.TransmissionControlEventHandler;
import com.ibm.micro.trace.core.Trace;

import java.util.Timer;

/**
 *
 * Abstract one shot timer task class
 */
public abstract class OneShotTimerTask extends BaseTimerTask {

	/**
	 * Constructor.
	 * Used to schedule a one shot future event
	 * 
	 * @param trace for logging
	 * @param ffdc for logging
	 * @param log for logging
	 * @param timer used to scheduled all timed events
	 * @param eventHandler used to fire the scheduled event
	 * @param asynchronousExceptionHandler used to handle asynchronous exceptions fired during the event
	 */
	public OneShotTimerTask(Trace trace, 
			FFDC ffdc,
			IComponentLog log,
			Timer timer,
			TransmissionControlEventHandler eventHandler,
			TransmissionControlAsynchronousExceptionHandler asynchronousExceptionHandler) {

		super(trace, ffdc, log, timer, eventHandler, asynchronousExceptionHandler);

	}

	/**
	 * Schedule the future event
	 * @param delay is the delay in milliseconds before task is to be executed
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 */
	protected void schedule(long delay)
	throws IllegalArgumentException, IllegalStateException {
		getTrace().traceOneArg(Trace.LVL3,
				this,
				(short) 17083,
				new Long(delay));
		// A negative delay throws IllegalArgumentException. A task already scheduled or cancelled,
		// or a cancelled timer, throws IllegalStateException. A zero delay runs the task as soon
		// as the timer thread is free. The task runs once and must be replaced to fire again.
		timer.schedule(this, delay);
	}
}
