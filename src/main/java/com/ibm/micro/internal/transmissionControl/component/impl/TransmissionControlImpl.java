package com.ibm.micro.internal.transmissionControl.component.impl;

import com.ibm.micro.eventlog.common.FFDC;
import com.ibm.micro.eventlog.common.IComponentLog;
import com.ibm.micro.internal.transmissionControl.Constants;
import com.ibm.micro.internal.transmissionControl.TransmissionControlAsynchronousExceptionHandler;
import com.ibm.micro.internal.transmissionControl.TransmissionControlComponent;
import com.ibm.micro.internal.transmissionControl.TransmissionControlException;
import com.ibm.micro.internal.transmissionControl.TransmissionControlListener;
import com.ibm.micro.internal.transmissionControl.component.EventHandler;
import com.ibm.micro.internal.transmissionControl.component.RulesEngine;
import com.ibm.micro.internal.transmissionControl.component.State;
import com.ibm.micro.internal.transmissionControl.component.TCTimer;
import com.ibm.micro.internal.transmissionControl.events.ManualTransmitAsPolicyEvent;
import com.ibm.micro.internal.transmissionControl.events.ManualTransmitStartEvent;
import com.ibm.micro.internal.transmissionControl.events.ManualTransmitStopEvent;
import com.ibm.micro.internal.transmissionControl.events.TransmissionControlEvent;
import com.ibm.micro.internal.transmissionControl.events.impl.ManualTransmitAsPolicyEventImpl;
import com.ibm.micro.internal.transmissionControl.events.impl.ManualTransmitStartEventImpl;
import com.ibm.micro.internal.transmissionControl.events.impl.ManualTransmitStopEventImpl;
import com.ibm.micro.internal.transmissionControl.exceptions.ObjectNotStartedException;
import com.ibm.micro.internal.transmissionControl.exceptions.ObjectStartedException;
import com.ibm.micro.internal.transmissionControl.exceptions.ObjectUninitialisedException;
import com.ibm.micro.internal.transmissionControl.policies.TransmissionControlPolicy;
import com.ibm.micro.internal.transmissionControl.policies.TransmissionControlPolicyFactory;
import com.ibm.micro.internal.transmissionControl.policyDefinitions.ConnectionPolicyDefinition;
import com.ibm.micro.trace.core.Trace;

/** 
 * Implementation of the Transmission Control Component.
 */
public class TransmissionControlImpl implements TransmissionControlComponent {
	// A Trace reference.
	private Trace trace = null;
	// An FFDC reference.
	private FFDC ffdc = null;
	// A ComponentLog reference.
	private IComponentLog log = null;
	// This component's connection policy definition. 
	private ConnectionPolicyDefinition cpd;
	// This component's transmission control policy.
	private TransmissionControlPolicy tcp;
	// This component's timer mechanism.
	private TCTimer tcTimers;
	// This component's rules engine.
	private RulesEngine rulesEngine;
	// This component's state.
	private State state;
	// This component's event handler.
	private EventHandler eventHandler;
	// Flag to indicate that the component is initialised.
	private boolean isInitialised = false;
	// Flag to indicate that the component has been started. 
	private boolean isStarted = false;
	// Total number of outbound messages (-9 when unset). 
    private int totalNumberOfOutboundMessages = Constants.UNSET;
    // Maximum waiting message priority (-9 when unset). 
    private int maxMessagePriority = Constants.UNSET;
	
	/**
	 * Constructor of the TransmissionControl Component
	 */
	public TransmissionControlImpl() {
		super();
		// The timers and the rules engine exist from construction. State and the event handler are
		// only created in initialise().
		tcTimers = new TCTimerImpl();
		rulesEngine = new RulesEngineImpl();
	}

	/**
     * @return This component's configuration.
	 */
    public synchronized ConnectionPolicyDefinition getConnectionPolicyDefinition() {
    	return cpd;
    }
    
