package com.ibm.micro.internal.transmissionControl.exceptions;

import com.ibm.micro.internal.transmissionControl.TransmissionControlException;

 /**
  * <p>The POET dispatcher thread is not running (does not exist).</p>
  */

public class ObjectNotStartedException extends TransmissionControlException {
}
