package com.ibm.mqttdirect.core.utils;

/**
 * Interface for cross-platform iterators.
 */
public interface Iterator {

	boolean hasNext();
	/**
	 * Same three methods as java.util.Iterator, without depending on that package.
	 */
	Object next();
	void remove();
}