	/**
	 * Pass a transmission control event to the event handler.
	 * @param event  The event to handle.
	 */
	public synchronized void handleEvent(TransmissionControlEvent event) throws TransmissionControlException {
		// There is no initialisation check here. eventHandler is null until initialise() has run.
		eventHandler.handleEvent(event);
	}
	
	/**
	 * Initialise the component using the supplied variables.
	 * @param trace  TRAS object to use to trace
	 *               debug output.
	 * @param ffdc   Incident processor  to use if
	 *               an error occurs.
	 * @param log    Translating logger dealing with msgs.
	 * @param asynchronousExceptionHandler the asynchronous exception handler.
	 */
	public synchronized void initialise(Trace trace, FFDC ffdc, IComponentLog log,
			TransmissionControlAsynchronousExceptionHandler asynchronousExceptionHandler) throws TransmissionControlException {
		this.trace = trace;
		this.ffdc = ffdc;
		this.log = log;
		// The timers must be initialised before the event handler is built around them. Attaching
		// the handler to the timers last lets TCTimerImpl.start() pass its handler check.
		tcTimers.initialise(trace, ffdc, log, asynchronousExceptionHandler);
		rulesEngine.initialise(trace, ffdc, log);
		// Each initialise() creates a fresh StateImpl with every rule value at -9.
		state = new StateImpl(trace, ffdc, log);
		eventHandler = new EventHandlerImpl(state, rulesEngine, tcTimers);
		eventHandler.initialise(trace, ffdc, log);
		tcTimers.setEventHandler(eventHandler);
		isInitialised = true;
	}
	
	/**
	 * Initialises the total number of outbound messages
	 * and the maximum waiting message priority.
	 * @param totalOutboundMessages the total number of outbound messages.
	 * @param maximumMessagePriority the maximum message waiting priority.
	 */
	public synchronized void initialiseMessageCounts(int totalOutboundMessages, int maximumMessagePriority) throws TransmissionControlException {
		// Counts may only be set while the component is stopped. A started component throws
		// ObjectStartedException.
		checkInitialised();
		if (isStarted) {
			throw new ObjectStartedException();
		}
		totalNumberOfOutboundMessages = totalOutboundMessages;
		maxMessagePriority = maximumMessagePriority;	
	}

	/**
	 * @return true if messages can be transmitted.
	 */
	public synchronized boolean isTransmit() throws TransmissionControlException {
		checkInitialised();
		checkStarted();
		// Transmission is allowed exactly when the state reports a logical connection.
		return state.isLogicallyConnected();
	}
		
	/**
	 * Register a transmission control listener with the rules engine.
	 * @param listener The transmission control listener to register with the rules engine.
	 */
	public synchronized void registerTransmissionControlListener(TransmissionControlListener listener) {
		rulesEngine.registerTransmissionControlListener(listener);
	}

	/**
	 * Remove a transmission control listener from the rules engine.
	 * @param listener The transmission control listener to remove from the rules engine.
	 */
	public synchronized void removeTransmissionControlListener(TransmissionControlListener listener) {
		rulesEngine.removeTransmissionControlListener(listener);
	}
	
