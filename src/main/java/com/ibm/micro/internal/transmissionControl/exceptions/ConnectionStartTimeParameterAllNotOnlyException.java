package com.ibm.micro.internal.transmissionControl.exceptions;

import com.ibm.micro.internal.transmissionControl.TransmissionControlException;

 /**
  * <p>The first parameter is ALL but there are more elements after it.</p>
  */

public class ConnectionStartTimeParameterAllNotOnlyException extends TransmissionControlException {
    /**
      * <p>The name of the ALL array.</p> 
      */
    private String allName;
    /**
      * <p>The name of the parameter array.</p> 
      */
    private String arrayName;
    /**
      * <p>The contents of the parameter array, expressed as a string for easy printing.</p> 
      */
    private String array;
    
    /**
     * Describes ALL as the first element with more elements after it. Unlike the not-first case,
     * no index is kept, because position 0 is implied.
     */
    public ConnectionStartTimeParameterAllNotOnlyException(String allName, String arrayName, String array) {
        this.allName = allName;
        this.arrayName = arrayName;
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
}
