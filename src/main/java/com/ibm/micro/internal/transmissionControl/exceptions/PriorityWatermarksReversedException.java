package com.ibm.micro.internal.transmissionControl.exceptions;

 /**
  * <p>The value for the priority watermarks is set inverted, where the
  * low watermark is greater than the high.</p>
  */

public class PriorityWatermarksReversedException extends WatermarksReversedException {

    /**
     * High comes first, then low, for example high 2 and low 5.
     */
    public PriorityWatermarksReversedException(int high, int low) {
        super(high,low);
    }

}
