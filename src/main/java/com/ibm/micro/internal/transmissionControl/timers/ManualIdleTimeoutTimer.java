/*
 * Wraps a single idle-timeout task at index 0 whose timeout is given each time it is scheduled
 * instead of being recorded beforehand; startup creates the task and its slot on every start.
 */
package com.ibm.micro.internal.transmissionControl.timers;

import com.ibm.micro.internal.transmissionControl.TransmissionControlException;
import com.ibm.micro.internal.transmissionControl.timerTasks.impl.IdleTimeoutTimerTask;
import com.ibm.micro.trace.core.Trace;

public class ManualIdleTimeoutTimer
	extends BaseTimers {
	
	public void cancelTimer() throws TransmissionControlException {
		checkInitialised();

		getTrace().traceNoArgs(Trace.LVL3, this, (short) 17066);
				
		checkStarted();
		
		// The cancelled task is replaced by a new one so the next scheduleTimer has an unused task
		// to schedule.
		if(isScheduled(0)) {		
			getTimerTask(0).cancel();		
			setTimerTask(0, new IdleTimeoutTimerTask(trace, ffdc, log, timer, this, asynchronousExceptionHandler));		
			setScheduled(0, false);
		}
	}

	public void scheduleTimer(int idleTimeout) throws TransmissionControlException {
		checkInitialised();
		
		getTrace().traceOneArg(Trace.LVL3, this, (short) 17067, new Integer(idleTimeout));

		checkStarted();

		// Rescheduling while pending cancels first, so only one task is ever outstanding.
		if(isScheduled(0)) {
			cancelTimer();
		}
		
		((IdleTimeoutTimerTask)getTimerTask(0)).schedule(idleTimeout);

		setScheduled(0, true);
	}

	protected void startup() {
		addTimerTask(new IdleTimeoutTimerTask(trace, ffdc, log, timer, this, asynchronousExceptionHandler));
		addScheduledState();
	}
}
