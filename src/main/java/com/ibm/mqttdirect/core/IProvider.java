package com.ibm.mqttdirect.core;

import java.util.Hashtable;

/**
 * A module that provides services to a requestor module above it.
 */
public interface IProvider extends IBaseModule
{
  /**
   * Tells this provider which requestor module sits above it.
   */
  public void setUpModule(IRequestor req);
  
  /**
   * Returns the map of services available from this provider.
   */
  public Hashtable getServiceProperties();
}
