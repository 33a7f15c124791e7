package com.ibm.micro.internal.transmissionControl.exceptions;

 /**
  * <p>The value for the priority watermarks is set so that both would trigger
  * at the same time.</p>
  */

public class PriorityWatermarksEqualException extends WatermarksEqualException {

    /**
     * The single value stands for both watermarks, since they are equal.
     */
    public PriorityWatermarksEqualException(int value) {
        super(value);
    }

}
