/*
 * Turns transmission-control events into updates of a shared State and re-runs the rules engine
 * after each one. handleEvent is synchronized, so one event is applied at a time. It drops events
 * while stopped, then picks a private handler by the event's concrete type. Each handler writes
 * the event's values into State and calls stateUpdated so the RulesEngine re-evaluates. It then
 * tells the EventTimer about message activity, manual idle timeouts or a change in logical
 * connection. initialise has to run before the first handleEvent, because tracing happens before
 * the started check.
 */
package com.ibm.micro.internal.transmissionControl.component.impl;

import com.ibm.micro.eventlog.common.FFDC;
import com.ibm.micro.eventlog.common.IComponentLog;
import com.ibm.micro.internal.transmissionControl.Constants;
import com.ibm.micro.internal.transmissionControl.TransmissionControlException;
import com.ibm.micro.internal.transmissionControl.component.EventHandler;
import com.ibm.micro.internal.transmissionControl.component.EventTimer;
import com.ibm.micro.internal.transmissionControl.component.RulesEngine;
import com.ibm.micro.internal.transmissionControl.component.State;
import com.ibm.micro.internal.transmissionControl.events.ManualControlEvent;
import com.ibm.micro.internal.transmissionControl.events.ManualTransmitAsPolicyEvent;
import com.ibm.micro.internal.transmissionControl.events.ManualTransmitStartEvent;
import com.ibm.micro.internal.transmissionControl.events.ManualTransmitStopEvent;
import com.ibm.micro.internal.transmissionControl.events.MessageEvent;
import com.ibm.micro.internal.transmissionControl.events.MessageReceivedEvent;
import com.ibm.micro.internal.transmissionControl.events.MessageSentEvent;
import com.ibm.micro.internal.transmissionControl.events.MessageToSendEvent;
import com.ibm.micro.internal.transmissionControl.events.PhysicalConnectionEvent;
import com.ibm.micro.internal.transmissionControl.events.TimerConnectionDurationOverEvent;
import com.ibm.micro.internal.transmissionControl.events.TimerConnectionStartEvent;
import com.ibm.micro.internal.transmissionControl.events.TimerEvent;
import com.ibm.micro.internal.transmissionControl.events.TimerIdleTimeoutEvent;
import com.ibm.micro.internal.transmissionControl.events.TimerReconnectionIntervalEvent;
import com.ibm.micro.internal.transmissionControl.events.TransmissionControlEvent;
import com.ibm.micro.internal.transmissionControl.events.TransmissionStateEvent;
import com.ibm.micro.internal.transmissionControl.exceptions.TransmissionStateEventUnexpectedException;
import com.ibm.micro.internal.transmissionControl.exceptions.UnrecognisedSubClassException;
import com.ibm.micro.trace.core.Trace;

public class EventHandlerImpl implements EventHandler {
	
	private State state;
	private RulesEngine rulesEngine;
	private EventTimer eventTimer;
	/**
	 * False until start is called; it is read and written only inside synchronized methods, so the
	 * flag and event handling share one lock.
	 */
	private boolean isStarted;
	
    Trace trace = null;
	FFDC ffdc = null;
	IComponentLog log = null;
	
	public EventHandlerImpl(State newState, RulesEngine newRulesEngine, EventTimer newEventTimer) {
		state = newState;
		rulesEngine = newRulesEngine;
		eventTimer = newEventTimer;
	}
	
	public void initialise(Trace traceLog, FFDC ffdcLog, IComponentLog comLog) throws TransmissionControlException {
        trace = traceLog;
		ffdc = ffdcLog;
		log = comLog;
	}
	