	/**
	 * Start the TransmissionControl objects.
	 * @param connectionPolicyDefinition configuration parameters.
	 */
	public synchronized void start(ConnectionPolicyDefinition connectionPolicyDefinition) throws TransmissionControlException {
		checkInitialised();
		// Set the connection policy definition.
		cpd = connectionPolicyDefinition;
		// Trace some debug.
		trace.traceTwoArgs(Trace.MIN, this, (short) 17036, (null == cpd) ? "null" : cpd.getClass().getName(), new Boolean(isStarted));
		// Always stop first, so that a restart begins from a clean state.
		trace.traceNoArgs(Trace.LVL3, this, (short) 17037);
		// stop() keeps the state's counts of a started component; counts seeded with
		// initialiseMessageCounts while stopped stay as they are. It runs before state.start()
		// resets the state's values to -9.
		stop();
		trace.traceNoArgs(Trace.LVL3, this, (short) 17038);
		// Restart the state object.
		state.start();
		// Set the state object's message counts.
		if (Constants.UNSET != totalNumberOfOutboundMessages) {
			state.setTotalNumberOfOutboundMessages(totalNumberOfOutboundMessages);
		}
		if (Constants.UNSET != maxMessagePriority) {
			state.setMaxMessagePriority(maxMessagePriority);
		}
		// Create the transmission control policy based on the cpd.
		tcp = TransmissionControlPolicyFactory.createTransmissionControlPolicy(trace, ffdc, log, cpd, tcTimers);
		// Set the managed connection rules.
		rulesEngine.setManagedConnectionRules(tcp.getManagedConnectionRules());
		// Start the rules engine.
		rulesEngine.start();
		// The event handler and timers are started before the rules engine sees the current
		// state, as its first pass may schedule timers. Timer events are handled under the event
		// handler's lock, so holding it keeps them until that first pass is done. isStarted is set
		// last, so an exception in any earlier step leaves the component reporting not started.
		synchronized (eventHandler) {
			eventHandler.start();
			tcTimers.start();
			// Reapply the current state to the rules engine.
			rulesEngine.handleEvent(state);
		}
		isStarted = true;
		trace.traceNoArgs(Trace.MIN, this, (short) 17039);
	}
	
	/**
	 * Stops the TransmissionControl objects.
	 */
	public synchronized void stop() throws TransmissionControlException {
		checkInitialised();
		// isStarted is cleared first, so calls made during the shutdown fail checkStarted(). Parts
		// stop in the reverse of their start order.
		boolean wasStarted = isStarted;
		isStarted = false;
		tcTimers.stop();
		eventHandler.stop();
		rulesEngine.stop();
		// Store the message counts which are cached in the state
		// object for a later start.
		if (wasStarted) {
			totalNumberOfOutboundMessages = state.getTotalNumberOfOutboundMessages();
			maxMessagePriority = state.getMaxMessagePriority();
		}
	}

	/**
	 * Switch to use the connection policy definition which this TransmissionControl component was started with.
	 */
	public synchronized void transmitAsPolicy() throws TransmissionControlException {
		checkInitialised();
		checkStarted();
		// Manual commands create a new event each time and pass it straight to the event handler,
		// not through the timers.
		ManualTransmitAsPolicyEvent event = new ManualTransmitAsPolicyEventImpl();
		eventHandler.handleEvent(event);
	}
	
	/**
	 * Switch to manual transmit start mode.
	 */	
	public synchronized void transmitStart() throws TransmissionControlException{
		checkInitialised();
		checkStarted();
		ManualTransmitStartEvent event = new ManualTransmitStartEventImpl();
		eventHandler.handleEvent(event);
	}
	
	/**
	 * Switch to transmission mode with the specified retry interval, retry duration and idle timeout.
	 * @param connectionRetryInterval the interval between connection retry requests.
	 * @param connectionRetryDuration the duration of connectionRetry requests.
	 * @param idleTimeout the amount of time to wait before disconnecting.
	 */
	public synchronized void transmitStart(int connectionRetryInterval, int connectionRetryDuration, int idleTimeout) 
			throws TransmissionControlException {
		checkInitialised();
		checkStarted();
		// The three values are passed on without any range check.
		ManualTransmitStartEvent event = new ManualTransmitStartEventImpl(connectionRetryInterval, connectionRetryDuration, idleTimeout);
		eventHandler.handleEvent(event);		
	}

	/**
	 * Switch to manual transmit stop mode.
	 */
	public synchronized void transmitStop() throws TransmissionControlException {
		checkInitialised();
		checkStarted();
		ManualTransmitStopEvent event = new ManualTransmitStopEventImpl();
		eventHandler.handleEvent(event);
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
}
