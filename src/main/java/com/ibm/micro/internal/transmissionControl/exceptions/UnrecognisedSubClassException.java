package com.ibm.micro.internal.transmissionControl.exceptions;

import com.ibm.micro.internal.transmissionControl.TransmissionControlException;

/**
  * <p>An event is of a subclass that the handler does not know.</p>
  */

public class UnrecognisedSubClassException extends TransmissionControlException {
	String subClass;
	String superClass;

    /**
     * @param subClass the class name of the event
     * @param superClass the class name of the event type it was handled as
     */
    public UnrecognisedSubClassException(String subClass, String superClass) {
        this.subClass = subClass;
        this.superClass = superClass;
    }
}
