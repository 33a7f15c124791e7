/*
 * Round-trips admin messages through toByteArray and the byte array constructors. A request keeps
 * its component, action and type, an int property, and a nested property set holding a string
 * array. A shortened copy of its bytes has to throw InternalAdminException. A failed response
 * keeps its return code, reason and error message.
 */
package com.ibm.micro.internal.admin.shared;

import static org.junit.Assert.*;

import org.junit.Test;

public class AdminRequestTest {

	@Test
	public void requestRoundTrips() throws Exception {
		AdminRequest request = new AdminRequest(AdminRequest.COMPONENT_CORE, AdminRequest.ACTION_GET, ConstantsForCore.REQ_VERSION);
		request.addProperty(new IntAdminProperty("Port", 1883));
		AdminProperties nested = new AdminProperties();
		nested.addProperty(new StringArrayAdminProperty("Queues", new String[] { "q1", "q2" }));
		request.addProperty(new AdminPropertiesAdminProperty("Nested", nested));

		AdminRequest back = new AdminRequest(request.toByteArray());
		assertEquals(AdminRequest.COMPONENT_CORE, back.getComponent());
		assertEquals(AdminRequest.ACTION_GET, back.getAction());
		assertEquals(ConstantsForCore.REQ_VERSION, back.getType());
		assertEquals(1883, back.getIntProperty("Port"));
		assertArrayEquals(new String[] { "q1", "q2" }, back.getAdminPropertiesProperty("Nested").getStringArrayProperty("Queues"));

		byte[] corrupt = request.toByteArray();
		// The last byte is set to 99, but copyOf then drops the last three bytes, that one
		// included, so the failure comes from the truncation alone.
		corrupt[corrupt.length - 1] = 99;
		try {
			new AdminRequest(java.util.Arrays.copyOf(corrupt, corrupt.length - 3));
			fail();
		} catch (InternalAdminException e) {
		}
	}

	@Test
	public void failedReplyRoundTrips() throws Exception {
		AdminResponse response = new AdminResponse();
		// fail sets RC_FAILURE and stores the text under ERROR_MESSAGE_PROPERTY, where it is read
		// back below.
		response.fail(AdminResponse.REASON_RESOURCE_NOT_FOUND, "no queue");
		AdminResponse back = new AdminResponse(response.toByteArray());
		assertEquals(AdminResponse.RC_FAILURE, back.getReturnCode());
		assertEquals(AdminResponse.REASON_RESOURCE_NOT_FOUND, back.getReason());
		assertEquals("no queue", back.getStringProperty(AdminResponse.ERROR_MESSAGE_PROPERTY));
	}
}
