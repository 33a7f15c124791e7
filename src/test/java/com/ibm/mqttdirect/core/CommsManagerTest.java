/*
 * Checks that initLog creates the J2SE CommsComponentLog and gives it the resource name passed in.
 */
package com.ibm.mqttdirect.core;

import static org.junit.Assert.*;

import org.junit.Test;

public class CommsManagerTest {

	@Test
	public void initLogLoadsTheJ2seLogByName() throws Exception {
		CommsManager m = new CommsManager();
		m.initLog("Listener");
		assertTrue(m.getLog() instanceof com.ibm.mqttdirect.core.factory.j2se.CommsComponentLog);
		assertEquals("Listener", m.getLog().getResourceName());
	}
}
