package com.ibm.micro.internal.transmissionControl.exceptions;

import com.ibm.micro.internal.transmissionControl.TransmissionControlException;

 /**
  * <p>The handler for an event was not found.</p>
  */

public class TransmissionControlEventHandlerMissingException extends TransmissionControlException {
}
