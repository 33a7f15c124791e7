package com.ibm.micro.modules.spi;

import com.ibm.micro.registry.ProviderListener;

/**
 * Lookup side of the module registry. Both listener methods take a module name, so a listener
 * added under one name is removed by passing that same name. getModuleFactory returns null when
 * nothing is registered under the name.
 */
public interface ModuleRegistryAccess {
	/**
	 * Add a listener for a module that is registered under the given module name
	 *
	 * @param moduleName    The module name of the module that this listener is
	 *                      interested in.
	 * @param moduleListener    The listener that is notified of changes to moduleName
	 *                          registrations.
	 */
	public void addModuleFactoryListener(String moduleName, ProviderListener moduleListener);
	/**
	 * Remove a listener for a module that is registered under the given module name
	 *
	 * @param moduleName    The module name of the module that this listener is
	 *                      interested in.
	 * @param moduleListener    The listener that is notified of changes to moduleName
	 *                          registrations.
	 */
	public void removeModuleFactoryListener(String moduleName, ProviderListener moduleListener);

	/**
	 * Get a Module that is registered under the given module name
	 *
	 * @param moduleName    The name of the module that this listener is
	 *                      interested in.
	 * @param moduleListener    The listener that is notified of changes to moduleName
	 *                          registrations.
	 * @return Module The component eligible to provide a component service
	 * of type moduleName, or null if no component was found with moduleName.
	 */
	public ModuleFactory getModuleFactory(String moduleName, ProviderListener moduleListener);

	/**
	 * Get a list of available Modules that may be used with a Module Provider
	 *
	 * @return Module[] An array of the registered Components which can be used with a Module Provider
	 */
	public ModuleFactory[] listAvailableModules();

} // ModuleRegistryAccess
