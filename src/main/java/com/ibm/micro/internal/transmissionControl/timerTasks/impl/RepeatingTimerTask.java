package com.ibm.micro.internal.transmissionControl.timerTasks.impl;

import com.ibm.micro.eventlog.common.FFDC;
import com.ibm.micro.eventlog.common.IComponentLog;
import com.ibm.micro.internal.transmissionControl.TransmissionControlAsynchronousExceptionHandler;
import com.ibm.micro.internal.transmissionControl.TransmissionControlEventHandler;
import com.ibm.micro.trace.core.Trace;

import java.util.Date;
import java.util.Timer;

/**
 * Abstract repeating timer task class
 */
public abstract class RepeatingTimerTask extends BaseTimerTask {

	/**
	 * Constructor.
	 * Used to schedule a future repeating task
	 * 
	 * @param trace for logging
	 * @param ffdc for logging
	 * @param log for logging
	 * @param timer used to scheduled all timed events
	 * @param eventHandler used to fire the scheduled event
	 * @param asynchronousExceptionHandler used to handle asynchronous exceptions fired during the event
	 */
	public RepeatingTimerTask(Trace trace, 
			FFDC ffdc,
			IComponentLog log,
			Timer timer,
			TransmissionControlEventHandler eventHandler,
			TransmissionControlAsynchronousExceptionHandler asynchronousExceptionHandler) {

		super(trace, ffdc, log, timer, eventHandler, asynchronousExceptionHandler);
	}

	/**
	 * Schedule the future event
	 * 
	 * @param firstTime is the first time at which the task is to be executed
	 * @param period is the time between successive executions of the task
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 */
	protected void schedule(Date firstTime, long period)
	throws IllegalArgumentException, IllegalStateException {
		
		// Fixed rate: each run is timed from firstTime, not from the end of the previous run, so a
		// late or past start yields quick catch-up runs. A period of zero or less throws
		// IllegalArgumentException. A task already scheduled or cancelled throws
		// IllegalStateException.
		timer.scheduleAtFixedRate(this, firstTime, period);
	}
}
