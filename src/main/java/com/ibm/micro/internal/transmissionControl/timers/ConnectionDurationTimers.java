/*
 * Manages connection-duration timers addressed by id. addTimer records a duration in seconds and
 * returns its index as the id. startup builds one ConnectionDurationTimerTask per recorded
 * duration on the new Timer, and scheduleTimer and cancelTimer act on the task at that index. The
 * id indexes requestedTimes, scheduledStates and the task list in parallel. Timers may be added
 * before start, but scheduling and cancelling need the object to be started.
 */
package com.ibm.micro.internal.transmissionControl.timers;

import com.ibm.micro.internal.transmissionControl.TransmissionControlException;
import com.ibm.micro.internal.transmissionControl.exceptions.TimerIndexOutOfBoundsException;
import com.ibm.micro.internal.transmissionControl.timerTasks.impl.ConnectionDurationTimerTask;
import com.ibm.micro.trace.core.Trace;

import java.util.Iterator;

public class ConnectionDurationTimers
	extends BaseTimers {
	
	/**
	 * The id is the list size before adding, so the first timer gets 0 and the next 1. A timer
	 * added after start gets no task until the next start, and getIndex rejects its id until then.
	 */
	public Object addTimer(int seconds) throws TransmissionControlException {
		checkInitialised();
		
		Integer connectionDuration = new Integer(seconds);
		Object timerId = new Integer(requestedTimes.size());
		
		getTrace().traceTwoArgs(
			Trace.LVL3,
			this,
			(short) 17049,
			connectionDuration,
			timerId);
		
		requestedTimes.add(connectionDuration);
		addScheduledState();
		
		return timerId;
	}
		
	public void cancelTimer(Object connectionDurationTimerId) throws TransmissionControlException {		
		checkInitialised();
		
		getTrace().traceOneArg(
			Trace.LVL3,
			this,
			(short) 17050,
			connectionDurationTimerId);

		checkStarted();
			
		int index = getIndex(connectionDurationTimerId);

		cancelTimer(index);
	}
	
	public void scheduleTimer(Object connectionDurationTimerId) throws TransmissionControlException {
		checkInitialised();
		
		getTrace().traceOneArg(
			Trace.LVL3,
			this,
			(short) 17051,
			connectionDurationTimerId);

		checkStarted();

		int index = getIndex(connectionDurationTimerId);
		
		// Rescheduling an already scheduled timer first cancels it, which also swaps in a fresh
		// task, so scheduling always starts from an unused task.
		if(isScheduled(index)) {
			cancelTimer(index);
		}
		
		ConnectionDurationTimerTask connectionDurationTimerTask = (ConnectionDurationTimerTask)getTimerTask(index);
		connectionDurationTimerTask.schedule();
		
		setScheduled(index, true);
	}
	
	/**
	 * Does nothing for an unscheduled slot. A cancelled task is not reused: a new task is built
	 * from the same requested duration and the current Timer and stored at the index, ready for
	 * the next scheduleTimer.
	 */
	private void cancelTimer(int index) {
		if(isScheduled(index)) {				
			ConnectionDurationTimerTask connectionDurationTimerTask = (ConnectionDurationTimerTask)getTimerTask(index);
			connectionDurationTimerTask.cancel();
			
			int connectionDuration = ((Integer)requestedTimes.get(index)).intValue();
			
			setTimerTask(index, new ConnectionDurationTimerTask(trace, ffdc, log, timer, this, asynchronousExceptionHandler, connectionDuration));
			setScheduled(index, false);
		}
	}
	
	/**
	 * The id must be an Integer returned by addTimer. Each list is checked on its own because
	 * tasks exist only from startup on, so an id can be within requestedTimes and scheduledStates
	 * but still have no task.
	 */
	private int getIndex(Object connectionDurationTimerId) throws TransmissionControlException {
		int index = ((Integer)connectionDurationTimerId).intValue();

		if(index < 0) {
			getTrace().traceOneArg(
				Trace.MIN,
				this,
				(short) 17052,
				connectionDurationTimerId);

			throw new TimerIndexOutOfBoundsException(index);
		}

  		if(index >= requestedTimes.size()) {
			getTrace().traceTwoArgs(
				Trace.MIN,
				this,
				(short) 17053,
				connectionDurationTimerId,
				new Integer(requestedTimes.size()));

			throw new TimerIndexOutOfBoundsException(index);
		}

  		if(index >= scheduledStates.size()) {
  			getTrace().traceTwoArgs(
  				Trace.MIN,
  				this,
  				(short) 17054,
  				connectionDurationTimerId,
  				new Integer(scheduledStates.size()));

  			throw new TimerIndexOutOfBoundsException(index);
  		}

  		if(index >= getTimerTasksSize()) {
  			getTrace().traceTwoArgs(
  				Trace.MIN,
  				this,
  				(short) 17055,
  				connectionDurationTimerId,
  				new Integer(getTimerTasksSize()));

  			throw new TimerIndexOutOfBoundsException(index);
  		}
  		
  		return index;
	}
	
	protected void startup() {
		Iterator iter = requestedTimes.iterator();
		
		while(iter.hasNext()) {
			int connectionDuration = ((Integer)iter.next()).intValue();
			addTimerTask(new ConnectionDurationTimerTask(trace, ffdc, log, timer, this, asynchronousExceptionHandler, connectionDuration));
		}

		// Slots keep their count across start; this clears each flag so all new tasks begin
		// unscheduled.
		for(int i = 0; i < scheduledStates.size(); i++) {
			setScheduled(i, false);
		}
	}
}
