/*
 * Unit tests for MQTT v5 flows and payload encoders, each building a flow or payload, encoding it
 * and decoding it again. As in the v4 tests, wire encodes a flow to a payload at offset 0, and the
 * flow's parsing constructor reads it back. body reads a payload's bytes from its offset to the
 * end as a string. The payload tests also run text, map, stream and empty payloads through the v4
 * encoder, using each payload's own type code.
 */
package com.ibm.mqttv5.flows.internal;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Hashtable;

import org.junit.Test;

import com.ibm.micro.payloads.BytesPayload;
import com.ibm.micro.payloads.MapPayload;
import com.ibm.micro.payloads.MessagePayload;
import com.ibm.micro.payloads.PayloadFactory;
import com.ibm.micro.payloads.StreamPayload;
import com.ibm.micro.payloads.TextPayload;
import com.ibm.mqtt.encoding.internal.MQTTException;
import com.ibm.mqttclient.utils.MqttPayload;
import com.ibm.mqttv4.encoding.internal.MQTTTypedAttribute;
import com.ibm.mqttv5.encoding.internal.MQTTPayloadEncoder;
import com.ibm.mqttv5.types.internal.MQTTDestination;
import com.ibm.mqttv5.types.internal.MQTTResource;
import com.ibm.mqttv5.types.internal.MQTTSubscription;

public class MQTTv5FlowsTest {

	static MqttPayload wire(MQTTMessage m) throws MQTTException {
		return new MqttPayload(m.getEncodedMessage(), 0);
	}

	static String body(MqttPayload p) {
		// Uses the platform default charset, which is enough for the ASCII bodies used with it.
		return new String(p.payload, p.offset, p.payload.length - p.offset);
	}

	@Test
	public void sendByIdAndByName() throws Exception {
		// This send addresses its destination by ID 12, carries message ID 3 and has no header
		// properties.
		MQTTSend byId = new MQTTSend(wire(new MQTTSend(12, (short) 3, 1, false, false, null, "one".getBytes())));
		assertEquals(12, byId.getDestinationID());
		assertEquals(3, byId.getMessageID());
		assertEquals("one", body(byId.getPayload()));

		// The header properties include an int array, so non-scalar typed values must also survive
		// encoding.
		Hashtable props = new Hashtable();
		props.put("colour", new MQTTTypedAttribute("colour", "red"));
		props.put("sizes", new MQTTTypedAttribute("sizes", new int[] { 1, 2 }, false));
		MQTTSend byName = new MQTTSend(wire(new MQTTSend("a/b", MQTTDestination.DESTINATION_TYPE_TOPIC, (short) 4, 1,
				true, false, props, "two".getBytes())));
		assertEquals("a/b", byName.getDestinationName());
		assertTrue(byName.isRetained());
		assertEquals("red", byName.getHeaderProperty("colour").getStringValue());
		assertArrayEquals(new int[] { 1, 2 }, byName.getHeaderProperty("sizes").getIntArrayValue());
		assertEquals("two", body(byName.getPayload()));
	}

	@Test
	public void registerUnregisterNackStartStop() throws Exception {
		MQTTSubscription sub = new MQTTSubscription();
		sub.setTopicFilter("x/#");
		sub.setQoS((byte) 1);
		MQTTRegister reg = new MQTTRegister(wire(new MQTTRegister(5, new MQTTSubscription[] { sub })));
		assertEquals(5, reg.getMessageID());
		// A register built from subscriptions is expected to report resource type 1.
		assertEquals(1, reg.getResourceType());
		assertEquals(sub, reg.getResources()[0]);

		MQTTUnregister unreg = new MQTTUnregister(wire(new MQTTUnregister(6, new MQTTSubscription[] { sub })));
		assertEquals(6, unreg.getMessageID());
		assertEquals(sub, unreg.getResources()[0]);
		// Decoding a listener resource from a single byte must throw MQTTException. The empty
		// catch is the passing path, and fail() is reached only if decode returns normally.
		try {
			MQTTResource.decode(MQTTResource.TYPE_MQTTLISTENER, new byte[] { 1 });
			fail();
		} catch (MQTTException e) {
		}

		// Here the nack takes the flow type, message ID 5 and reason code 42 directly, not from an
		// existing flow.
		MQTTNack nack = new MQTTNack(wire(new MQTTNack(MQTTMessage.MESSAGE_TYPE_REGISTER, 5, 42)));
		assertEquals(MQTTMessage.MESSAGE_TYPE_REGISTER, nack.getNackType());
		assertEquals(42, nack.getReasonCode());
		assertEquals(5, nack.getMessageID());

		assertEquals(MQTTMessage.MESSAGE_TYPE_START, new MQTTStart(wire(new MQTTStart())).getMessageType());
		assertEquals(MQTTMessage.MESSAGE_TYPE_STOP, new MQTTStop(wire(new MQTTStop())).getMessageType());
	}

	@Test
	public void payloadEncodersRoundTripEachKind() throws Exception {
		MessagePayload text = PayloadFactory.createTextPayload("caf\u00e9");
		MqttPayload enc = MQTTPayloadEncoder.encodePayload(text);
		// The encoded text must be plain UTF-8 from the offset onward, where é takes two bytes.
		assertEquals("caf\u00e9", new String(enc.payload, enc.offset, enc.payload.length - enc.offset, "UTF-8"));
		// The type byte given to decodePayload selects the payload kind. In this test 2 is used
		// for text, 3 for map and 1 for bytes.
		assertEquals("caf\u00e9", ((TextPayload) MQTTPayloadEncoder.decodePayload((byte) 2, enc)).getText());
		Hashtable map = new Hashtable();
		map.put("n", Integer.valueOf(5));
		map.put("s", "x");
		MapPayload mp = (MapPayload) MQTTPayloadEncoder.decodePayload((byte) 3,
				MQTTPayloadEncoder.encodePayload(PayloadFactory.createMapPayload(map)));
		assertEquals(Integer.valueOf(5), mp.get("n"));
		assertEquals("x", mp.get("s"));
		BytesPayload bytes = (BytesPayload) MQTTPayloadEncoder.decodePayload((byte) 1,
				MQTTPayloadEncoder.encodePayload(PayloadFactory.createBytesPayload(new byte[] { 1, 2 })));
		// The second byte is indexed from the payload's offset, since the decoded bytes need not
		// start at index 0.
		assertEquals(2, bytes.getBytes().payload[bytes.getBytes().offset + 1]);

		for (MessagePayload p : new MessagePayload[] { text, PayloadFactory.createMapPayload(map),
				PayloadFactory.createStreamPayload(Arrays.asList("one", Integer.valueOf(2))),
				PayloadFactory.createEmptyPayload() }) {
			MqttPayload v4 = com.ibm.mqttv4.encoding.internal.MQTTPayloadEncoder.encodePayload(p);
			// Each payload is decoded with its own getType value cast to a byte, so the type code
			// written by the encoder must match the one the decoder expects.
			MessagePayload back = com.ibm.mqttv4.encoding.internal.MQTTPayloadEncoder.decodePayload((byte) p.getType(), v4);
			assertEquals(p.getType(), back.getType());
			if (p instanceof StreamPayload)
				assertEquals("[one, 2]", ((StreamPayload) back).getStream().toString());
			if (p instanceof TextPayload)
				assertEquals("caf\u00e9", ((TextPayload) back).getText());
			if (p instanceof MapPayload)
				assertEquals("x", ((MapPayload) back).get("s"));
		}
	}
}
