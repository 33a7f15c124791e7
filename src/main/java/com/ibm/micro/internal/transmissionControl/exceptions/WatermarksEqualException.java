package com.ibm.micro.internal.transmissionControl.exceptions;

import com.ibm.micro.internal.transmissionControl.TransmissionControlException;

 /**
  * <p>Base class for exceptions raised when the high and low watermarks are set to the same value.</p>
  */

public abstract class WatermarksEqualException extends TransmissionControlException {
    private int value;
    /**
     * The class is abstract, so callers raise the priority or volume subclass, which says which
     * watermark pair clashed.
     */
    public WatermarksEqualException(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
  }
