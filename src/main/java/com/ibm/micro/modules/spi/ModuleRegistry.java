package com.ibm.micro.modules.spi;

import com.ibm.micro.internal.modregistry.ModuleRegistryImpl;
import com.ibm.micro.registry.AlreadyRegisteredException;
import com.ibm.micro.registry.RegistryException;

/**
 * Registration side of the module registry. INSTANCE is set once, when this interface is first
 * initialised, so every caller shares the object ModuleRegistryImpl.getInstance() returned then.
 */
public interface ModuleRegistry {

    /**
     * The Singleton instance of the Module Registry. 
     */
	public static final ModuleRegistry INSTANCE = ModuleRegistryImpl.getInstance();
	
	/**
	 * Register a ModuleFactory object
	 *
	 * @param moduleFactory The Module Factory object to be registered.
	 * @exception AlreadyRegisteredException if the component has already been registered.
	 */
	public void registerModuleFactory(ModuleFactory moduleFactory) throws AlreadyRegisteredException;

	/**
	 * Unregister a ModuleFactory object
	 *
	 * @param moduleFactory The Module Factory object to be unregistered.
	 * @exception RegistryException for problems during the unregister operation
	 */

	public void unregisterModuleFactory(ModuleFactory moduleFactory) throws RegistryException;

}
