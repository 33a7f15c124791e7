package com.ibm.micro.internal.transmissionControl.exceptions;

import com.ibm.micro.internal.transmissionControl.TransmissionControlException;

 /**
  * <p>A timer indetifier does not correspond to an entry in the arrays.</p>
  */

public class TimerIndexOutOfBoundsException extends TransmissionControlException {
  
    /**
      * <p>The ID of the timer that was not found.</p>
      */
    private int index;
    /**
     * Holds the rejected timer identifier so the report can name which lookup failed.
     */
    public TimerIndexOutOfBoundsException(int index) {
        this.index = index;
    }
    public int getIndex() {
        return this.index;
    }
  }
