package com.ibm.micro.internal.transmissionControl.component.impl;

import com.ibm.micro.eventlog.common.FFDC;
import com.ibm.micro.eventlog.common.IComponentLog;
import com.ibm.micro.internal.transmissionControl.TransmissionControlAsynchronousExceptionHandler;
import com.ibm.micro.internal.transmissionControl.TransmissionControlEventHandler;
import com.ibm.micro.internal.transmissionControl.TransmissionControlException;
import com.ibm.micro.internal.transmissionControl.component.TCTimer;
import com.ibm.micro.internal.transmissionControl.events.TransmissionControlEvent;
import com.ibm.micro.internal.transmissionControl.exceptions.ObjectNotStartedException;
import com.ibm.micro.internal.transmissionControl.exceptions.ObjectUninitialisedException;
import com.ibm.micro.internal.transmissionControl.exceptions.TransmissionControlEventHandlerMissingException;
import com.ibm.micro.internal.transmissionControl.timers.ConnectionDurationTimers;
import com.ibm.micro.internal.transmissionControl.timers.ConnectionStartTimers;
import com.ibm.micro.internal.transmissionControl.timers.IdleTimeoutTimers;
import com.ibm.micro.internal.transmissionControl.timers.ManualIdleTimeoutTimer;
import com.ibm.micro.internal.transmissionControl.timers.ReconnectionIntervalTimers;
import com.ibm.micro.trace.core.Trace;

/**
 * An implementation class which represents the transmission control timers. It
 * will behave in respect to the arguments that it is given.
 */
public class TCTimerImpl implements TCTimer, TransmissionControlEventHandler {
	// A Trace reference.
	Trace trace = null;
	// An FFDC reference.
	FFDC ffdc = null;
	// A ComponentLog reference.
	IComponentLog log = null;
	// Timers used in Transmission Control.
	ConnectionDurationTimers connectionDurationTimers = new ConnectionDurationTimers();
	/**
	 * All five timer objects are built with the instance. That lets setEventHandler() be called
	 * before initialise().
	 */
	ConnectionStartTimers connectionStartTimers = new ConnectionStartTimers();
	IdleTimeoutTimers idleTimeoutTimers = new IdleTimeoutTimers();
	ManualIdleTimeoutTimer manualIdleTimeoutTimer = new ManualIdleTimeoutTimer();
	ReconnectionIntervalTimers reconnectionIntervalTimers = new ReconnectionIntervalTimers();
	// Event handler which timer events are passed on to.
	TransmissionControlEventHandler eventHandler = null;
	// Flag to indicate the event handler is registered
	// with this transmission control implementation.
	boolean isHandled = false;
	// Flag to store whether the object has been initialised.
	boolean isInitialised = false;
	// Flag to store whether the object has been started.
	boolean isStarted = false;
	
	/**
	 * Adds a new connectionDuration timer to the implementation.
	 * @param connectionDurationOver the time over which a connection
	 * to the back-end should be maintained.
	 */
	public synchronized Object addTimerConnectionDuration(int connectionDurationOver) throws TransmissionControlException {
		// The add methods require only initialise(), not start(). Timers can therefore be
		// registered before start() runs.
		checkInitialised();
		// Offload to the connection duration timers.
		return connectionDurationTimers.addTimer(connectionDurationOver);
	}
	
	/**
	 * Adds a new connectionStartTime timer to the implementation.
	 * @param connectionStartTimeDay represents days of the week at which the
	 * connection should be started.
	 * @param connectionStartTimeHour represents hours of the day at which the
	 * connection should be started.
	 * @param connectionStartTimeMinute represents minutes of the hour at which the
	 * connection should be started.
	 */
	public synchronized void addTimerConnectionStartTime(int[] connectionStartTimeDay, int[] connectionStartTimeHour,
			int[] connectionStartTimeMinute) throws TransmissionControlException {
		checkInitialised();
		// Offload to the connection start time timers.
		connectionStartTimers.addTimer(connectionStartTimeDay, connectionStartTimeHour, connectionStartTimeMinute);
	}
	
	/**
	 * Adds a new idleTimeout timer to the implementation.
	 * @param idleTimeout the time for which an absence of
	 * outbound messages causes a disconnect.
	 */
	public synchronized Object addTimerIdleTimeout(int idleTimeout) throws TransmissionControlException {
		checkInitialised();
		// Offload to the idle timeout timers.
		return idleTimeoutTimers.addTimer(idleTimeout);
	}
	
	/**
	 * Adds a new reconnectionInterval timer to the implementation.
	 * @param reconnectionInterval the time after which a failed
	 * connection attempt will be reattempted.
	 */
	public synchronized void addTimerReconnectionInterval(int reconnectionInterval) throws TransmissionControlException {
		checkInitialised();
		// Offload to the reconnection interval timers.
		reconnectionIntervalTimers.addTimer(reconnectionInterval);
	}
	
