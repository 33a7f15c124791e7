package com.ibm.micro.internal.transmissionControl.events;

/**
  * <p>This is the superclass of all events that originate as a response to a manual control
  * action.</p>
  */
 
public interface ManualControlEvent extends TransmissionControlEvent {
}
