package com.ibm.micro.internal.transmissionControl.exceptions;

import com.ibm.micro.internal.transmissionControl.TransmissionControlException;

 /**
  * <p>The POET dispatcher thread is running (already exists).</p>
  */

public class ObjectStartedException extends TransmissionControlException {
}
