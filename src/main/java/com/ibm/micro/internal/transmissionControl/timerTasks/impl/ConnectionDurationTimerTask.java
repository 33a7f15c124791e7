package com.ibm.micro.internal.transmissionControl.timerTasks.impl;

import com.ibm.micro.eventlog.common.FFDC;
import com.ibm.micro.eventlog.common.IComponentLog;
import com.ibm.micro.internal.transmissionControl.Constants;
import com.ibm.micro.internal.transmissionControl.TransmissionControlAsynchronousExceptionHandler;
import com.ibm.micro.internal.transmissionControl.TransmissionControlEventHandler;
import com.ibm.micro.internal.transmissionControl.events.TimerConnectionDurationOverEvent;
import com.ibm.micro.internal.transmissionControl.events.impl.TimerConnectionDurationOverEventImpl;
import com.ibm.micro.trace.core.Trace;

import java.util.Timer;

public class ConnectionDurationTimerTask extends OneShotTimerTask {

	/**
	 * A long, so seconds*1000 is computed in long arithmetic and cannot overflow int; 30 seconds
	 * become 30000 milliseconds.
	 */
	private static long MILLISECONDS_IN_CONNECTION_DURATION = 1000L; // Turn seconds into milliseconds

	int connectionDuration;

	/**
	 * Constructor
	 * 
	 * @param trace
	 * @param ffdc
	 * @param log
	 * @param timer
	 * @param eventHandler
	 * @param asynchronousExceptionHandler
	 * @param connectionDuration
	 */
	public ConnectionDurationTimerTask(Trace trace, 
			FFDC ffdc,
			IComponentLog log,
			Timer timer,
			TransmissionControlEventHandler eventHandler,
			TransmissionControlAsynchronousExceptionHandler asynchronousExceptionHandler,
			int connectionDuration) {

		super(trace, ffdc, log, timer, eventHandler, asynchronousExceptionHandler);

		getTrace().traceOneArg(Trace.MIN, 
				this, 
				(short) 17071,
				new Integer(connectionDuration));

		this.connectionDuration = connectionDuration;

	}

	/**
	 * @see java.util.TimerTask#cancel()
	 */
	public boolean cancel() {
		// Returns false if the task already ran or was never scheduled, as TimerTask.cancel does.
		getTrace().traceOneArg(Trace.LVL3,
				this,
				(short) 17072,
				new Integer(connectionDuration));
		return super.cancel();
	}

	/* (non-Javadoc)
	 * @see java.util.TimerTask#run()
	 * 
	 * Fire the connection duration over timer event
	 */
	public void run() {
		getTrace().traceOneArg(Trace.LVL3,
				this,
				(short) 17073,
				new Integer(connectionDuration));

		// The event carries the configured duration in seconds, not milliseconds.
		TimerConnectionDurationOverEvent event = new TimerConnectionDurationOverEventImpl(connectionDuration);
		fireEvent(event);
	}

	/**
	 * Schedule the connection duration over event
	 * 
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 */
	public void schedule() throws IllegalArgumentException, IllegalStateException {
		getTrace().traceOneArg(Trace.LVL3,
				this,
				(short) 17074,
				new Integer(connectionDuration));

		// A duration of -1 means the connection is never ended by this timer
		if( Constants.CONNECTION_DURATION_NONE != connectionDuration) {
			// Any negative value other than -1 gives a negative delay, which Timer.schedule
			// rejects with IllegalArgumentException. A task can be scheduled only once, so a
			// second call throws IllegalStateException.
			super.schedule(connectionDuration*MILLISECONDS_IN_CONNECTION_DURATION);
		}
	}
}
