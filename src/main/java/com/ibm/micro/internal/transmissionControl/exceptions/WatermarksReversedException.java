package com.ibm.micro.internal.transmissionControl.exceptions;

import com.ibm.micro.internal.transmissionControl.TransmissionControlException;

 /**
  * <p>Base class for exceptions raised when the low watermark is greater than the high.</p>
  */

public abstract class WatermarksReversedException extends TransmissionControlException {
    private int high;
    private int low;

    public WatermarksReversedException(int high, int low) {
        this.high = high;
        this.low = low;
    }
  }
