/*
 * Runs a set of reconnection-interval tasks that are scheduled and cancelled together, tracked by
 * one shared flag at index 0. Intervals are recorded with addTimer before start. startup builds
 * one task per interval and schedules them all at once.
 */
package com.ibm.micro.internal.transmissionControl.timers;

import com.ibm.micro.internal.transmissionControl.TransmissionControlException;
import com.ibm.micro.internal.transmissionControl.timerTasks.impl.ReconnectionIntervalTimerTask;
import com.ibm.micro.trace.core.Trace;

import java.util.Iterator;

public class ReconnectionIntervalTimers
	extends BaseTimers {

	public void addTimer(int reconnectionInterval) throws TransmissionControlException {
		checkInitialised();
		Integer requestedInterval = new Integer(reconnectionInterval);
		
		getTrace().traceOneArg(
			Trace.LVL3,
			this,
			(short) 17068,
			requestedInterval);
		
		requestedTimes.add(requestedInterval);
	}
	
	public void cancelTimers() throws TransmissionControlException {
		checkInitialised();
		
		getTrace().traceNoArgs(
			Trace.LVL3,
			this,
			(short) 17069);

		checkStarted();
				
		// The single flag covers the whole set, so each task is cancelled and replaced by a fresh
		// one with the same interval, ready to be scheduled again.
		if(isScheduled(0)) {
			for(int i = 0; i < getTimerTasksSize(); i++) {
				ReconnectionIntervalTimerTask reconnectionIntervalTimerTask = (ReconnectionIntervalTimerTask)getTimerTask(i);
				reconnectionIntervalTimerTask.cancel();
				
				int reconnectionInterval = ((Integer)requestedTimes.get(i)).intValue();
						
				setTimerTask(i, new ReconnectionIntervalTimerTask(trace, ffdc, log, timer, this, asynchronousExceptionHandler, reconnectionInterval));
			}
			
			setScheduled(0, false);
		}
	}
	
	public void scheduleTimers() throws TransmissionControlException {
		checkInitialised();
		
		getTrace().traceNoArgs(
			Trace.LVL3,
			this,
			(short) 17070);

		checkStarted();

		// Cancelling first swaps in unused tasks, so the loop below never schedules a task twice.
		if(isScheduled(0)) {
			cancelTimers();
		}

		for(int i = 0; i < getTimerTasksSize(); i++) {
			ReconnectionIntervalTimerTask reconnectionIntervalTimerTask = (ReconnectionIntervalTimerTask)getTimerTask(i);
			reconnectionIntervalTimerTask.schedule();
		}

		setScheduled(0, true);
	}
	
	protected void startup() throws TransmissionControlException {
		Iterator iter = requestedTimes.iterator();
		
		while(iter.hasNext()) {
			int reconnectionInterval = ((Integer)iter.next()).intValue();
			addTimerTask(new ReconnectionIntervalTimerTask(trace, ffdc, log, timer, this, asynchronousExceptionHandler, reconnectionInterval));
		}
		
		// One slot for the whole set, not one per interval.
		addScheduledState();

		// Set here because scheduleTimers calls checkStarted and would throw otherwise; start sets
		// it again afterwards.
		isStarted = true;

		scheduleTimers();
	}
}
