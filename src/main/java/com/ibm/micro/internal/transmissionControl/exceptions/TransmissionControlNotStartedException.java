package com.ibm.micro.internal.transmissionControl.exceptions;

import com.ibm.micro.internal.transmissionControl.TransmissionControlException;

/**
  * <p>The Transmission Control POET machine has not been started.</p>
  */

public class TransmissionControlNotStartedException extends TransmissionControlException {
}
