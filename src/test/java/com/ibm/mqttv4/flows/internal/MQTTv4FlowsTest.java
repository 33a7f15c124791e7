/*
 * Unit tests that build MQTT v4 flows and typed attributes, encode them to bytes and parse them
 * back, checking that values survive the round trip and, in places, that the exact bytes match.
 * The static helper wire turns a built flow into a payload at offset 0, which each flow's parsing
 * constructor then reads, so every round trip is encode through wire and then decode through that
 * constructor. The hex helper renders bytes for the tests that compare exact encodings. No test
 * shares state with another.
 */
package com.ibm.mqttv4.flows.internal;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

import org.junit.Test;

import com.ibm.mqttclient.utils.MqttPayload;
import com.ibm.mqttv4.encoding.internal.MQTTEncoderUtils;
import com.ibm.mqttv4.encoding.internal.MQTTException;
import com.ibm.mqttv4.encoding.internal.MQTTTypedAttribute;
import com.ibm.mqttv4.encoding.internal.MQTTTypedAttributeEncoder;
import com.ibm.mqttv4.types.internal.MQTTConnectContext;
import com.ibm.mqttv4.types.internal.MQTTDestination;
import com.ibm.mqttv4.types.internal.MQTTGetContext;

public class MQTTv4FlowsTest {

	/** The wire form of a flow: its header, then its payload from the payload's offset. */
	static MqttPayload wire(MQTTMessage m) throws MQTTException {
		return new MqttPayload(m.getEncodedMessage(), 0);
	}

