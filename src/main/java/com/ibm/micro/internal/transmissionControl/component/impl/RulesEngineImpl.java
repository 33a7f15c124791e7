/*
 * Evaluates the managed-connection rules against a State, decides whether to transmit, and
 * publishes changes to registered listeners. Callers pass the State to handleEvent, and the chosen
 * rule's connected indicator is written back into it as logically connected. Listener calls go
 * through an mqttdirect Dispatcher, which calls this object back. handleReceive delivers a state
 * change to every listener, and handleSend gives one new listener the current state. start creates
 * the dispatcher and must come before handleEvent or isTransmit have any effect.
 */
package com.ibm.micro.internal.transmissionControl.component.impl;

import com.ibm.micro.eventlog.common.FFDC;
import com.ibm.micro.eventlog.common.IComponentLog;
import com.ibm.micro.internal.transmissionControl.TransmissionControlException;
import com.ibm.micro.internal.transmissionControl.TransmissionControlListener;
import com.ibm.micro.internal.transmissionControl.component.RulesEngine;
import com.ibm.micro.internal.transmissionControl.component.State;
import com.ibm.micro.internal.transmissionControl.events.TransmissionControlEvent;
import com.ibm.micro.internal.transmissionControl.events.impl.TransmissionStateEventImpl;
import com.ibm.micro.internal.transmissionControl.exceptions.DispatcherStartException;
import com.ibm.micro.internal.transmissionControl.exceptions.TransmissionControlNotStartedException;
import com.ibm.micro.internal.transmissionControl.rules.ManagedConnectionRule;
import com.ibm.micro.trace.core.Trace;
import com.ibm.mqttdirect.core.Dispatcher;
import com.ibm.mqttdirect.core.IDispatcher;
import com.ibm.mqttdirect.core.IProtocolHandler;
import com.ibm.mqttdirect.core.MqttDirectException;
import com.ibm.mqttdirect.core.Packet;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RulesEngineImpl implements RulesEngine, IProtocolHandler {

	private ManagedConnectionRule[] rules;
	// Copied on write, so listeners can be added or removed while an event is being delivered.
	List listeners = new CopyOnWriteArrayList();
	boolean isStarted = false;
	/**
	 * Forces the first rule evaluation to publish, even when its indicator matches the default
	 * false of isTransmit.
	 */
	boolean isFirstEvent = true;
	boolean isTransmit;
	/**
	 * Retry settings of the rule that last changed the transmit decision, reused by handleSend for
	 * late listeners.
	 */
	int retryInterval = 0;
	int retryDuration = 0;
	IDispatcher dispatcher = null;
	Trace trace;
	FFDC ffdc;
	IComponentLog log;

	public void initialise(Trace traceLog, FFDC ffdcLog, IComponentLog comLog) throws TransmissionControlException {
		log = comLog;
		trace = traceLog;
		ffdc = ffdcLog;
	}
	
	/**
	 * An existing dispatcher is stopped before being replaced, so calling start twice does not
	 * leave two dispatchers running.
	 */
	public void start() throws TransmissionControlException {
		
		try {
			if (dispatcher!=null) {
				dispatcher.stopDispatcher();
			}
			dispatcher = new Dispatcher(log);
			dispatcher.startDispatcher();
		} catch (MqttDirectException e) {
			DispatcherStartException ex = new DispatcherStartException();
			ex.initCause(e);
			throw ex;
		}
		isStarted = true;
	}

	/**
	 * If stopping the dispatcher fails, the exception leaves dispatcher and isStarted unchanged.
	 */
	public void stop() throws TransmissionControlException {
		if (dispatcher!=null) {
			try {
				dispatcher.stopDispatcher();
			} catch (MqttDirectException e) {
				DispatcherStartException ex = new DispatcherStartException();
				ex.initCause(e);
				throw ex;
			}
			dispatcher = null;
		}

		isStarted = false;
	}
	
	public void setManagedConnectionRules(ManagedConnectionRule[] newRules) {
		rules = newRules;
	}

	public void handleEvent(State state) throws TransmissionControlException {
		
		// Before start, or after stop, State is not evaluated and the logical connection is left
		// as it was.
		if (!isStarted) {
			trace.traceNoArgs(Trace.MIN, this, (short) 17009);
			return;
		}
		
		// The State string is built only when the trace level has the 0x40 bit set, so the cost of
		// toString is skipped otherwise.
		if (0!=(trace.getTraceLevel() & 0x40)) {
			getTrace().traceOneArg(Trace.MAX, this, (short) 17087, state.toString());
		}
		
		ManagedConnectionRule activeRule = null;
		
		// the lowest-indexed active rule wins
		int r;
		// Every rule's isActive is evaluated and traced. The scan runs from the last index down to
		// 0 and keeps the first active rule it meets, so the highest-indexed active rule is
		// chosen. rules must be set before this runs; an empty array selects nothing and leaves
		// State unchanged.
		for(r=rules.length-1; r>=0; r--){
			ManagedConnectionRule rule = rules[r];
			boolean isActive = rule.isActive(state);
			getTrace().traceThreeArgs(Trace.LVL5, this, (short) 17010, new Integer(r), rule.getClass().getName(), new Boolean(isActive));
			
			if (isActive && (null==activeRule)) {
				activeRule = rule;
			}
		}
		
		if (null!=activeRule) {
			trace.traceOneArg(Trace.LVL3, this, (short) 17011, activeRule.getClass().getName());
			setTransmissionState(state, activeRule);
		}
	}

	private void setTransmissionState(State state, ManagedConnectionRule rule) {
		boolean ruleIndicator = rule.isConnected(state);
		
		// Only a change in the connected indicator republishes. A different rule giving the same
		// indicator updates neither the retry settings nor the listeners.
		if (isFirstEvent || (isTransmit!=ruleIndicator)) {
			isFirstEvent = false;
			isTransmit = ruleIndicator;
			retryInterval = rule.getConnectionRetryInterval();
			retryDuration = rule.getConnectionRetryDuration();
			state.setLogicallyConnected(isTransmit);
			trace.traceOneArg(Trace.MIN, this, (short) 17012, new Boolean(isTransmit));
			// Listeners are skipped when none are registered or the engine is stopped. The event
			// carries the chosen rule's retry values and is delivered later through handleReceive.
			if ((!listeners.isEmpty()) && (dispatcher!=null)) {
				TransmissionStateEventImpl event = new TransmissionStateEventImpl(isTransmit, rule.getConnectionRetryInterval(), rule.getConnectionRetryDuration());	
				Packet p = new Packet();
				p.setCompletionToken(event);
				dispatcher.dispatchReceive(this, this, p);
			}
		}
	}

	public void registerTransmissionControlListener(TransmissionControlListener listener) {
		// Duplicate registration is ignored. A new listener receives the current decision through
		// handleSend, but only while a dispatcher exists.
		if (!listeners.contains(listener)) {
		    listeners.add(listener);
		    if (dispatcher!=null) {
		    	Packet p = new Packet();
		    	p.setCompletionToken(listener);
		    	dispatcher.dispatchSend(this, this, p);
		    }
		}
	}

	public void removeTransmissionControlListener(TransmissionControlListener listener) {
		listeners.remove(listener);
	}

	public boolean isTransmit() throws TransmissionControlException {
		// Reading the decision before start is an error rather than returning the default false.
		if (!isStarted) {
			throw new TransmissionControlNotStartedException();
		}
		return isTransmit;
	}
	
	public String getName() {
		return getClass().getName();
	}

	public void handleReceive(IProtocolHandler source, Packet packet) throws MqttDirectException {
		TransmissionControlEvent tce = (TransmissionControlEvent)packet.getCompletionToken();
		// The copy-on-write list gives a snapshot, and a listener that throws is logged with FFDC
		// without stopping delivery to the rest.
		Iterator l = listeners.iterator();
		while(l.hasNext()) {
			TransmissionControlListener listener = (TransmissionControlListener)l.next();
			try {
				listener.handleEvent(tce);
			} catch (TransmissionControlException e) {
				ffdc.performFFDC(Thread.currentThread(), e, false);
			}
		}

	}

	public void handleSend(IProtocolHandler source, Packet packet) throws MqttDirectException {
		TransmissionControlListener tcl = (TransmissionControlListener)packet.getCompletionToken();
		// The event is built when the dispatcher runs this, so it reflects the decision at that
		// moment, not at registration time.
		TransmissionStateEventImpl event = new TransmissionStateEventImpl(isTransmit, retryInterval, retryDuration);
		try {
			tcl.handleEvent(event);
		} catch (TransmissionControlException e) {
			ffdc.performFFDC(Thread.currentThread(), e, false);
		}
	}

	/**
	 * Timeouts and shutdown callbacks are only traced; they change no state.
	 */
	public void handleTimeOut(long time, int timerID, Object completionToken) throws MqttDirectException {
		getTrace().traceNoArgs(Trace.MAX, this, (short) 17013);
	}

	public void shutdownReceive(IProtocolHandler source, Throwable ex) {
		getTrace().traceNoArgs(Trace.MAX, this, (short) 17014);
	}

	public void shutdownSend(IProtocolHandler source, Throwable ex) {
		getTrace().traceNoArgs(Trace.MAX, this, (short) 17015);
	}
	
    private Trace getTrace() {
    	return trace;
    }
}
