package com.ibm.mqttdirect.core;

/**
 * CommsMgrCallback is the interface for callback methods all 
 * connection stack listeners must implement.
 * It is used to notify the connection stack manager that
 * a stack has stopped.
 */
public interface CommsMgrCallback
{
  /**
    * Indicates that the connection stack has stopped 
    * execution.
    * @param params the stack parameters
    * @param th the Throwable that was causing the stack to
    * stop.
    */
  public void stackHasStopped(StackParameters params, Throwable th);
}