	/**
	 * Cancel a connectionDurationOver timer from the implementation.
	 * @param handle the handle of the connectionDurationOver timer to remove.
	 */
	public synchronized void cancelTimerConnectionDuration(Object handle) throws TransmissionControlException {
		// Cancel and schedule calls need both initialise() and start(). After stop() they throw
		// ObjectNotStartedException.
		checkInitialised();
		checkStarted();
		// Offload to the connection duration timers.
		connectionDurationTimers.cancelTimer(handle);
	}
	
	/**
	 * Cancel an idleTimeout timer from the implementation.
	 * @param handle the handle of the idleTimeout timer to remove.
	 */
	public synchronized void cancelTimerIdleTimeout(Object handle) throws TransmissionControlException {
		checkInitialised();
		checkStarted();
		// Offload to the idle timeout timers.
		idleTimeoutTimers.cancelTimer(handle);
	}
	
	/**
	 * Cancels the ManualIdleTimeout timer from the implementation.
	 */
	public synchronized void cancelTimerManualIdleTimeout() throws TransmissionControlException {
		checkInitialised();
		checkStarted();
		// Offload to the manual idle timeout timer.
		manualIdleTimeoutTimer.cancelTimer();
	}
	
	/**
	 * Handler method for the timers.
	 * @param event the transmission control event to be handled.
	 */
	public synchronized void handleEvent(TransmissionControlEvent event) throws TransmissionControlException {
		// Only trace when trace level 8 is enabled.
		if (0 != (getTrace().getTraceLevel() & 8)) {
			// The level check avoids building the class name and the Boolean when trace level 8 is
			// off.
			getTrace().traceTwoArgs(Trace.LVL3, this, (short) 17031, event.getClass().getName(), new Boolean(isStarted));
		}
		// Events that arrive while the timers are not started are dropped without error. isStarted
		// only becomes true after checkHandled() has passed, so setEventHandler() has been called
		// by then.
		if (isStarted) {
			eventHandler.handleEvent(event);
		}
	}
	
	/**
	 * Initialises the implementation.
	 * @param trace the trace utility instance.
	 * @param ffdc the FFDC utility instance.
	 * @param log the ComponentLog utility instance.
	 * @param asynchronousExceptionHandler the asynchronous exception handler.
	 */
	public void initialise(Trace trace, FFDC ffdc, IComponentLog log,
			TransmissionControlAsynchronousExceptionHandler asynchronousExceptionHandler) throws TransmissionControlException {
		// This method is not synchronized. isInitialised is set only after all five timers have
		// been initialised, so if any of them throws, the object stays uninitialised.
		this.trace = trace;
		this.ffdc = ffdc;
		this.log = log;
		// Initialise the timer objects.
		connectionDurationTimers.initialise(trace, ffdc, log, asynchronousExceptionHandler);
		connectionStartTimers.initialise(trace, ffdc, log, asynchronousExceptionHandler);
		idleTimeoutTimers.initialise(trace, ffdc, log, asynchronousExceptionHandler);
		manualIdleTimeoutTimer.initialise(trace, ffdc, log, asynchronousExceptionHandler);
		reconnectionIntervalTimers.initialise(trace, ffdc, log, asynchronousExceptionHandler);
		isInitialised = true;
	}
	
	/**
	 * Method which indicates that the logically connected status of the component
	 * has changed.
	 * @param isConnected whether the component is logically connected.
	 */
	public synchronized void notifyLogicallyConnectedChange(boolean isConnected) throws TransmissionControlException {
		checkInitialised();
		// The trace is written before checkStarted(), so the call is recorded even when it then
		// throws.
		getTrace().traceOneArg(Trace.LVL3, this, (short) 17032, new Boolean(isConnected));
		checkStarted();
		// A logical connection stops the reconnection retries. A logical disconnect schedules them
		// again.
		if (isConnected) {
			// Cancel the reconnection interval timers.
			reconnectionIntervalTimers.cancelTimers();
		} else {
			// Schedule the reconnection interval timers.
			reconnectionIntervalTimers.scheduleTimers();
		}
	}
	
	/**
	 * Method which indicates that a message has been received.
	 * This is used to cancel the idle timeout timers.
	 */
	public synchronized void notifyMessageReceivedEvent() throws TransmissionControlException {
		checkInitialised();
		getTrace().traceNoArgs(Trace.LVL3, this, (short) 17033);
		checkStarted();
		// Offload the cancel to the IdleTimeout timers.
		idleTimeoutTimers.cancelTimers();
	}
	
	/**
	 * Method which indicates that a message is to be sent.
	 * This is used to cancel the idle timeout timers.
	 */
	public synchronized void notifyMessageToSendEvent() throws TransmissionControlException {
		checkInitialised();
		getTrace().traceNoArgs(Trace.LVL3, this, (short) 17034);
		checkStarted();
		// Offload the cancel to the IdleTimeout timers.
		idleTimeoutTimers.cancelTimers();
	}
	
