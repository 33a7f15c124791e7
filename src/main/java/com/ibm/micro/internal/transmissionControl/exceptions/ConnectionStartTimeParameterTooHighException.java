package com.ibm.micro.internal.transmissionControl.exceptions;

import com.ibm.micro.internal.transmissionControl.TransmissionControlException;

/**
  * <p>The value in a parameter array is set to a bad value (too high).</p>
  */

public class ConnectionStartTimeParameterTooHighException extends TransmissionControlException {
    /**
      * <p>The invalid value that is too high.</p>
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
      * <p>The maximum legal value.</p> 
      */
    private int max;
    
    /**
     * Carries the rejected value and the maximum it exceeded, so a message can show both, for
     * example value 25 against max 23 at index 1. The argument order is value, name, index, array,
     * then max last.
     */
    public ConnectionStartTimeParameterTooHighException(int value, String arrayName, int index, String array, int max) {
        this.value = value;
        this.arrayName = arrayName;
        this.index = index;
        this.array = array;
        this.max = max;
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
     * @return Returns the max.
     */
    public int getMax() {
        return max;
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
