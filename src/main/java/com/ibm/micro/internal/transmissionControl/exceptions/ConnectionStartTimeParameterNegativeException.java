package com.ibm.micro.internal.transmissionControl.exceptions;

import com.ibm.micro.internal.transmissionControl.TransmissionControlException;

/**
  * <p>The value in a parameter array is set to a bad value (negative).</p>
  */

public class ConnectionStartTimeParameterNegativeException extends TransmissionControlException {
    /**
      * <p>The invalid value that is negative.</p>
      */
    private int value;
    /**
      * <p>The name of the parameter array.</p> 
      */
    private String arrayName;
    /**
      * <p>The index of this inavlid value.</p> 
      */
    private int index;
    /**
      * <p>The contents of the parameter array, expressed as a string for easy printing.</p> 
      */
    private String array;
    
    /**
     * Unlike the too-low exception, this carries no minimum, since the bound is implicitly zero.
     * Value, index and array let a report point at the offending element, for example value -3 at
     * index 2.
     */
    public ConnectionStartTimeParameterNegativeException(int value, String arrayName, int index, String array) {
        this.value = value;
        this.arrayName = arrayName;
        this.index = index;
        this.array = array;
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
