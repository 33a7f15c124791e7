package com.ibm.micro.internal.transmissionControl.exceptions;

import com.ibm.micro.internal.transmissionControl.TransmissionControlException;

 /**
  * <p>A parameter array contains ALL but not as its first element.</p>
  */

public class ConnectionStartTimeParameterAllNotFirstException extends TransmissionControlException {
    /**
      * <p>The name of the ALL array.</p> 
      */
    private String allName;
    /**
      * <p>The name of the parameter array.</p> 
      */
    private String arrayName;
    /**
      * <p>The invalid index of the parameter array.</p> 
      */
    private int index;
    /**
      * <p>The contents of the parameter array, expressed as a string for easy printing.</p> 
      */
    private String array;
    
    /**
     * Describes an array that holds the ALL marker somewhere other than position 0. Index is that
     * position, and array is the array's contents as a string for reporting.
     */
    public ConnectionStartTimeParameterAllNotFirstException(String allName, String arrayName, int index, String array) {
        this.allName = allName;
        this.arrayName = arrayName;
        this.index = index;
        this.array = array;
    }
    public String getAllName() {
        return this.allName;
    }
    public String getArray() {
        return this.array;
    }
    public String getArrayName() {
        return this.arrayName;
    }
    public int getIndex() {
        return this.index;
    }
}
