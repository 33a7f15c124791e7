package com.ibm.micro.internal.transmissionControl.exceptions;

import com.ibm.micro.internal.transmissionControl.TransmissionControlException;

 /**
  * <p>The POET dispatcher thread failed to start.</p>
  */

public class DispatcherStartException extends TransmissionControlException {
}
