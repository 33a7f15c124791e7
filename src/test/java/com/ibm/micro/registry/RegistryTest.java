/*
 * Checks the shared Registry. Components are keyed by name and type, and a component listener
 * hears only the name it asked for. A registry reset by removeRegistry must stay usable after an
 * unregister that matches nothing. Both tests go through getRegistry, so entries left by one test
 * can remain for the other unless the registry is removed.
 */
package com.ibm.micro.registry;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class RegistryTest {

	static Provider provider(final String name, final String type) {
		return new Provider() {
			public String getName() { return name; }
			public String getType() { return type; }
		};
	}

	@Test
	public void registersListsAndTellsListeners() throws Exception {
		Registry registry = Registry.getRegistry();
		final List<String> heard = new ArrayList<String>();
		// This listener is for name p1 of testType only, so p2's registration is never heard.
		registry.addComponentListener("p1", "testType", new ProviderListener() {
			public void serviceRegistered(Provider p) { heard.add("+" + p.getName()); }
			public void serviceUnregistered(Provider p) { heard.add("-" + p.getName()); }
		});
		Provider p1 = provider("p1", "testType");
		registry.registerComponent(p1);
		registry.registerComponent(provider("p2", "testType"));
		assertEquals(2, registry.listComponents("testType").length);
		try {
			registry.registerComponent(provider("p1", "testType"));
			fail();
		} catch (AlreadyRegisteredException e) {
			// The duplicate is reported with its name and type joined by a slash.
			assertEquals("p1/testType", e.getMessage());
		}
		registry.unregisterComponent(p1);
		assertEquals(1, registry.listComponents("testType").length);
		assertEquals("[+p1, -p1]", heard.toString());
	}

	@Test
	public void aKeptRegistryStaysUsableWhenItEmpties() throws Exception {
		Registry.removeRegistry();
		Registry registry = Registry.getRegistry();
		// Removing a provider that was never registered must leave the registry usable for the
		// type listener below.
		registry.unregisterComponent(provider("never", "keptType"));
		final List<String> heard = new ArrayList<String>();
		registry.addTypeListener("keptType", new ProviderListener() {
			public void serviceRegistered(Provider p) { heard.add("+" + p.getName()); }
			public void serviceUnregistered(Provider p) { heard.add("-" + p.getName()); }
		});
		registry.registerComponent(provider("next", "keptType"));
		assertEquals("[+next]", heard.toString());
	}
}
