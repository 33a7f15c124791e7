package com.ibm.micro.modules.spi;

import com.ibm.micro.registry.Provider;

/**
 * Makes instances of one module; registered under the module's class name and TYPE.
 */
public interface ModuleFactory extends Provider {

	public static final String TYPE = "com.ibm.micro.modules.spi.ModuleFactory";

	/**
	 * @return a new instance of the module
	 */
	public Object getModule();
}
