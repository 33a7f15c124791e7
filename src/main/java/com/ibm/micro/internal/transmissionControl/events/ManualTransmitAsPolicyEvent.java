package com.ibm.micro.internal.transmissionControl.events;

/**
  * This sub-class of ManualControlEvent indicates that POET should return to its default state
  * and transmit as-policy.
  */

public interface ManualTransmitAsPolicyEvent extends ManualControlEvent {
}
