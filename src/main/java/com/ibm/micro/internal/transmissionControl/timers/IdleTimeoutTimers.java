/*
 * Manages idle-timeout timers that are restarted together. addTimer records a timeout in seconds
 * and returns its index as an id. startup builds one IdleTimeoutTimerTask per timeout, and
 * scheduleTimers cancels and reschedules all of them at once. cancelTimer and cancelTimers stop
 * one timer or all of them. The id indexes requestedTimes, scheduledStates and the task list in
 * parallel, and every call except addTimer needs the object to be started.
 */
package com.ibm.micro.internal.transmissionControl.timers;

import com.ibm.micro.internal.transmissionControl.TransmissionControlException;
import com.ibm.micro.internal.transmissionControl.exceptions.TimerIndexOutOfBoundsException;
import com.ibm.micro.internal.transmissionControl.timerTasks.impl.IdleTimeoutTimerTask;
import com.ibm.micro.trace.core.Trace;

import java.util.Iterator;

public class IdleTimeoutTimers
	extends BaseTimers {
	
	/**
	 * Ids count up from 0 in the order timers are added; a timer added after start gets no task
	 * until the next start.
	 */
	public Object addTimer(int seconds) throws TransmissionControlException {
		checkInitialised();
		
		Integer idleTimeout = new Integer(seconds);
		Object timerId = new Integer(requestedTimes.size());
		
		getTrace().traceTwoArgs(
			Trace.LVL3,
			this,
			(short) 17058,
			idleTimeout,
			timerId);
		
		requestedTimes.add(idleTimeout);
		addScheduledState();
		
		return timerId;
	}
	
	public void cancelTimer(Object idleTimeoutTimerId) throws TransmissionControlException {
		checkInitialised();
		
		getTrace().traceOneArg(
			Trace.LVL3,
			this,
			(short) 17059,
			idleTimeoutTimerId);

		checkStarted();

		int index = getIndex(idleTimeoutTimerId);

		cancelTimer(index);
	}
	
	public void cancelTimers() throws TransmissionControlException {
		checkInitialised();
		
		getTrace().traceNoArgs(
			Trace.LVL3,
			this,
			(short) 17060);

		checkStarted();

		// Loops over requestedTimes; cancelTimer does nothing for unscheduled slots, so calling
		// this when nothing is scheduled changes nothing.
		for(int index = 0; index < requestedTimes.size(); index++) {
			cancelTimer(index);
		}
	}

	public void scheduleTimers() throws TransmissionControlException {
		checkInitialised();
		
		getTrace().traceNoArgs(
			Trace.LVL3,
			this,
			(short) 17061);

		checkStarted();

		// After this every slot is unscheduled and holds a fresh task, so the loop below schedules
		// all tasks anew rather than leaving earlier ones running.
		cancelTimers();

		for(int index = 0; index < scheduledStates.size(); index++) {
			if(!isScheduled(index)) {
				IdleTimeoutTimerTask idleTimeoutTimerTask = (IdleTimeoutTimerTask)getTimerTask(index);
				idleTimeoutTimerTask.schedule();

				setScheduled(index, true);
			}
		}
	}
	
	/**
	 * A cancelled task is replaced by a new one built from the same timeout and the current Timer,
	 * so the slot can be scheduled again.
	 */
	private void cancelTimer(int index) {
		if(isScheduled(index)) {		
			IdleTimeoutTimerTask idleTimeoutTimerTask = (IdleTimeoutTimerTask)getTimerTask(index);
			idleTimeoutTimerTask.cancel();
			
			int idleTimeout = ((Integer)requestedTimes.get(index)).intValue();
			
			setTimerTask(index, new IdleTimeoutTimerTask(trace, ffdc, log, timer, this, asynchronousExceptionHandler, idleTimeout));		
			setScheduled(index, false);
		}		
	}

	/**
	 * Checks each list on its own. An id from addTimer called after start lies within
	 * requestedTimes and scheduledStates but has no task yet, so it is rejected here.
	 */
	private int getIndex(Object idleTimeoutTimerId) throws TransmissionControlException {
		int index = ((Integer)idleTimeoutTimerId).intValue();

		if(index < 0) {
			getTrace().traceOneArg(
				Trace.MIN,
				this,
				(short) 17062,
				idleTimeoutTimerId);

			throw new TimerIndexOutOfBoundsException(index);
		}

  		if(index >= requestedTimes.size()) {
			getTrace().traceTwoArgs(
				Trace.MIN,
				this,
				(short) 17063,
				idleTimeoutTimerId,
				new Integer(requestedTimes.size()));

			throw new TimerIndexOutOfBoundsException(index);
		}

  		if(index >= scheduledStates.size()) {
  			getTrace().traceTwoArgs(
  				Trace.MIN,
  				this,
  				(short) 17064,
  				idleTimeoutTimerId,
  				new Integer(scheduledStates.size()));

  			throw new TimerIndexOutOfBoundsException(index);
  		}

  		if(index >= getTimerTasksSize()) {
  			getTrace().traceTwoArgs(
  				Trace.MIN,
  				this,
  				(short) 17065,
  				idleTimeoutTimerId,
  				new Integer(getTimerTasksSize()));

  			throw new TimerIndexOutOfBoundsException(index);
  		}
  		
  		return index;
	}
	
	protected void startup() {
		Iterator iter = requestedTimes.iterator();
		
		while(iter.hasNext()) {
			int idleTimeout = ((Integer)iter.next()).intValue();
			addTimerTask(new IdleTimeoutTimerTask(trace, ffdc, log, timer, this, asynchronousExceptionHandler, idleTimeout));
		}

		for(int i = 0; i < scheduledStates.size(); i++) {
			setScheduled(i, false);
		}
	}
}
