package com.ibm.micro.internal.transmissionControl.exceptions;

/**
 * <p>The value for the volume watermarks is set so that both would
 * trigger at the same time.</p>
 */

public class VolumeWatermarksEqualException extends WatermarksEqualException {
    /**
     * Both watermarks share this one value, so only it is stored.
     */
    public VolumeWatermarksEqualException(int value) {
        super(value);
    }
}
