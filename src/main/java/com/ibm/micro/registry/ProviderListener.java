package com.ibm.micro.registry;

/**
 * Interface for MicroProvider Listeners.  Callbacks are used during the 
 * provider registration and unregistration calls. 
 */
public interface ProviderListener {
  /**
   * Called once the provider has been successfully registered with the registry.
   * 
   * @param provider The MicroProvider that has been registered.
   */
  void serviceRegistered(Provider provider); 
  
  /**
   * Called once the provider has been successfully unregistered from the registry.
   * 
   * @param provider The MicroProvider that has been unregistered
   * @throws RegistryException if the service could not be unregistered for some reason
   */
  void serviceUnregistered(Provider provider) throws RegistryException;
}
