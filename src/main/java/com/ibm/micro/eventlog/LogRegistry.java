/*
 * Thin front to the shared Registry. Registering and unregistering pass the destination straight
 * through, and the registry reads the name and type from the destination itself. A listener is
 * attached by a destination name paired with LogDestination.TYPE, so it only hears of the
 * destination with that name and type.
 */
package com.ibm.micro.eventlog;

import com.ibm.micro.registry.AlreadyRegisteredException;
import com.ibm.micro.registry.ProviderListener;
import com.ibm.micro.registry.Registry;
import com.ibm.micro.registry.RegistryException;

/**
 * Log destinations are stored in the shared Registry under the component type LogDestination.TYPE.
 */
public class LogRegistry {

	public LogRegistry() {
	}

	public void registerLogDestination(LogDestination destination) throws AlreadyRegisteredException {
		Registry.getRegistry().registerComponent(destination);
	}

	public void unregisterLogDestination(LogDestination destination) throws RegistryException {
		Registry.getRegistry().unregisterComponent(destination);
	}

	public void addDestinationListener(String destinationName, ProviderListener listener) {
		Registry.getRegistry().addComponentListener(destinationName, LogDestination.TYPE, listener);
	}
}
