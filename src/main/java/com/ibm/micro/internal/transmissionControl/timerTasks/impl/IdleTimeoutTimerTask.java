package com.ibm.micro.internal.transmissionControl.timerTasks.impl;

import com.ibm.micro.eventlog.common.FFDC;
import com.ibm.micro.eventlog.common.IComponentLog;
import com.ibm.micro.internal.transmissionControl.Constants;
import com.ibm.micro.internal.transmissionControl.TransmissionControlAsynchronousExceptionHandler;
import com.ibm.micro.internal.transmissionControl.TransmissionControlEventHandler;
import com.ibm.micro.internal.transmissionControl.events.TimerIdleTimeoutEvent;
import com.ibm.micro.internal.transmissionControl.events.impl.TimerIdleTimeoutEventImpl;
import com.ibm.micro.trace.core.Trace;

import java.util.Timer;

/**
 * Timer task for idle timeout.
 *
 */
public class IdleTimeoutTimerTask extends OneShotTimerTask {

	/**
	 * A long, so idleTimeout*1000 is computed in long arithmetic; 45 seconds become 45000
	 * milliseconds.
	 */
	private static long MILLISECONDS_IN_IDLE_TIMEOUT = 1000L; //Turn seconds into milliseconds

	//The amount of time to wait without activity, on this thread, before the control returns to the Connection Rule
	int idleTimeout;

	/**
	 * Constructor
	 * 
	 * @param trace
	 * @param ffdc
	 * @param log
	 * @param timer
	 * @param eventHandler
	 * @param asynchronousExceptionHandler
	 * @param idleTimeout
	 */
	public IdleTimeoutTimerTask(Trace trace,
			FFDC ffdc,
			IComponentLog log,
			Timer timer,
			TransmissionControlEventHandler eventHandler,
			TransmissionControlAsynchronousExceptionHandler asynchronousExceptionHandler,
			int idleTimeout) {

		super(trace, ffdc, log, timer, eventHandler, asynchronousExceptionHandler);

		this.idleTimeout = idleTimeout;

		getTrace().traceOneArg(Trace.MIN, 
				this, 
				(short) 17077,
				new Integer(idleTimeout));
	}

	/**
	 * Constructor
	 * 
	 * @param trace
	 * @param ffdc
	 * @param log
	 * @param timer
	 * @param eventHandler
	 * @param asynchronousExceptionHandler
	 */
	public IdleTimeoutTimerTask(Trace trace, 
			FFDC ffdc,
			IComponentLog log,
			Timer timer,
			TransmissionControlEventHandler eventHandler,
			TransmissionControlAsynchronousExceptionHandler asynchronousExceptionHandler) {

		super(trace, ffdc, log, timer, eventHandler, asynchronousExceptionHandler);

		// There is no point in defaulting to anything so assume that the rule
		// will call schedule(idleTimeout)
		this.idleTimeout = idleTimeout;

		getTrace().traceNoArgs(Trace.MIN, 
				this, 
				(short) 17078);
	}

	/* (non-Javadoc)
	 * @see java.util.TimerTask#run()
	 */
	public void run() {
		getTrace().traceOneArg(Trace.MIN,
				this,
				(short) 17079,
				new Integer(idleTimeout));

		// The event carries the timeout in seconds.
		TimerIdleTimeoutEvent event = new TimerIdleTimeoutEventImpl(idleTimeout);
		fireEvent(event);
	}

	/**
	 * Set the timer
	 * 
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 */
	public void schedule() throws IllegalArgumentException, IllegalStateException {
		// -1 disables the timeout: nothing is scheduled and run() never fires for this task.
		if (Constants.IDLE_TIMEOUT_NEVER == idleTimeout) {
			getTrace().traceNoArgs(Trace.LVL3,
					this,
					(short) 17080);
		}
		else if(0 == idleTimeout) {
			// This is an idle timeout of zero -> the timer has already "timed out" when scheduled,
			// so the event is fired immediately.
			getTrace().traceOneArg(Trace.LVL3,
					this,
					(short) 17081,
					new Integer(idleTimeout));
			super.schedule(0);
		}
		else{
			getTrace().traceOneArg(Trace.LVL3,
					this,
					(short) 17082,
					new Integer(idleTimeout));
			// Any other negative value becomes a negative delay, and Timer.schedule throws
			// IllegalArgumentException.
			super.schedule(idleTimeout*MILLISECONDS_IN_IDLE_TIMEOUT);
		}
	}

	/**
	 *  Set the timer when a manual start connection is given
	 * 
	 * @param manualIdleTimeout
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 */
	public void schedule(int manualIdleTimeout) throws IllegalArgumentException, IllegalStateException {
		// Stored before scheduling so the fired event carries the manual timeout. A TimerTask can
		// be scheduled only once, so calling this on a task already scheduled or cancelled throws
		// IllegalStateException, after idleTimeout has already been overwritten.
		this.idleTimeout = manualIdleTimeout;
		schedule();
	}
}
