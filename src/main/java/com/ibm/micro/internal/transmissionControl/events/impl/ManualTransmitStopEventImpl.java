package com.ibm.micro.internal.transmissionControl.events.impl;

import com.ibm.micro.internal.transmissionControl.events.ManualTransmitStopEvent;

/**
  * <p>This sub-class of ManualControlEvent indicates that POET should cease transmitting immediately only
  * or cease transmitting and not start again.</p>
  */
                                     
public class ManualTransmitStopEventImpl implements ManualTransmitStopEvent {
}