	public synchronized void handleEvent(TransmissionControlEvent event) throws TransmissionControlException {
		
		// trace is null until initialise, and this call runs even when the handler is stopped.
		trace.traceTwoArgs(Trace.LVL3, this, (short) 17000, event.getClass().getName(), new Boolean(isStarted));
		
		// Events arriving before start or after stop are traced and discarded without error, so
		// nothing in State or the timer changes.
		if (!isStarted) {
			return;
		}
		
		// Each family is tested by its base type first, and then by the concrete type. A new
		// subclass of a known family that is not listed here falls to that family's
		// UnrecognisedSubClassException instead of the general one.
		if (event instanceof ManualControlEvent) {
			if (event instanceof ManualTransmitStartEvent) {
   				handleManualTransmitStartEvent((ManualTransmitStartEvent) event);
			} else if (event instanceof ManualTransmitStopEvent) {
   				handleManualTransmitStopEvent((ManualTransmitStopEvent) event);
			} else if (event instanceof ManualTransmitAsPolicyEvent) {
   				handleManualTransmitAsPolicyEvent((ManualTransmitAsPolicyEvent) event);
			} else {
			throw new UnrecognisedSubClassException(event.getClass().getName(), ManualControlEvent.class.getName());
			}
		} else if (event instanceof MessageEvent) {
			if (event instanceof MessageReceivedEvent) {
				handleMessageReceivedEvent((MessageReceivedEvent) event);
			} else if (event instanceof MessageToSendEvent) {
				handleMessageToSendEvent((MessageToSendEvent) event);
			} else if (event instanceof MessageSentEvent) {
				handleMessageSentEvent((MessageSentEvent ) event);
			} else {
				throw new UnrecognisedSubClassException(event.getClass().getName(), MessageEvent.class.getName());
			}
		} else if (event instanceof PhysicalConnectionEvent) {
			handlePhysicalConnectionEvent((PhysicalConnectionEvent) event);
		} else if (event instanceof TimerEvent) {
			if (event instanceof TimerConnectionDurationOverEvent) {
				handleTimerConnectionDurationOverEvent((TimerConnectionDurationOverEvent) event);
			} else if (event instanceof TimerConnectionStartEvent) {
				handleTimerConnectionStartEvent((TimerConnectionStartEvent) event);
			} else if (event instanceof TimerIdleTimeoutEvent) {
				handleTimerIdleTimeoutEvent((TimerIdleTimeoutEvent) event);
			} else if (event instanceof TimerReconnectionIntervalEvent) {
				handleTimerReconnectionIntervalEvent((TimerReconnectionIntervalEvent) event);
			} else {
				throw new UnrecognisedSubClassException(event.getClass().getName(), TimerEvent.class.getName());
			}
		} else if (event  instanceof TransmissionStateEvent) {
			// RulesEngineImpl builds this event type for its listeners, so one arriving here as
			// input is rejected; the exception carries its retry interval and duration.
			TransmissionStateEvent tsEvent = (TransmissionStateEvent) event;
			throw new TransmissionStateEventUnexpectedException(tsEvent.getRetryInterval(), tsEvent.getRetryDuration());
		} else {
			// Any event outside the four known families is an error rather than being ignored.
			throw new UnrecognisedSubClassException(event.getClass().getName(), TransmissionControlEvent.class.getName());
		}

	}

	private void handleManualTransmitAsPolicyEvent(ManualTransmitAsPolicyEvent mtapEvent) throws TransmissionControlException {
		// The new override is written before stateUpdated, so the rules see it. The manual idle
		// timer is cancelled after, because only a manual start runs one.
		state.setManualOverride(State.MANUAL_TRANSMIT_AS_POLICY);
		stateUpdated();
		eventTimer.cancelTimerManualIdleTimeout();
	}

