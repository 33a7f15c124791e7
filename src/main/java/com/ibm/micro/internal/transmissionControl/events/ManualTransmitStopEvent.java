package com.ibm.micro.internal.transmissionControl.events;

/**
  * <p>This sub-class of ManualControlEvent indicates that POET should cease transmitting immediately only
  * or cease transmitting and not start again.</p>
  */

public interface ManualTransmitStopEvent extends ManualControlEvent {
}
