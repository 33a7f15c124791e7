package com.ibm.micro.internal.transmissionControl.component;

import com.ibm.micro.eventlog.common.FFDC;
import com.ibm.micro.eventlog.common.IComponentLog;
import com.ibm.micro.internal.transmissionControl.TransmissionControlException;
import com.ibm.micro.internal.transmissionControl.TransmissionControlListener;
import com.ibm.micro.internal.transmissionControl.rules.ManagedConnectionRule;
import com.ibm.micro.trace.core.Trace;

/**
 * Rules Engine Interface
 */
public interface RulesEngine {
    
    /**
     * Initialise the object
     * @param aTrace the trace object
     * @param aFFDC the FFDC object
     * @param aLog the component log
     * @throws TransmissionControlException if this object cannot be initialised
     */
    void initialise(Trace aTrace, FFDC aFFDC, IComponentLog aLog) throws TransmissionControlException;

    /**
     * handle an event from the system
     * @param aStateObject the state object
     * @throws TransmissionControlException if the event cannot be handled
     */
    public void handleEvent(State aStateObject) throws TransmissionControlException;

    /** register a listener
     * @param aListener the listener to register
     */
    void registerTransmissionControlListener(TransmissionControlListener aListener);

    /**
     * remove a listener
     * @param aListener the listener to remove
     */
    void removeTransmissionControlListener(TransmissionControlListener aListener);

    /**
     * Set the managed connection rules
     * @param aManagedConnectionRules the rules to set
     */
    void setManagedConnectionRules(ManagedConnectionRule[] aManagedConnectionRules);

    
    /**
     * Allow the rules engine to start
     * @throws TransmissionControlException if the rules engine cannot be started
     */
    void start() throws TransmissionControlException;

    /**
     * Allow the rules engine to stop
     * @throws TransmissionControlException if the rules engine cannot be stopped
     */
    void stop() throws TransmissionControlException;
    
    /**
     * Obtain the current transmit setting
     * @return a boolean: true -- go ahead and transmit
     * false -- do not transmit
     * @throws TransmissionControlException if the state of the transmit setting cannot be determined
     */
    boolean isTransmit() throws TransmissionControlException;

}
