/*
 * Holds the shared lifecycle for a family of timer sets. Callers register requested times, call
 * initialise, set an event handler and then start. Start builds a fresh java.util.Timer and lets
 * the subclass's startup create its tasks. In the subclasses that hand out timer ids, three
 * parallel lists share one index per timer: requestedTimes keeps what was asked for, timerTasks
 * the live task objects, and scheduledStates whether each task is pending. Events come in through
 * handleEvent and are passed on only while started. stop cancels everything and discards the
 * requested times.
 */
package com.ibm.micro.internal.transmissionControl.timers;

import com.ibm.micro.eventlog.common.FFDC;
import com.ibm.micro.eventlog.common.IComponentLog;
import com.ibm.micro.internal.transmissionControl.TransmissionControlAsynchronousExceptionHandler;
import com.ibm.micro.internal.transmissionControl.TransmissionControlEventHandler;
import com.ibm.micro.internal.transmissionControl.TransmissionControlException;
import com.ibm.micro.internal.transmissionControl.events.TransmissionControlEvent;
import com.ibm.micro.internal.transmissionControl.exceptions.ObjectNotStartedException;
import com.ibm.micro.internal.transmissionControl.exceptions.ObjectUninitialisedException;
import com.ibm.micro.internal.transmissionControl.exceptions.TransmissionControlEventHandlerMissingException;
import com.ibm.micro.internal.transmissionControl.timerTasks.impl.BaseTimerTask;
import com.ibm.micro.trace.core.Trace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;

public abstract class BaseTimers
	implements TransmissionControlEventHandler {

	protected Trace trace = null;
	protected FFDC ffdc = null;
	protected IComponentLog log = null;
	
	protected TransmissionControlAsynchronousExceptionHandler asynchronousExceptionHandler = null;

	private TransmissionControlEventHandler eventHandler = null;

	private boolean isHandled = false;
	private boolean isInitialised = false;

	protected boolean isStarted = false;

	protected Timer timer;

	private ArrayList timerTasks = new ArrayList();
	protected ArrayList requestedTimes = new ArrayList();
	protected ArrayList scheduledStates = new ArrayList();
	
	/**
	 * Traces when bit 8 of the trace level is set, then forwards the event to the registered
	 * handler. Events arriving before start or after stop are dropped rather than passed on.
	 */
	public final void handleEvent(TransmissionControlEvent event) throws TransmissionControlException {
		if(0 != (getTrace().getTraceLevel() & 8)) {
			getTrace().traceTwoArgs(
				Trace.LVL3,
				this,
				(short) 17046,
				event.getClass().getName(),
				new Boolean(isStarted));
		}
		
		if(isStarted) {
			eventHandler.handleEvent(event);
		}
	} 

	/**
	 * Must run before any other public call, since each of them begins with checkInitialised and
	 * getTrace returns null until this sets it.
	 */
	public final void initialise(
		Trace trace,
		FFDC ffdc,
		IComponentLog log,
		TransmissionControlAsynchronousExceptionHandler asynchronousExceptionHandler) {

		this.trace = trace;
		this.ffdc = ffdc;
		this.log = log;
		
		this.asynchronousExceptionHandler = asynchronousExceptionHandler;
		
		isInitialised = true;
	}
	
	/**
	 * Required before start, which throws TransmissionControlEventHandlerMissingException
	 * otherwise.
	 */
	public void setEventHandler(TransmissionControlEventHandler eventHandler) {
		this.eventHandler = eventHandler;
		isHandled = true;
	}

	public void start() throws TransmissionControlException {
		// Checked before tracing because the trace object exists only after initialise.
		checkInitialised();

		getTrace().traceNoArgs(Trace.LVL3, this, (short) 17047);

		checkHandled();
		// Clears tasks and the Timer left from an earlier start, so starting again does not leave
		// an old Timer thread running.
		reset();

		// The Timer is created before startup because subclasses hand this field to each task they
		// build there.
		timer = new Timer();
		startup();

		// Set last, so an exception from startup leaves the object not started, unless a subclass
		// sets the flag itself.
		isStarted = true;
	}

	public void stop() throws TransmissionControlException {
		checkInitialised();

		getTrace().traceNoArgs(Trace.LVL3, this, (short) 17048);

		// After reset, requested times and scheduled flags are dropped as well. Timers registered
		// with addTimer must therefore be added again before the next start, and ids handed out
		// earlier are not valid until then.
		reset();
		requestedTimes.removeAll(requestedTimes);
		scheduledStates.removeAll(scheduledStates);

		isStarted = false;
	}

	/**
	 * Cancels and removes every task and cancels and discards the Timer. Each scheduled flag is
	 * set false but the slots are kept, so indices created by addScheduledState stay valid.
	 */
	private void reset() {
		// remove any timers
		
		Iterator iter = timerTasks.iterator();
		
		while(iter.hasNext()) {
			BaseTimerTask timerTask = (BaseTimerTask)iter.next();
			
			timerTask.cancel();
			iter.remove();
		}

		timerTasks.removeAll(timerTasks);

		// dispose of our timer
		if(null != timer) {
			timer.cancel();
			timer = null;
		}
		
		for(int i = 0; 
				i < scheduledStates.size();
				i++) {
			setScheduled(i, false);
		}
	}

	abstract protected void startup() throws TransmissionControlException;

	/**
	 * Appends one unscheduled slot; subclasses call it once per recorded timer so its index
	 * matches that timer's requestedTimes entry.
	 */
	protected void addScheduledState() {
		scheduledStates.add(new Boolean(false));
	}

	protected void addTimerTask(BaseTimerTask timerTask) {
		timerTasks.add(timerTask);
	}
	
	protected final void checkHandled() throws TransmissionControlException {
		if(!isHandled) {
			throw new TransmissionControlEventHandlerMissingException();
		}
	}
	
	protected final void checkInitialised() throws TransmissionControlException {
		if(!isInitialised) {
			throw new ObjectUninitialisedException();
		}
	}
	
	protected final void checkStarted() throws TransmissionControlException {
		if(!isStarted) {
			throw new ObjectNotStartedException();
		}
	}
	
	protected final FFDC getFfdc() {
		return ffdc;
	}

	protected final IComponentLog getLog() {
		return log;
	}

	protected BaseTimerTask getTimerTask(int index) {
		return (BaseTimerTask)timerTasks.get(index);
	}

	protected int getTimerTasksSize() {
		return timerTasks.size();
	}

	protected final Trace getTrace() {
		return trace;
	}

	/**
	 * ArrayList throws IndexOutOfBoundsException if no slot exists at the index.
	 */
	protected boolean isScheduled(int index) {
		return ((Boolean)scheduledStates.get(index)).booleanValue();
	}

	protected void setScheduled(int index, boolean isScheduled) {
		scheduledStates.set(index, new Boolean(isScheduled));
	}

	/**
	 * Used to swap in a new task after a cancel while keeping the same index.
	 */
	protected void setTimerTask(int index, BaseTimerTask timerTask) {
		timerTasks.set(index, timerTask);
	}
}
