package com.ibm.micro.internal.transmissionControl.exceptions;

import com.ibm.micro.internal.transmissionControl.TransmissionControlException;

 /**
  * <p>The current value of a parameter is empty.</p>
  */

public class ConnectionStartTimeParameterEmptyException extends TransmissionControlException {
    /**
      * <p>The name of the parameter that is empty.</p> 
      */
    private String parameterName;
    
    /**
     * Carries only the parameter name; the caller decides which parameter was empty and supplies
     * its name.
     */
    public ConnectionStartTimeParameterEmptyException(String parameterName) {
        this.parameterName = parameterName;
    }
    public String getParameterName () {
        return this.parameterName;
    }
}