	private void handleManualTransmitStartEvent(ManualTransmitStartEvent mtsEvent) throws TransmissionControlException {
		// Traces the retry duration in minutes, the retry interval in seconds and the idle timeout
		// in seconds, as the getter names give them.
		getTrace().traceThreeArgs(Trace.LVL4, this, (short) 17001, new Integer(mtsEvent.getRetryDurationMinutes()), new Integer(mtsEvent.getRetryIntervalSeconds()), new Integer(mtsEvent.getIdleTimeoutSeconds()));
		
		state.setManualOverride(State.MANUAL_TRANSMIT_START);
		// A manual start begins a new idle period, so an idle timeout that fired before does not
		// undo it.
		state.setIdleTimeout(Constants.UNSET);
		// The retry settings and idle timeout are stored in State before the rules run, so a rule
		// that follows the manual override can read them during the same evaluation.
		state.setManualOverrideConnectionRetryDuration(mtsEvent.getRetryDurationMinutes());
		state.setManualOverrideConnectionRetryInterval(mtsEvent.getRetryIntervalSeconds());
		int idleTimeout = mtsEvent.getIdleTimeoutSeconds();
		state.setManualOverrideIdleTimeout(idleTimeout);
		// Rules are re-evaluated before the timer is touched, so the timer is scheduled against
		// the state just computed.
		stateUpdated();
		// an idle timeout of -1 means no manual idle timer
		if (Constants.IDLE_TIMEOUT_NEVER==idleTimeout) {
			eventTimer.cancelTimerManualIdleTimeout();
		} else {
		    // Any idle timeout other than the never value starts or restarts the manual idle timer
		    // with that many seconds.
		    eventTimer.scheduleTimerManualIdleTimeout(idleTimeout);
		}
	}

	private void handleManualTransmitStopEvent(ManualTransmitStopEvent mtsEvent) throws TransmissionControlException {
		// Stopping manually also ends any manual idle timer, since there is no manual transmit
		// period left to time out.
		state.setManualOverride(State.MANUAL_TRANSMIT_STOP);
		stateUpdated();
		eventTimer.cancelTimerManualIdleTimeout();
	}

	private void handleMessageReceivedEvent(MessageReceivedEvent mrEvent) throws TransmissionControlException {
		// Only the timer is told about received messages; State and the rules are not touched.
		eventTimer.notifyMessageReceivedEvent();
	}

	private void handleMessageSentEvent(MessageSentEvent msEvent) throws TransmissionControlException {
		// One pending outbound message is taken off the count, for example 3 becomes 2. The count
		// is not clamped at zero.
		int totalNumberOfOutboundMessages = state.getTotalNumberOfOutboundMessages()-1;
		getTrace().traceTwoArgs(Trace.LVL4, this, (short) 17002, new Integer(msEvent.getHighestMessagePriority()), new Integer(totalNumberOfOutboundMessages));
		
		// The event's highest priority replaces the stored maximum rather than being compared with
		// it.
		state.setMaxMessagePriority(msEvent.getHighestMessagePriority());
		state.setTotalNumberOfOutboundMessages(totalNumberOfOutboundMessages);
		stateUpdated();
		// The timer is told only when the count reaches exactly zero, for example going from 1 to
		// 0; counts above zero give no timer call.
		if (0==totalNumberOfOutboundMessages) {
			eventTimer.notifyNoOutboundMessages();
		}
	}

	private void handleMessageToSendEvent(MessageToSendEvent mtsEvent) throws TransmissionControlException {
        int totalNumberOfOutboundMessages;
        
        // -9 marks a state value that has not been set
        if (state.getTotalNumberOfOutboundMessages()==Constants.UNSET) {
		    // The first message after the count was unset starts the count at 1 instead of adding
		    // to the unset marker; a count of 4 becomes 5 in the other branch.
		    totalNumberOfOutboundMessages = 1;
        } else {
            totalNumberOfOutboundMessages = 1 + state.getTotalNumberOfOutboundMessages();
        }
		
		getTrace().traceTwoArgs(Trace.LVL4, this, (short) 17003, new Integer(mtsEvent.getHighestMessagePriority()), new Integer(totalNumberOfOutboundMessages));
		
		state.setMaxMessagePriority(mtsEvent.getHighestMessagePriority());
		state.setTotalNumberOfOutboundMessages(totalNumberOfOutboundMessages);
		stateUpdated();
		// The timer is notified after the rules have run, so it sees any logical-connection change
		// this message caused.
		eventTimer.notifyMessageToSendEvent();
	}

	private void handlePhysicalConnectionEvent(PhysicalConnectionEvent pcEvent) throws TransmissionControlException {
		getTrace().traceOneArg(Trace.LVL4, this, (short) 17004, new Boolean(pcEvent.isConnected()));
		
		// The physical link status is only recorded and re-evaluated; no timer call follows,
		// except through stateUpdated if the logical state flips.
		state.setPhysicallyConnected(pcEvent.isConnected());
		stateUpdated();
	}
	
