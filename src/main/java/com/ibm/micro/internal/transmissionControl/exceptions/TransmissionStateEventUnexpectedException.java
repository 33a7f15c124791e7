package com.ibm.micro.internal.transmissionControl.exceptions;

import com.ibm.micro.internal.transmissionControl.TransmissionControlException;

/**
  * <p>This exception indicates the given parameter is not valid in the current state.</p>
  */
                                     
public class TransmissionStateEventUnexpectedException extends TransmissionControlException {
	int retryInterval;
	int retryDuration;
    
    /**
     * Carries the retry interval and duration that were not valid in the current state. The
     * transmit flag is not kept, only these two values.
     */
    public TransmissionStateEventUnexpectedException(int retryInterval, int retryDuration) {
        this.retryInterval = retryInterval;
        this.retryDuration = retryDuration;
    }
    /**
     * @return Returns the retryDuration.
     */
    public int getRetryDuration() {
        return retryDuration;
    }
    /**
     * @return Returns the retryInterval.
     */
    public int getRetryInterval() {
        return retryInterval;
    }
}