	/**
	 * Method which indicates that the client has run out of
	 * outbound messages. This is used when a client goes idle
	 * which triggers the idle timeout timer.
	 */
	public synchronized void notifyNoOutboundMessages() throws TransmissionControlException {
		checkInitialised();
		getTrace().traceNoArgs(Trace.LVL3, this, (short) 17035);
		checkStarted();
		// Schedule the IdleTimeout timers on this event.
		idleTimeoutTimers.scheduleTimers();
	}
	
	/**
	 * Method which indicates the physically connected status of the
	 * connection has changed.
	 * @param isConnected whether the connection is physically connected.
	 */
	public synchronized void notifyPhysicallyConnectedChange(boolean isConnected) {
		// Nothing required.
	}
	
	/**
	 * Schedules a ConnectionDuration timer.
	 * @param handle the handle of the connectionDurationOver timer to schedule.
	 */
	public synchronized void scheduleTimerConnectionDuration(Object handle) throws TransmissionControlException {
		checkInitialised();
		checkStarted();
		// Offload this to the ConnectionDuration timers.
		connectionDurationTimers.scheduleTimer(handle);
	}
	
	/**
	 * Schedules a manual idle timeout timer.
	 * @param delay the idle timeout value.
	 */
	public synchronized void scheduleTimerManualIdleTimeout(int delay) throws TransmissionControlException {
		checkInitialised();
		checkStarted();
		// Offload this to the ManualIdleTimeout timer.
		manualIdleTimeoutTimer.scheduleTimer(delay);
	}
	
	/**
	 * Sets the event handler for the timers.
	 * @param handler the event handler.
	 */
	public void setEventHandler(TransmissionControlEventHandler handler) {
		// This method neither checks initialisation nor synchronizes. isHandled is set even when
		// the handler is null.
		eventHandler = handler;
		// Set the event handler on all the subordinate
		// timer objects.
		connectionDurationTimers.setEventHandler(handler);
		connectionStartTimers.setEventHandler(handler);
		idleTimeoutTimers.setEventHandler(handler);
		// The field was just assigned from handler, so it holds the same handler as the other four
		// timers receive.
		manualIdleTimeoutTimer.setEventHandler(eventHandler);
		reconnectionIntervalTimers.setEventHandler(handler);
		isHandled = true;
	}
	
	/**
	 * Prepares the timers to be used.
	 */
	public synchronized void start() throws TransmissionControlException {
		// start() needs initialise() and setEventHandler() first. It does not check whether the
		// timers are already started, so a second call starts each timer object again.
		checkInitialised();
		checkHandled();
		// Start all of the timer objects.
		connectionDurationTimers.start();
		connectionStartTimers.start();
		idleTimeoutTimers.start();
		manualIdleTimeoutTimer.start();
		reconnectionIntervalTimers.start();
		isStarted = true;
	}
	
	/**
	 * Stops the timers so that they cannot be used.
	 */
	public synchronized void stop() throws TransmissionControlException {
		// stop() does not require start() and may be repeated. TransmissionControlImpl.start()
		// relies on this when it stops before every start.
		checkInitialised();
		// Stop all of the timer objects.
		connectionDurationTimers.stop();
		connectionStartTimers.stop();
		idleTimeoutTimers.stop();
		manualIdleTimeoutTimer.stop();
		reconnectionIntervalTimers.stop();
		// The flag is cleared only after all five timers have stopped. If one of them throws,
		// isStarted stays true.
		isStarted = false;
	}
	
	/**
	 * Checks that an event handler has been registered with this
	 * implementation.
	 * @throws TransmissionControlEventHandlerMissingException when 
	 * no event handler has been registered.
	 */
	private void checkHandled() throws TransmissionControlEventHandlerMissingException {
		if (!isHandled) {
			throw new TransmissionControlEventHandlerMissingException();
		}
	}
	
	/**
	 * Checks that the implementation has been initialised.
	 * @throws ObjectUninitialisedException
	 */
	private void checkInitialised() throws TransmissionControlException {
		if (!isInitialised) {
			throw new ObjectUninitialisedException();
		}
	}
	
	/**
	 * Checks that the implementation has been started.
	 * @throws ObjectNotStartedException
	 */
	private void checkStarted() throws TransmissionControlException {
		if (!isStarted) {
			throw new ObjectNotStartedException();
		}
	}

	/**
	 * @return the ffdc
	 */
	private FFDC getFfdc() {
		return ffdc;
	}

	/**
	 * @return the log
	 */
	private IComponentLog getLog() {
		return log;
	}

	/**
	 * @return the trace
	 */
	private Trace getTrace() {
		return trace;
	}
}
