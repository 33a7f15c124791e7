package com.ibm.micro.internal.transmissionControl.events;

/**
  * <p>This is the superclass of all events used by the POET interfaces.</p>
  */

public interface TransmissionControlEvent {
}
