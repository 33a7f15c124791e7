package com.ibm.micro.internal.transmissionControl.events;

/**
  * <p>This is the superclass of all timer events.</p>
  */

public interface TimerEvent extends TransmissionControlEvent {
}
