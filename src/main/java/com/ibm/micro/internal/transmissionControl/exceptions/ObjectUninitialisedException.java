package com.ibm.micro.internal.transmissionControl.exceptions;

import com.ibm.micro.internal.transmissionControl.TransmissionControlException;

 /**
  * <p>The POET machine is uninitialised.</p>
  */

public class ObjectUninitialisedException extends TransmissionControlException {
}