	private void handleTimerConnectionDurationOverEvent(TimerConnectionDurationOverEvent cdotEvent) throws TransmissionControlException {
		getTrace().traceOneArg(Trace.LVL4, this, (short) 17005, new Integer(cdotEvent.getConnectionDurationOver()));
		
		// The duration-over value is in place while the rules run. The start time and reconnection
		// interval are cleared only afterwards, so this evaluation still sees them but later ones
		// do not.
		state.setConnectionDurationOver(cdotEvent.getConnectionDurationOver());
		stateUpdated();
		state.setConnectionStartTimeDay(Constants.UNSET);
		state.setConnectionStartTimeHour(Constants.UNSET);
		state.setConnectionStartTimeMinute(Constants.UNSET);
		state.setReconnectionInterval(Constants.UNSET);
	}
	
	private void handleTimerConnectionStartEvent(TimerConnectionStartEvent cstEvent) throws TransmissionControlException {
		getTrace().traceThreeArgs(Trace.LVL4, this, (short) 17006, new Integer(cstEvent.getConnectionStartTimeDay()), new Integer(cstEvent.getConnectionStartTimeHour()), new Integer(cstEvent.getConnectionStartTimeMinute()));
		
		// The start day, hour and minute are all set before evaluating. The earlier duration-over
		// and idle-timeout values are cleared after, so they stay active only until this start has
		// been judged.
		state.setConnectionStartTimeDay(cstEvent.getConnectionStartTimeDay());
		state.setConnectionStartTimeHour(cstEvent.getConnectionStartTimeHour());
		state.setConnectionStartTimeMinute(cstEvent.getConnectionStartTimeMinute());
		stateUpdated();
		state.setConnectionDurationOver(Constants.UNSET);
		state.setIdleTimeout(Constants.UNSET);
	}
	
	private void handleTimerIdleTimeoutEvent(TimerIdleTimeoutEvent itEvent) throws TransmissionControlException {
		getTrace().traceOneArg(Trace.LVL4, this, (short) 17007, new Integer(itEvent.getIdleTimeout()));
		
		// Records which idle timeout fired and evaluates with it. Then the connection-start and
		// reconnection values are cleared, so they don't count again in later evaluations.
		state.setIdleTimeout(itEvent.getIdleTimeout());
		stateUpdated();
		state.setConnectionStartTimeDay(Constants.UNSET);
		state.setConnectionStartTimeHour(Constants.UNSET);
		state.setConnectionStartTimeMinute(Constants.UNSET);
		state.setReconnectionInterval(Constants.UNSET);
	}
	
	private void handleTimerReconnectionIntervalEvent(TimerReconnectionIntervalEvent ritEvent) throws TransmissionControlException {
		getTrace().traceOneArg(Trace.LVL4, this, (short) 17008, new Integer(ritEvent.getReconnectionInterval()));
		
		// The reconnection interval stays set, but duration-over and idle-timeout are cleared once
		// this evaluation is done. They are not carried into the next evaluation.
		state.setReconnectionInterval(ritEvent.getReconnectionInterval());
		stateUpdated();
		state.setConnectionDurationOver(Constants.UNSET);
		state.setIdleTimeout(Constants.UNSET);
	}
	
	private void stateUpdated() throws TransmissionControlException {
		// Captured before the rules run, because RulesEngineImpl writes the new logical connection
		// into the same State object during handleEvent.
		boolean wasLogicallyConnected = state.isLogicallyConnected();
		rulesEngine.handleEvent(state);
		// The timer hears only a true change. Re-evaluations that leave the logical connection as
		// it was produce no timer call.
		if (wasLogicallyConnected!=state.isLogicallyConnected()) {
			eventTimer.notifyLogicallyConnectedChange(state.isLogicallyConnected());
		}
	}

	/**
	 * start and stop only switch the event gate; they do not start or stop the rules engine or the
	 * timer.
	 */
	public synchronized void start() {
		isStarted = true;
	}

	public synchronized void stop() {
		isStarted = false;
	}
	
    private Trace getTrace() {
    	return trace;
    }
}
