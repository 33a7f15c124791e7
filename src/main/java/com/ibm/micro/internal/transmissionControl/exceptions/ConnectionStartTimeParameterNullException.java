package com.ibm.micro.internal.transmissionControl.exceptions;

import com.ibm.micro.internal.transmissionControl.TransmissionControlException;

 /**
  * <p>The current value of an array passed as a parameter is NULL.</p>
  */

public class ConnectionStartTimeParameterNullException extends TransmissionControlException {
    /**
      * <p>The name of the parameter that is null.</p> 
      */
    private String parameterName;
    
    /**
     * Reports a null array rather than an empty one; the empty case has its own exception.
     */
    public ConnectionStartTimeParameterNullException(String parameterName) {
        this.parameterName = parameterName;
    }
    public String getParameterName () {
        return this.parameterName;
    }
}
