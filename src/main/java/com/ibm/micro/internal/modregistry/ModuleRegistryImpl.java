/*
 * Exposes module factories through the shared component registry: every method delegates to
 * Registry.getRegistry(), and the lookup, listener and listing calls pass ModuleFactory.TYPE as
 * the component type, so they all act on the same registered factories. Callers obtain one shared
 * instance through getInstance, since the constructor is private.
 */
package com.ibm.micro.internal.modregistry;

import com.ibm.micro.modules.spi.ModuleFactory;
import com.ibm.micro.modules.spi.ModuleRegistry;
import com.ibm.micro.modules.spi.ModuleRegistryAccess;
import com.ibm.micro.registry.AlreadyRegisteredException;
import com.ibm.micro.registry.Provider;
import com.ibm.micro.registry.ProviderListener;
import com.ibm.micro.registry.Registry;
import com.ibm.micro.registry.RegistryException;

public class ModuleRegistryImpl implements ModuleRegistry, ModuleRegistryAccess {

	private static ModuleRegistryImpl singleton = null;

	/**
	 * Builds the instance on the first call and returns that same object on every later call.
	 */
	public static ModuleRegistryImpl getInstance() {
		if (singleton == null)
			singleton = new ModuleRegistryImpl();
		return singleton;
	}

	private ModuleRegistryImpl() {
	}

	/**
	 * @see com.ibm.micro.modules.spi.ModuleRegistry#registerModuleFactory(com.ibm.micro.modules.spi.ModuleFactory)
	 */
	public void registerModuleFactory(ModuleFactory service) throws AlreadyRegisteredException {
		// A factory that is already registered makes the registry throw AlreadyRegisteredException
		// to the caller.
		Registry.getRegistry().registerComponent(service);
	}

	/**
	 * @see com.ibm.micro.modules.spi.ModuleRegistry#unregisterModuleFactory(com.ibm.micro.modules.spi.ModuleFactory)
	 */
	public void unregisterModuleFactory(ModuleFactory service) throws RegistryException {
		try {
			Registry.getRegistry().unregisterComponent(service);
		} catch (RegistryException re) {
			throw re;
		}
	}

	public void addModuleFactoryListener(String moduleName, ProviderListener listener) {
		Registry.getRegistry().addComponentListener(moduleName, ModuleFactory.TYPE, listener);
	}

	public void removeModuleFactoryListener(String moduleName, ProviderListener listener) {
		Registry.getRegistry().removeComponentListener(moduleName, ModuleFactory.TYPE, listener);
	}

	public ModuleFactory getModuleFactory(String moduleName, ProviderListener listener) {
		// The listener is handed to the registry along with the lookup, and the result is cast to
		// ModuleFactory.
		return (ModuleFactory)Registry.getRegistry().getComponent(moduleName, ModuleFactory.TYPE, listener);
	}

	public ModuleFactory[] listAvailableModules() {
		Provider[] providers = Registry.getRegistry().listComponents(ModuleFactory.TYPE);
		int moduleCount = providers.length;
		ModuleFactory[] modules = new ModuleFactory[moduleCount];
		for (int i = 0; i < moduleCount; i++)
			modules[i] = (ModuleFactory)providers[i];
		return modules;
	}
}
