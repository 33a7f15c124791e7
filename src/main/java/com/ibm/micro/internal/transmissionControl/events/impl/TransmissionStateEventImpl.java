package com.ibm.micro.internal.transmissionControl.events.impl;

import com.ibm.micro.internal.transmissionControl.events.TransmissionStateEvent;

 /**
  * <p>This event indicates whether transmission should take place, together with the retry
  * interval and retry duration to use.</p>
  */

public class TransmissionStateEventImpl implements TransmissionStateEvent {
    /**
     * These fields are package-private, so classes in this package can bypass the setters.
     */
    boolean isTransmit;
    int retryInterval;
    int retryDuration;
    
    /**
     * The transmit flag is fixed here; only the retry values can be changed later through setters.
     */
    public TransmissionStateEventImpl(boolean isTransmit, int retryInterval, int retryDuration) {
    	this.isTransmit = isTransmit;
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
     * @param retryDuration The retryDuration to set.
     */
    public void setRetryDuration(int retryDuration) {
        // There is no range check, so getters return whatever value was set last.
        this.retryDuration = retryDuration;
    }
   
    /**
     * @return Returns the retryInterval.
     */
    public int getRetryInterval() {
        return retryInterval;
    }
    
    /**
     * @param retryInterval The retryInterval to set.
     */
    public void setRetryInterval(int retryInterval) {
        this.retryInterval = retryInterval;
    }
    public boolean isTransmit() {
          return this.isTransmit;
    }
}
