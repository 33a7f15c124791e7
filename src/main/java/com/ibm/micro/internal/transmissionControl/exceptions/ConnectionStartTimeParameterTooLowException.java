package com.ibm.micro.internal.transmissionControl.exceptions;

import com.ibm.micro.internal.transmissionControl.TransmissionControlException;

/**
  * <p>The value in a parameter array is set to a bad value (too low).</p>
  */

public class ConnectionStartTimeParameterTooLowException extends TransmissionControlException {
    /**
      * <p>The invalid value that is too low.</p>
      */
    private int value;
    /**
      * <p>The name of the parameter array.</p> 
      */
    private String arrayName;
    /**
      * <p>The index of the invalid value.</p> 
      */
    private int index;
    /**
      * <p>The contents of the parameter array, expressed as a string for easy printing.</p> 
      */
    private String array;
    /**
      * <p>The minimum legal value.</p> 
      */
    private int min;
    
    /**
     * Mirrors the too-high exception, with the minimum last, for example value 0 against min 1 at
     * index 3. Value, index and min are all plain ints, so swapping them still compiles.
     */
    public ConnectionStartTimeParameterTooLowException(int value, String arrayName, int index, String array, int min) {
        this.value = value;
        this.arrayName = arrayName;
        this.index = index;
        this.array = array;
        this.min = min;
    }
    
    /**
     * @return Returns the value.
     */
    public int getValue() {
        return value;
    }
    
    /**
     * @return Returns the array.
     */
    public String getArray() {
        return array;
    }
    /**
     * @return Returns the min.
     */
    public int getMin() {
        return min;
    }
    /**
     * @return Returns the name.
     */
    public String getArrayName() {
        return arrayName;
    }
    /**
     * @return Returns the index.
     */
    public int getIndex() {
        return index;
    }
}
