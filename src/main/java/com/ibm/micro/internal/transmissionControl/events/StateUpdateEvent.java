package com.ibm.micro.internal.transmissionControl.events;

import java.util.Enumeration;

 /**
  * <p>This is the superclass of all events that indicate there has been a change in data or an actionable
  * data state.</p>
  */

public interface StateUpdateEvent extends TransmissionControlEvent {
    /**
      * <p>Returns all of the state value keys.</p>
      * @return Enumeration Enumeration of state value keys.
      */
    public Enumeration getStateValueKeys();
    /**
      * <p>Returns the value of the state value having the given key.</p>
      * @param key A state value key to locate.
      * @return Object The state value having the given key, or null if a state value having the given
      * key could not be located.
      */
    public Object getStateValue(String key);
}
