/*
 * Declares the ordering method that SortedSimpleList calls to place each added object.
 */
package com.ibm.mqttdirect.core.utils;

public interface IComparable {

	public int compareTo(Object object);
}
