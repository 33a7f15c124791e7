package com.ibm.mqttdirect.core;

public interface IProtocolHandler 
{
  public String getName();
  
  /**
   * Delivered on the dispatcher thread through dispatchShutdownSend and dispatchShutdownReceive.
   */
  public void shutdownSend(IProtocolHandler source, Throwable ex);
  public void shutdownReceive(IProtocolHandler source, Throwable ex);
  
  /**
   * Do not catch or wrap any exceptions. Let the Dispatcher handle it.
   */
  public void handleTimeOut(long time, int timerID, Object completionToken) throws MqttDirectException;

  /**
   * Do not queue messages internally.
   */
  public void handleSend(IProtocolHandler source, Packet p) throws MqttDirectException;
  /**
   * Runs on the dispatcher thread. Any Throwable is logged by the dispatcher, and dispatching
   * continues.
   */
  public void handleReceive(IProtocolHandler source, Packet p) throws MqttDirectException;
}
