/*
 * Called once queued events drain after the dispatcher reported overload.
 */
package com.ibm.mqttdirect.core;

public interface IFlowControlAware
{
  public void overloadCleared();
}
