package com.ibm.micro.internal.transmissionControl.component;

import com.ibm.micro.eventlog.common.FFDC;
import com.ibm.micro.eventlog.common.IComponentLog;
import com.ibm.micro.internal.transmissionControl.TransmissionControlAsynchronousExceptionHandler;
import com.ibm.micro.internal.transmissionControl.TransmissionControlException;
import com.ibm.micro.trace.core.Trace;

/**
 * Interface to the Timer utility
 * 
 * This is the Interface to the timer utility which exposes both the event notifications
 * and the policy timers.
 */
public interface TCTimer extends EventTimer, PolicyTimer {
    /**
     * Initialise the object
     * @param aTrace the trace object
     * @param aFFDC the FFDC object
     * @param aLog the component log
     * @param anExceptionHandler handler for asynchronous errors
     * @throws TransmissionControlException if this object cannot be initialised
     */
    public void initialise(Trace aTrace, FFDC aFFDC, IComponentLog aLog,  TransmissionControlAsynchronousExceptionHandler anExceptionHandler) throws TransmissionControlException;

    /**
     * start timer driven behaviours
     */
    public void start() throws TransmissionControlException;
    
    /**
     * stop timer driven behaviours
     */
    public void stop() throws TransmissionControlException;
    
}
