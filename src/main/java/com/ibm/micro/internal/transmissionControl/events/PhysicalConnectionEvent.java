package com.ibm.micro.internal.transmissionControl.events;

 /**
  * <p>This is the superclass of all events that indicate there has been an end-to-end physical-layer
  * network connection or disconnection.</p>
  */

public interface PhysicalConnectionEvent extends TransmissionControlEvent {
    /**
      * <p>Method used by Transmission Control handlers to determine if the triggering physical-layer network
      * event is a connection or a disconnection.</p>
      * @return boolean True if there is an end-to-end physical network connection, and false if there is not
      */
    public boolean isConnected();
}
