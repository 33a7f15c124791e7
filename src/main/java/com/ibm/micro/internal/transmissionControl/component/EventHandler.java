package com.ibm.micro.internal.transmissionControl.component;

import com.ibm.micro.eventlog.common.FFDC;
import com.ibm.micro.eventlog.common.IComponentLog;
import com.ibm.micro.internal.transmissionControl.TransmissionControlEventHandler;
import com.ibm.micro.internal.transmissionControl.TransmissionControlException;
import com.ibm.micro.trace.core.Trace;

/**
 * Interface for the event handler
 */
public interface EventHandler extends TransmissionControlEventHandler {
    /**
     * Initialise the object
     * @param aTrace the trace object
     * @param aFFDC the FFDC object
     * @param aLog the component log
     * @throws TransmissionControlException if this object cannot be initialised
     */
    public void initialise(Trace aTrace, FFDC aFFDC, IComponentLog aLog) throws TransmissionControlException;

    /**
     * Start the event handler
     * @throws TransmissionControlException if the event handler cannot be started
     */
    public void start() throws TransmissionControlException;

    /**
     * Stop the event handler
     * @throws TransmissionControlException if the event handler cannot be stopped
     */
    public void stop() throws TransmissionControlException;

}
