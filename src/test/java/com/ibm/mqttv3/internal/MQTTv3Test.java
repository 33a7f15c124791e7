/*
 * Round-trips MQTT 3 packets through these encoders and parsers. Each test builds a packet, joins
 * its header and payload into wire bytes, compares them with fixed hex where given, and parses
 * them back. The file also checks the remaining-length helpers, the header readers used on raw
 * frames, and how MQTTException prints.
 */
package com.ibm.mqttv3.internal;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Collections;

import org.junit.Test;

import com.ibm.mqttclient.utils.MqttPayload;
import com.ibm.mqttdirect.core.Packet;
import com.ibm.mqttdirect.core.utils.MQTTHeaderUtil;
import com.ibm.mqttdirect.core.utils.SimpleHeaderUtils;

public class MQTTv3Test {

	/** The wire form: the header, then the payload from its offset. */
	static MqttPayload wire(byte[] header, MqttPayload payload) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(header, 0, header.length);
		if (payload != null)
			out.write(payload.payload, payload.offset, payload.payload.length - payload.offset);
		return new MqttPayload(out.toByteArray(), 0);
	}

	static String hex(MqttPayload p) {
		return MQTTUtils.toHexString(p.payload, p.offset, p.payload.length - p.offset);
	}

	@Test
	public void connectEncodesAndParses() throws Exception {
		MQTTConnect c = new MQTTConnect(true, (short) 60, "abc", false, null, null, (byte) 0, false, null, null);
		MqttPayload w = wire(c.getHeader(), c.getPayload());
		// Remaining length 0x11 is 17: 2+6 for the protocol name, 1 for the version, 1 for the
		// flags, 2 for the keepalive (003c is 60), and 2+3 for the length and text of the id
		// "abc".
		assertEquals("10110006" + "4d5149736470" + "0302003c0003" + "616263", hex(w));
		MQTTConnect parsed = new MQTTConnect(w);
		assertEquals("abc", parsed.getClientId());
		assertEquals(3, parsed.getProtocolVersion());
		assertTrue(parsed.isCleanSession());
		assertEquals(60, parsed.getKeepaliveInterval());

		MQTTConnect withWill = new MQTTConnect(false, (short) 10, "id", true, "will/t", "gone", (byte) 1, true, "u", "p");
		MQTTConnect back = new MQTTConnect(wire(withWill.getHeader(), withWill.getPayload()));
		assertEquals("will/t", back.getWillTopic());
		assertEquals(1, back.getWillQoS());
		assertTrue(back.isWillRetained() && !back.isCleanSession());
		assertEquals("u", back.getUserName());
		assertEquals("p", back.getPassword());

		// A 26-character client id still encodes, but parsing rejects it with message id 2, the
		// same value that CONN_BAD_CLIENTID gives below.
		MQTTConnect longId = new MQTTConnect(true, (short) 60, "abcdefghijklmnopqrstuvwxyz", false, null, null, (byte) 0, false, null, null);
		try {
			new MQTTConnect(wire(longId.getHeader(), longId.getPayload()));
			fail();
		} catch (MQTTException e) {
			assertEquals(2, e.getMsgId());
		}
	}

	@Test
	public void publishEncodesAndParses() throws Exception {
		MQTTPublish p = new MQTTPublish(7, 1, false, "a/b", new MqttPayload("hello".getBytes(), 0));
		MqttPayload w = wire(p.getHeader(), p.getPayload());
		// 0x32 is the publish type 0x30 with QoS 1 in its flag bits. Remaining length 0x0c is 12:
		// 2+3 for the topic, 2 for message id 7, and 5 for "hello".
		assertEquals("320c0003612f620007" + "68656c6c6f", hex(w));
		MQTTPublish back = new MQTTPublish(w);
		assertEquals("a/b", back.getTopic());
		assertEquals(7, back.getMsgId());
		assertEquals(1, back.getQoS());
		assertEquals("hello", new String(back.getPayload().payload, back.getPayload().offset, 5));
		try {
			// Either step may throw, and the test expects id 1711 whichever one does.
			new MQTTPublish(1, 0, false, "", null);
			new MQTTPublish(new MqttPayload(new byte[] { 0x30, 2, 0, 0 }, 0));
			fail();
		} catch (MQTTException e) {
			assertEquals(1711, e.getMsgId());
		}
	}

	@Test
	public void subscribeFamilyEncodesAndParses() throws Exception {
		MQTTSubscribe s = new MQTTSubscribe(5, new String[] { "x/y", "z" }, new byte[] { 1, 2 });
		MQTTSubscribe sb = new MQTTSubscribe(wire(s.getHeader(), s.getPayload()));
		assertEquals(5, sb.getMsgId());
		assertEquals("[x/y, z]", Collections.list(sb.getTopics()).toString());
		assertEquals("[1, 2]", Collections.list(sb.getRequestedQoS()).toString());

		MQTTSuback sa = new MQTTSuback(5, new byte[] { 1, 2 });
		MqttPayload saw = wire(sa.getHeader(), sa.getPayload());
		// Remaining length 4 covers two bytes of message id 5 plus one granted QoS byte for each
		// of the two topics.
		assertEquals("9004000501" + "02", hex(saw));
		assertEquals(5, new MQTTSuback(saw).getMsgId());

		MQTTUnsubscribe u = new MQTTUnsubscribe(6, new String[] { "x/y" });
		MQTTUnsubscribe ub = new MQTTUnsubscribe(wire(u.getHeader(), u.getPayload()));
		assertEquals(6, ub.getMsgId());
		assertEquals("[x/y]", Collections.list(ub.getTopics()).toString());
	}

	@Test
	public void acksPingsDisconnectAndConnack() throws Exception {
		MQTTAck ack = new MQTTAck((byte) 4, 9);
		// Acks carry no payload: a type byte, remaining length 2, then the 16-bit message id.
		assertEquals("40020009", hex(wire(ack.getHeader(), null)));
		assertEquals(9, new MQTTAck(wire(ack.getHeader(), null)).getMsgId());
		MQTTPubRec rec = new MQTTPubRec(10);
		assertEquals(10, new MQTTPubRec(wire(rec.getHeader(), null)).getMsgId());
		MQTTPubRel rel = new MQTTPubRel(11);
		// PubRel sets the QoS 1 bit, giving 0x62 rather than 0x60, and 0x0b is id 11.
		assertEquals("6202000b", hex(wire(rel.getHeader(), null)));
		assertEquals(11, new MQTTPubRel(wire(rel.getHeader(), null)).getMsgId());
		// Ping and disconnect packets are a type byte followed by a zero remaining length.
		assertEquals("c000", hex(wire(new MQTTPingReq().getHeader(), null)));
		assertEquals("d000", hex(wire(new MQTTPingResp().getHeader(), null)));
		assertEquals("e000", hex(wire(new MQTTDisconnect().getHeader(), null)));
		assertEquals((byte) 0xd0, new MQTTPingResp(wire(new MQTTPingResp().getHeader(), null)).getFixedHeader());
		MQTTConnack ca = new MQTTConnack(MQTTConnect.CONN_BAD_CLIENTID);
		assertEquals("20020002", hex(wire(ca.getHeader(), null)));
		assertEquals(2, new MQTTConnack(wire(ca.getHeader(), null)).getConnackReturnCode());
	}

	@Test
	public void remainingLengthAndFrameHelpers() throws Exception {
		MqttPayload buf = new MqttPayload(new byte[4], 0);
		// 321 is 2 times 128 plus 65, so the first byte is 65 with the continuation bit set (0xc1)
		// and the second byte is 2.
		assertEquals(2, MQTTUtils.encodeRemainingLength(321, buf));
		assertEquals("c102", MQTTUtils.toHexString(buf.payload, 0, 2));
		// Reset to 0 so decoding reads the same two bytes from the start.
		buf.offset = 0;
		assertEquals(321, MQTTUtils.decodeRemainingLength(buf));

		byte[] frame = new byte[324];
		frame[0] = 0x30;
		frame[1] = (byte) 0xc1;
		frame[2] = 0x02;
		// The frame starts with a publish type byte and the same two length bytes, so the header
		// is 3 bytes and the total is 3 + 321 = 324.
		MQTTHeaderUtil.MQTTHdr h = MQTTHeaderUtil.getHeader(new DataInputStream(new ByteArrayInputStream(frame)));
		assertEquals(321, h.remainingLength);
		assertEquals(3, h.headerLength);
		assertEquals(324, MQTTHeaderUtil.getTotalLength(frame));

		Packet p = new Packet();
		p.setPayload(new byte[300]);
		// The simple header stores the packet's data length, 300 here.
		assertEquals(300, SimpleHeaderUtils.getDataLengthFromHeader(SimpleHeaderUtils.getHeaderForPacket(p)));
	}

	@Test
	public void printStackTraceLeavesTheStreamOpen() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		java.io.PrintStream stream = new java.io.PrintStream(out);
		new MQTTException(1711L, null).printStackTrace(stream);
		stream.print("after");
		// checkError stays false, so the stream still accepts writes after printStackTrace.
		assertFalse(stream.checkError());
		assertTrue(out.toString().startsWith("com.ibm.mqttv3.internal.MQTTException: 1711"));
		assertTrue(out.toString().endsWith("after"));
	}
}
