package com.ibm.micro.registry;

import java.util.Vector;

/**
 * One name/type pair of the Registry: the component registered under it, if any, and the
 * listeners interested in it.
 */
class RegistryEntry {

	private Provider component;
	private String name;
	private String type;
	private Vector listeners = new Vector();

	RegistryEntry() {
	}

	RegistryEntry(Provider provider) {
		name = provider.getName();
		type = provider.getType();
	}

	Provider getComponent() {
		return component;
	}

	void setComponent(Provider component) {
		this.component = component;
	}

	String getName() {
		return name;
	}

	void setName(String name) {
		this.name = name;
	}

	String getType() {
		return type;
	}

	void setType(String type) {
		this.type = type;
	}

	Vector getListeners() {
		return listeners;
	}

	public String toString() {
		return name + "/" + type;
	}
}
