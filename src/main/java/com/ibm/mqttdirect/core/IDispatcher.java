/*
 * Contract for dispatchers that deliver send, receive and shutdown events between protocol
 * handlers and fire timers, which are identified by the id addTimer returns. The FC variants
 * return whether the event was accepted without overload.
 */
package com.ibm.mqttdirect.core;

public interface IDispatcher 
{
  void startDispatcher() throws MqttDirectException;
  
  void stopDispatcher() throws MqttDirectException;

  boolean isStarted();

  int addTimer(int timeout, boolean periodic, IProtocolHandler mod, Object completionToken);
  
  void removeTimer(int timerID);
  
  void dispatchSend(IProtocolHandler destination, IProtocolHandler source, Packet p);

  /**
   * In FlowCtrlDispatcher, false means the queues reached the high watermark and fcHandler was
   * registered to receive overloadCleared.
   */
  boolean dispatchSendFC(IProtocolHandler destination, IProtocolHandler source, IFlowControlAware fcHandler, Packet p);

  void dispatchReceive(IProtocolHandler destination, IProtocolHandler source, Packet p);

  boolean dispatchReceiveFC(IProtocolHandler destination, IProtocolHandler source, IFlowControlAware fcHandler, Packet p);
  
  void unregisterFlowControlModule(IFlowControlAware mod);

  void dispatchShutdownSend(IProtocolHandler mod, IProtocolHandler source, Throwable m);
  
  void dispatchShutdownReceive(IProtocolHandler mod, IProtocolHandler source, Throwable m);
}
