/*
 * Checks that each payload kind built by PayloadFactory reports its own type and survives
 * serialize followed by deserializePayload with that type. It also covers converting each kind
 * into a bytes payload and the object filter property that decides which serializable classes may
 * be rebuilt. The last test checks the cause text printed by MessagePayloadCreationException.
 */
package com.ibm.micro.payloads;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;

import org.junit.Test;

import com.ibm.mqttv4.encoding.internal.MQTTPayloadEncoder;

public class PayloadFactoryTest {

	static class Note implements java.io.Serializable {
	}

	static MessagePayload roundTrip(MessagePayload p) throws Exception {
		// Rebuilds a payload from only its type code and serialized bytes, as a receiving side
		// would.
		return PayloadFactory.deserializePayload(p.getType(), p.serialize());
	}

	@Test
	public void eachKindHasItsType() throws Exception {
		assertEquals(MessagePayload.PAYLOAD_TYPE_EMPTY, PayloadFactory.createEmptyPayload().getType());
		assertEquals(MessagePayload.PAYLOAD_TYPE_BYTES, PayloadFactory.createBytesPayload(new byte[1]).getType());
		assertEquals(MessagePayload.PAYLOAD_TYPE_TEXT, PayloadFactory.createTextPayload("t").getType());
		assertEquals(MessagePayload.PAYLOAD_TYPE_MAP, PayloadFactory.createMapPayload(new Hashtable()).getType());
		assertEquals(MessagePayload.PAYLOAD_TYPE_STREAM, PayloadFactory.createStreamPayload(Arrays.asList("x")).getType());
		assertEquals(MessagePayload.PAYLOAD_TYPE_OBJECT, PayloadFactory.createObjectPayload(new Date()).getType());
	}

	@Test
	public void serializeAndRebuild() throws Exception {
		Hashtable map = new Hashtable();
		map.put("a", Integer.valueOf(5));
		map.put("s", "x");
		// A primitive array value checks that the map encoding keeps arrays, not only scalars and
		// strings.
		map.put("arr", new long[] { 1, 2 });
		MapPayload mp = PayloadFactory.createMapPayload(map);
		MapPayload back = (MapPayload) roundTrip(mp);
		assertEquals(Integer.valueOf(5), back.get("a"));
		assertEquals("x", back.get("s"));
		assertArrayEquals(new long[] { 1, 2 }, (long[]) back.get("arr"));
		// Changing the rebuilt map and serializing it again must keep both the old and the new
		// entries.
		back.put("b", Boolean.TRUE);
		MapPayload again = (MapPayload) roundTrip(back);
		assertEquals(Boolean.TRUE, again.get("b"));
		assertEquals("x", again.get("s"));

		StreamPayload sp = (StreamPayload) roundTrip(PayloadFactory.createStreamPayload(
				Arrays.asList("one", Integer.valueOf(2), Double.valueOf(3.5))));
		assertEquals(Arrays.asList("one", Integer.valueOf(2), Double.valueOf(3.5)), sp.getStream());

		Date date = new Date(123456789L);
		assertEquals(date, ((ObjectPayload) roundTrip(PayloadFactory.createObjectPayload(date))).getObject());
		try {
			// Note is a test class that the default filter does not allow, so rebuilding it fails
			// with MessagePayloadCreationException.
			roundTrip(PayloadFactory.createObjectPayload(new Note()));
			fail();
		} catch (MessagePayloadCreationException e) {
		}
		// The filter list now names Note's class ahead of the closing !* entry, so the same round
		// trip is expected to succeed.
		System.setProperty(MQTTPayloadEncoder.OBJECT_FILTER_PROPERTY, "java.base/*;" + Note.class.getName() + ";!*");
		try {
			assertTrue(((ObjectPayload) roundTrip(PayloadFactory.createObjectPayload(new Note()))).getObject() instanceof Note);
		} finally {
			// Cleared in finally so the wider filter does not carry into other tests.
			System.clearProperty(MQTTPayloadEncoder.OBJECT_FILTER_PROPERTY);
		}

		try {
			// Type 9 is not one of the payload type constants used above, and it is rejected.
			PayloadFactory.deserializePayload(9, new byte[] { 1 });
			fail();
		} catch (MessagePayloadCreationException e) {
		}
	}

	@Test
	public void convertToBytesAndBack() throws Exception {
		// The accented character checks that text goes to bytes and back without loss.
		BytesPayload bytes = PayloadFactory.createBytesPayload(PayloadFactory.createTextPayload("caf\u00e9"));
		assertEquals("caf\u00e9", PayloadFactory.createTextPayload(bytes).getText());

		Hashtable map = new Hashtable();
		map.put("k", "v");
		assertTrue(PayloadFactory.createBytesPayload(PayloadFactory.createMapPayload(map)).getBytes().payload.length > 0);
		assertTrue(PayloadFactory.createBytesPayload(PayloadFactory.createStreamPayload(Arrays.asList("s"))).getBytes().payload.length > 0);
		BytesPayload object = PayloadFactory.createBytesPayload(PayloadFactory.createObjectPayload(new Date(5L)));
		// Bytes made from an object payload can be read straight back with the object type code.
		assertEquals(new Date(5L), ((ObjectPayload) PayloadFactory.deserializePayload(MessagePayload.PAYLOAD_TYPE_OBJECT, object.getBytes())).getObject());
		MessagePayloadBuffer empty = PayloadFactory.createBytesPayload(PayloadFactory.createEmptyPayload()).getBytes();
		// An empty payload turns into a buffer with no bytes after its offset.
		assertEquals(0, empty.payload.length - empty.offset);
	}

	@Test
	public void printStackTracePrints() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The cause's message must appear in the printed trace.
		new MessagePayloadCreationException(new IllegalStateException("inner")).printStackTrace(new PrintStream(out));
		assertTrue(out.toString().contains("inner"));
	}
}
