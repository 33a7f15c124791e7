package com.ibm.micro.internal.transmissionControl.exceptions;

/**
 * <p>The value for the volume watermarks is set inverted, where the low
 * watermark is greater than the high.</p>
 */

public class VolumeWatermarksReversedException
        extends
            WatermarksReversedException {

    /**
     * The argument order is high then low, as in the priority variant.
     */
    public VolumeWatermarksReversedException(int high, int low) {
        super(high, low);
    }

}
