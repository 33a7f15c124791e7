package com.ibm.micro.internal.transmissionControl.events.impl;

import com.ibm.micro.internal.transmissionControl.events.ManualTransmitAsPolicyEvent;

 /**
  * <p>This sub-class of ManualControlEvent indicates that POET should return to its default state
  * and transmit as-policy.</p>
  */

public class ManualTransmitAsPolicyEventImpl implements ManualTransmitAsPolicyEvent {
}
