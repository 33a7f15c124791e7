package com.ibm.mqttdirect.core.factory.j2se;

import com.ibm.mqttdirect.core.factory.CommsMessageCatalogue;

import java.util.ListResourceBundle;

/**
 * Resource bundle for messages for this component.
 * The contents are defined in CommsMessageCatalogue.
 */
public class CommsResourceBundle extends ListResourceBundle {

	/**
	 * Get resource bundle contents from other class.
	 */
	protected Object[][] getContents() {
		// ListResourceBundle reads each row as key then value, which is the order the catalogue
		// rows use.
		return CommsMessageCatalogue.getContents();
	}
 
}