	/**
	 * Masking with 0xff turns each byte into an int from 0 to 255, and %02x pads it, so every byte
	 * becomes exactly two hex digits; for example 0x0d gives "0d".
	 */
	static String hex(byte[] b) {
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < b.length; i++)
			s.append(String.format("%02x", b[i] & 0xff));
		return s.toString();
	}

	@Test
	public void typedPropertiesEncodeAndDecode() throws Exception {
		Hashtable h = new Hashtable();
		h.put("MQTT_QOS", new MQTTTypedAttribute("MQTT_QOS", (byte) 1));
		h.put("myProp", new MQTTTypedAttribute("myProp", 42, false));
		byte[] enc = MQTTTypedAttributeEncoder.encodeTypedAttributes(h);
		// The expected string pins the exact encoding, with the name "myProp" inlined as its hex
		// bytes, so any change to encoder output, including the order in which the two attributes
		// are written, fails this line.
		assertEquals("0d010101" + "0e0006" + hex("myProp".getBytes()) + "040400" + "00002a00", hex(enc));
		Hashtable back = MQTTTypedAttributeEncoder.decodeTypedAttributes(new MqttPayload(enc, 0));
		assertEquals(1, ((MQTTTypedAttribute) back.get("MQTT_QOS")).getByteValue());
		assertEquals(42, ((MQTTTypedAttribute) back.get("myProp")).getIntValue());

		// Two separately built attributes with the same contents must be equal and must give equal
		// hash codes.
		MQTTTypedAttribute none = new MQTTTypedAttribute("none");
		assertEquals(none, new MQTTTypedAttribute("none"));
		assertEquals(new MQTTTypedAttribute("n", 1, false).hashCode(), new MQTTTypedAttribute("n", 1, false).hashCode());
	}

	@Test
	public void utfStringsArePrefixedWithTheirByteLength() throws Exception {
		byte[] v4 = new byte[6];
		// In UTF-8 each é is two bytes (c3a9), so the prefix is 4, the byte count, not 2, the
		// character count; the buffer is sized to exactly 2 + 4 bytes.
		MQTTEncoderUtils.encodeUTFString("\u00e9\u00e9", v4);
		assertEquals("0004c3a9c3a9", hex(v4));
		byte[] any = new byte[6];
		// The encoder in the other package must write the same bytes.
		com.ibm.mqtt.encoding.internal.MQTTEncoderUtils.encodeUTFString("\u00e9\u00e9", any);
		assertEquals("0004c3a9c3a9", hex(any));
	}

	@Test
	public void protocolEncodersRoundTrip() throws Exception {
		// Runs the same round trip for protocol versions 4 and 5, using the encoder that
		// getEncoderForProtocol returns for each.
		for (int version = 4; version <= 5; version++) {
			com.ibm.mqtt.encoding.internal.MQTTTypedAttributeEncoder enc =
					com.ibm.mqtt.encoding.internal.MQTTTypedAttributeEncoder.getEncoderForProtocol(version);
			Hashtable plain = new Hashtable();
			plain.put("MQTT_DESTINATION_NAME", "a/b");
			plain.put("text", "hello");
			plain.put("count", Integer.valueOf(7));
			plain.put("flag", Boolean.TRUE);
			byte[] bytes = enc.encodeTypedAttributes(enc.convertToTypedAttributeValues(plain));
			Hashtable back = enc.convertFromTypedAttributeValues(enc.decodeTypedAttributes(new MqttPayload(bytes, 0)));
			// Hashtable equality needs every key and value back, so the Integer and Boolean values
			// must come back as the same types.
			assertEquals("version " + version, plain, back);
		}
	}

	@Test
	public void sendEncodesAndParses() throws Exception {
		MQTTSend s = new MQTTSend(1, false, "a/b", 7, false, "hi".getBytes());
		MqttPayload w = wire(s);
		// The header bytes come first and the payload "hi" (6869) comes last.
		assertEquals("320e140200072a050003612f6200" + "6869", hex(w.payload));
		MQTTSend back = new MQTTSend(w);
		assertEquals("a/b", back.getDestinationName());
		assertEquals(1, back.getQoS());
		assertEquals(7, back.getMessageID());
		MqttPayload body = back.getPayload();
		// The payload is read from its offset to the end of the array, because the body follows
		// the header in the same buffer.
		assertEquals("hi", new String(body.payload, body.offset, body.payload.length - body.offset));

		// An anonymous subclass with only a payload set shows the minimal encoding: a short header
		// followed by the payload bytes.
		MQTTMessage bare = new MQTTMessage(MQTTMessage.MESSAGE_TYPE_SEND) {};
		bare.setPayload(new MqttPayload("hi".getBytes(), 0));
		assertEquals("3003006869", hex(bare.getEncodedMessage()));
	}

	@Test
	public void connectParsesBackEqual() throws Exception {
		MQTTConnectContext ctx = new MQTTConnectContext();
		ctx.setClientId("client1");
		ctx.setKeepAlive(30);
		ctx.setWill(true);
		ctx.setWillTopic("will/t");
		ctx.setWillMessage("gone");
		ctx.setWillQoS((byte) 1);
		ctx.setCleanMessages(true);
		ctx.setOfflineKeepAlive(true);
		ctx.setOfflineKeepAliveTopic("ofka/t");
		ctx.setOfflineKeepAliveMessage("still here");
		ctx.setOfflineKeepAliveKeepAliveTimeout(60);
		MQTTConnect back = new MQTTConnect(wire(new MQTTConnect(ctx)));
		MQTTConnectContext got = back.getConnectContext();
		assertEquals(ctx, got);
		assertTrue(got.isCleanMessages());
		// cleanDurable is never set on ctx, so after parsing it must still be false.
		assertFalse(got.isCleanDurable());
		assertEquals("ofka/t", got.getOfflineKeepAliveTopic());
		assertEquals(60, got.getOfflineKeepAliveKeepAliveTimeout());
		MQTTConnectContext noId = new MQTTConnectContext();
		noId.setKeepAlive(30);
		assertFalse(ctx.equals(noId));
	}

	/**
	 * Fixes QoS at 1, so that destinations built by this helper compare equal after a round trip.
	 */
	static MQTTDestination destination(String name, byte type) {
		MQTTDestination d = new MQTTDestination();
		d.setName(name);
		d.setDestinationType(type);
		d.setQoS((byte) 1);
		return d;
	}

	@Test
	public void controlFlowsParseBack() throws Exception {
		assertEquals(3, new MQTTDisconnect(wire(new MQTTDisconnect(3))).getMessageID());
		MQTTSend send = new MQTTSend(1, false, "q", 4, false, new byte[0]);
		// An ack built from a send takes the send's message ID, 4.
		assertEquals(4, new MQTTAck(wire(new MQTTAck(send))).getMessageID());

		// A nack built from a send carries the reason code and text and records the send's message
		// type as its nack type.
		MQTTNack nack = new MQTTNack(wire(new MQTTNack(send, MQTTMessage.REASON_CODE_SEND_QUEUE_FULL, "full")));
		assertEquals(MQTTMessage.REASON_CODE_SEND_QUEUE_FULL, nack.getReasonCode());
		assertEquals("full", nack.getReasonInfo());
		assertEquals(MQTTMessage.MESSAGE_TYPE_SEND, nack.getNackType());

		MQTTDestination[] dests = { destination("t/1", MQTTDestination.DESTINATION_TYPE_TOPIC),
				destination("t/2", MQTTDestination.DESTINATION_TYPE_TOPIC) };
		MQTTCreate create = new MQTTCreate(wire(new MQTTCreate(5, dests)));
		// assertArrayEquals compares the arrays element by element with equals, so both
		// destinations must come back in the same order.
		assertArrayEquals(dests, create.getDestinations());
		MQTTDelete delete = new MQTTDelete(wire(new MQTTDelete(6, dests)));
		assertArrayEquals(dests, delete.getDestinations());

		MQTTGetContext ctx = new MQTTGetContext();
		ctx.setMessagesToRetrieve(3);
		MQTTGet get = new MQTTGet(wire(new MQTTGet(7, 2, 1, ctx)));
		assertEquals(ctx, get.getContext());

		assertEquals(8, new MQTTStart(wire(new MQTTStart(8))).getMessageID());
		assertEquals(9, new MQTTStop(wire(new MQTTStop(9))).getMessageID());
		MQTTUndo undo = new MQTTUndo(wire(new MQTTUndo(10, 11)));
		assertEquals(10, undo.getMessageID());
		assertEquals(11, undo.getResourceID());
		assertEquals(2, new MQTTXA(wire(new MQTTXA(2))).getXAType());
		assertEquals(12, new MQTTConfirm(wire(new MQTTConfirm(12))).getMessageID());
	}

	@Test
	public void extendedFlowsParseBack() throws Exception {
		MQTTExtendedSend send = new MQTTExtendedSend(3, 1, false, "q", 4, false, "x".getBytes());
		MQTTExtendedSend sendBack = new MQTTExtendedSend(wire(send));
		assertEquals(3, sendBack.getSessionID());
		assertEquals("q", sendBack.getDestinationName());

		MQTTExtendedConfirm confirm = new MQTTExtendedConfirm(wire(new MQTTExtendedConfirm(5, 6, new int[] { 1, 2 }, new int[] { 3 })));
		assertArrayEquals(new int[] { 1, 2 }, confirm.getSentMessageIDs());
		assertArrayEquals(new int[] { 3 }, confirm.getReceivedMessageIDs());

		// The destination, resource ID and session ID are set through setters before encoding, and
		// only the destination is checked after parsing.
		MQTTExtendedCreate create = new MQTTExtendedCreate(7, MQTTExtendedCreate.RESOURCE_TYPE_CONSUMER);
		MQTTDestination dest = destination("t/x", MQTTDestination.DESTINATION_TYPE_TOPIC);
		create.setDestination(dest);
		create.setResourceID(2);
		create.setSessionID(3);
		assertEquals(dest, new MQTTExtendedCreate(wire(create)).getDestination());

		MQTTExtendedDelete delete = new MQTTExtendedDelete(8, MQTTExtendedCreate.RESOURCE_TYPE_CONSUMER);
		delete.setDestination(dest);
		delete.setResourceID(2);
		delete.setSessionID(3);
		assertEquals(dest, new MQTTExtendedDelete(wire(delete)).getDestination());

		// An ack built from the create flow must carry the temporary queue name through the round
		// trip.
		MQTTExtendedAck ack = new MQTTExtendedAck(wire(new MQTTExtendedAck(create, "tmp/q", true)));
		assertEquals("tmp/q", ack.getTemporaryQueueName());
	}

	@Test
	public void printStackTraceFlushes() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The buffer is read right after printStackTrace with no explicit flush, so the message
		// text "bad" must already have reached the stream.
		new MQTTException("bad").printStackTrace(new java.io.PrintStream(out));
		assertTrue(out.toString().contains("bad"));
	}
}
