/*
 * Carries the retry interval, retry duration and idle timeout of a manual transmit-start request;
 * they are fixed at construction and only read back through the getters, since there are no
 * setters.
 */
package com.ibm.micro.internal.transmissionControl.events.impl;

import com.ibm.micro.internal.transmissionControl.Constants;
import com.ibm.micro.internal.transmissionControl.events.ManualTransmitStartEvent;

 /**
  * <p>This sub-class of ManualControlEvent indicates that POET should transmit immediately only, or start
  * transmitting (at the next message send occurance) as-policy.</p>
  */

public class ManualTransmitStartEventImpl implements ManualTransmitStartEvent {
    
    private int retryIntervalSeconds;
    private int retryDurationMinutes;
    private int idleTimeoutSeconds;
    
    /**
     * Fills all three fields from Constants defaults, so a request made without arguments asks for
     * the default retry interval, a retry duration of forever and an idle timeout of never.
     */
    public ManualTransmitStartEventImpl() {
        this.retryIntervalSeconds = Constants.CONNECTION_RETRY_INTERVAL_DEFAULT;
        this.retryDurationMinutes = Constants.CONNECTION_RETRY_DURATION_FOREVER;
        this.idleTimeoutSeconds = Constants.IDLE_TIMEOUT_NEVER;
    }
    /**
     * Stores the arguments unchecked; all three are int, so passing them out of interval,
     * duration, timeout order still compiles.
     */
    public ManualTransmitStartEventImpl(int retryIntervalSeconds, int retryDurationMinutes, int idleTimeoutSeconds) {
        this.retryIntervalSeconds = retryIntervalSeconds;
        this.retryDurationMinutes = retryDurationMinutes;
        this.idleTimeoutSeconds = idleTimeoutSeconds;
    }
    
    public int getIdleTimeoutSeconds() {
        return this.idleTimeoutSeconds;
    }
    
    public int getRetryDurationMinutes() {
        return this.retryDurationMinutes;
    }
    
    public int getRetryIntervalSeconds() {
        return this.retryIntervalSeconds;
    }
}
