/*
 * Exercises the transmission control component end to end. Each test builds one or more Caller
 * objects, starts the component with a small policy definition, and drives it with manual calls,
 * message events or timer events. It then checks the transmit decisions the component reports
 * back. Decisions are queued as "transmit/interval/duration" strings and read with timeouts, so a
 * missing decision shows up as "nothing" instead of blocking. Some decisions come later from the
 * component's own timers, which is why await skips unrelated ones.
 */
package com.ibm.micro.internal.transmissionControl;

import static org.junit.Assert.*;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.ibm.micro.internal.transmissionControl.events.TransmissionControlEvent;
import com.ibm.micro.internal.transmissionControl.events.TransmissionStateEvent;
import com.ibm.micro.internal.transmissionControl.events.impl.MessageSentEventImpl;
import com.ibm.micro.internal.transmissionControl.events.impl.MessageToSendEventImpl;
import com.ibm.micro.internal.transmissionControl.events.impl.TimerConnectionStartEventImpl;
import com.ibm.micro.internal.transmissionControl.exceptions.*;
import com.ibm.micro.internal.transmissionControl.policyDefinitions.*;
import com.ibm.micro.trace.types.TraceGroup;
import com.ibm.mqttdirect.core.factory.j2se.CommsComponentLog;

public class TransmissionControlTest {

	/** Plays the caller: creates the component, listens, and reads the decisions it hears. */
	static class Caller implements TransmissionControlListener {
		/**
		 * Filled from the component's listener callbacks and drained by the test thread; as a
		 * blocking queue it lets next and quiet wait with a timeout.
		 */
		final LinkedBlockingQueue<String> heard = new LinkedBlockingQueue<String>();
		final TransmissionControlComponent tc = TransmissionControlFactory.createTransmissionControl();

		Caller() throws Exception {
			// Initialise comes first, then registration, and both happen before any start; the two
			// lambdas only print the exceptions they are handed.
			tc.initialise(new TraceGroup().newTrace("tc"), (t, e, fatal) -> e.printStackTrace(),
					new CommsComponentLog(), e -> e.printStackTrace());
			tc.registerTransmissionControlListener(this);
		}

		public void handleEvent(TransmissionControlEvent event) {
			// Every event heard is cast to TransmissionStateEvent, and the string joins the
			// transmit flag, retry interval and retry duration, for example "true/15/60" for the
			// Always policy.
			TransmissionStateEvent e = (TransmissionStateEvent) event;
			heard.add(e.isTransmit() + "/" + e.getRetryInterval() + "/" + e.getRetryDuration());
		}

		String next() throws InterruptedException {
			// After five seconds with no decision this yields "nothing", so an assertion fails
			// with a readable value instead of hanging.
			String s = heard.poll(5, TimeUnit.SECONDS);
			return s == null ? "nothing" : s;
		}

		/** The next decision that starts with the prefix, skipping others (for timer races). */
		String await(String prefix) throws InterruptedException {
			String s;
			// Returns the first decision that has the prefix, or "nothing" once five seconds pass
			// with no decision at all.
			do {
				s = next();
			} while (!s.startsWith(prefix) && !s.equals("nothing"));
			return s;
		}

		String quiet() throws InterruptedException {
			// The short 300 ms wait is used to assert that no decision follows.
			String s = heard.poll(300, TimeUnit.MILLISECONDS);
			return s == null ? "nothing" : s;
		}

		void send(int priority) throws Exception {
			MessageToSendEventImpl e = new MessageToSendEventImpl();
			// With the MessageBased policy each message-to-send event adds one to the count that
			// the volume watermarks are measured against.
			e.setHighestMessagePriority(priority);
			tc.handleEvent(e);
		}

		void sent(int priority) throws Exception {
			// In messageBasedPolicy two of these events take the count from 3 down to 1, the low
			// watermark.
			MessageSentEventImpl e = new MessageSentEventImpl();
			e.setHighestMessagePriority(priority);
			tc.handleEvent(e);
		}
	}

	static class Always implements AlwaysConnectedConnectionPolicyDefinition {
		/**
		 * These retry values show up as "/15/60" in the decisions this policy produces.
		 */
		public int getConnectionRetryInterval() { return 15; }
		public int getConnectionRetryDuration() { return 60; }
	}

	static class Manual implements ManualConnectionPolicyDefinition {
		public int getConnectionRetryInterval() { return 20; }
		public int getConnectionRetryDuration() { return 40; }
	}

	static class MessageBased implements MessageBasedConnectionPolicyDefinition {
		/**
		 * Kept as fields so tests can break the watermark rules, by making volumeLow equal
		 * volumeHigh or putting priorityLow above priorityHigh.
		 */
		int volumeHigh = 3, volumeLow = 1, priorityHigh = 8, priorityLow = 2;
		public int getConnectionRetryInterval() { return 10; }
		public int getConnectionRetryDuration() { return 20; }
		public int getConnectionDelay() { return -2; }
		public int getMaximumConnectionDuration() { return -1; }
		public int getIdleTimeout() { return -1; }
		public int getMessagePriorityHighWatermark() { return priorityHigh; }
		public int getMessagePriorityLowWatermark() { return priorityLow; }
		public int getMesssageVolumeHighWatermark() { return volumeHigh; }
		public int getMesssageVolumeLowWatermark() { return volumeLow; }
	}

	static class Tariff implements TariffBasedConnectionPolicyDefinition {
		int duration, idle;
		/**
		 * Maximum connection duration and idle timeout come from the constructor, and tests pass
		 * -1 for whichever one is not under test.
		 */
		Tariff(int duration, int idle) { this.duration = duration; this.idle = idle; }
		public int getConnectionRetryInterval() { return 5; }
		public int getConnectionRetryDuration() { return 6; }
		public int getConnectionFrequency() { return 0; }
		public int getMaximumConnectionDuration() { return duration; }
		public int getIdleTimeout() { return idle; }
	}

	static class Calendar implements CalendarConnectionPolicyDefinition {
		int[] days, hours, minutes;
		/**
		 * The arrays are handed back unchanged, so a test can pass null, empty or out-of-range
		 * values to check each validation rule.
		 */
		Calendar(int[] days, int[] hours, int[] minutes) { this.days = days; this.hours = hours; this.minutes = minutes; }
		public int getConnectionRetryInterval() { return 7; }
		public int getConnectionRetryDuration() { return 8; }
		public int[] getConnectMinutes() { return minutes; }
		public int[] getConnectHours() { return hours; }
		public int[] getConnectDaysOfWeek() { return days; }
		/**
		 * A maximum duration of 1 makes each calendar start end on its own, as calendarPolicy
		 * expects.
		 */
		public int getMaximumConnectionDuration() { return 1; }
		public int getIdleTimeout() { return -1; }
		public int getMessagePriorityHighWatermark() { return 0; }
		public int getMessagePriorityLowWatermark() { return 0; }
		public int getMesssageVolumeHighWatermark() { return 0; }
		public int getMesssageVolumeLowWatermark() { return 0; }
	}

	@Test
	public void alwaysConnectedAndDefaultPolicy() throws Exception {
		Caller c = new Caller();
		// An Always policy reports transmit straight away, with its own 15/60 retry values.
		c.tc.start(new Always());
		assertEquals("true/15/60", c.next());
		Caller d = new Caller();
		// With a null definition the component falls back to a default that transmits with
		// interval 30 and duration -2.
		d.tc.start(null);
		assertEquals("true/30/-2", d.next());
		c.tc.stop();
		d.tc.stop();
	}

	@Test
	public void manualOverrideOnAnyPolicy() throws Exception {
		Caller c = new Caller();
		c.tc.start(new Always());
		assertEquals("true/15/60", c.next());
		// A manual stop reports the default retry values 30/-2, not the policy's values.
		c.tc.transmitStop();
		assertEquals("false/30/-2", c.next());
		// Going back to the policy restores both its decision and its 15/60 values.
		c.tc.transmitAsPolicy();
		assertEquals("true/15/60", c.next());
		c.tc.transmitStop();
		assertEquals("false/30/-2", c.next());
		c.tc.transmitStart(7, 9, -1);
		assertEquals("true/7/9", c.next());
		// Stopping after a manual start keeps the last manual values, 7/9.
		c.tc.transmitStop();
		assertEquals("false/7/9", c.next());
		c.tc.transmitStart(7, 9, 1);
		assertEquals("true/7/9", c.next());
		c.tc.stop();

		Caller m = new Caller();
		m.tc.start(new MessageBased());
		// Only the transmit flag is checked, because the retry values are masked to 0/0.
		assertEquals("false/0/0", m.next().replaceAll("/.*", "/0/0"));
		m.tc.transmitStart(3, 4, 1);
		assertEquals("true/3/4", m.next());
		// After a manual start whose last argument is 1, a false decision follows on its own,
		// matching what the MessageBased policy gives with no messages counted.
		assertEquals("false", m.next().replaceAll("/.*", ""));
		m.tc.stop();
	}

	@Test
	public void manualPolicy() throws Exception {
		Caller c = new Caller();
		c.tc.start(new Manual());
		assertEquals("false/30/-2", c.next());
		// The no-argument start uses the default values 30/-2.
		c.tc.transmitStart();
		assertEquals("true/30/-2", c.next());
		c.tc.transmitStop();
		assertEquals("false/30/-2", c.next());
		c.tc.transmitStart(5, 10, 1);
		assertEquals("true/5/10", c.next());
		// This is checked after the true decision and before the timed false decision that the
		// last argument of 1 brings.
		assertTrue(c.tc.isTransmit());
		assertEquals("false/5/10", c.next());
		c.tc.transmitStart(7, 8, -1);
		assertEquals("true/7/8", c.next());
		// With -1 as the last argument, no further decision arrives within 300 ms.
		assertEquals("nothing", c.quiet());
		c.tc.stop();
	}

	@Test
	public void messageBasedPolicy() throws Exception {
		Caller c = new Caller();
		c.tc.start(new MessageBased());
		assertEquals("false", c.next().replaceAll("/.*", ""));
		// Each send adds one to the count, and counts 1 and 2 stay below the high watermark of 3,
		// so nothing is decided.
		c.send(5);
		c.send(5);
		assertEquals("nothing", c.quiet());
		// The third send reaches the high watermark of 3, and transmission starts with the
		// policy's 10/20.
		c.send(5);
		assertEquals("true/10/20", c.next());
		c.sent(5);
		assertEquals("nothing", c.quiet());
		// Two sent events take the count from 3 to 1, the low watermark, and transmission stops.
		c.sent(5);
		assertEquals("false", c.next().replaceAll("/.*", ""));
		// One message of priority 9, above the high priority watermark of 8, starts transmission
		// at once.
		c.send(9);
		assertEquals("true/10/20", c.next());

		MessageBased equal = new MessageBased();
		equal.volumeLow = 3;
		// start validates the definition and throws when the two volume watermarks are equal.
		try { new Caller().tc.start(equal); fail(); } catch (VolumeWatermarksEqualException e) {}
		MessageBased reversed = new MessageBased();
		reversed.priorityLow = 9;
		// A low priority watermark of 9, above the high one of 8, is rejected as reversed.
		try { new Caller().tc.start(reversed); fail(); } catch (PriorityWatermarksReversedException e) {}

		Caller seeded = new Caller();
		// Called before start; a first count of 5, above the volume high watermark of 3, makes the
		// first decision true.
		seeded.tc.initialiseMessageCounts(5, 0);
		seeded.tc.start(new MessageBased());
		assertEquals("true/10/20", seeded.next());
		c.tc.stop();
		seeded.tc.stop();
	}

	@Test
	public void tariffPolicy() throws Exception {
		Caller c = new Caller();
		c.tc.start(new Tariff(1, -1));
		// await skips any decision that the timers produce first, and the maximum duration of 1
		// then ends the connection.
		assertEquals("true/5/6", c.await("true"));
		assertEquals("false", c.next().replaceAll("/.*", ""));
		c.tc.stop();

		Caller idle = new Caller();
		idle.tc.start(new Tariff(-1, 1));
		assertEquals("true/5/6", idle.await("true"));
		// One message goes in and out, after which the idle timeout of 1 ends the connection,
		// since no maximum duration is set.
		idle.send(1);
		idle.sent(1);
		assertEquals("false", idle.next().replaceAll("/.*", ""));
		idle.tc.stop();
	}

	@Test
	public void calendarPolicy() throws Exception {
		Caller c = new Caller();
		c.tc.start(new Calendar(new int[] { 2 }, new int[] { 10 }, new int[] { 30, 45 }));
		assertEquals("false", c.next().replaceAll("/.*", ""));
		// Minute 15 is not in {30, 45}, so this timer event brings no decision.
		c.tc.handleEvent(new TimerConnectionStartEventImpl(2, 10, 15));
		assertEquals("nothing", c.quiet());
		// Day 2, hour 10 and minute 45 all match, so transmission starts and then ends after the
		// maximum duration of 1.
		c.tc.handleEvent(new TimerConnectionStartEventImpl(2, 10, 45));
		assertEquals("true/7/8", c.next());
		assertEquals("false", c.next().replaceAll("/.*", ""));
		c.tc.stop();

		Caller all = new Caller();
		// -1 alone in each field is accepted, and the definition is kept as given.
		all.tc.start(new Calendar(new int[] { -1 }, new int[] { -1 }, new int[] { -1 }));
		assertTrue(all.tc.getConnectionPolicyDefinition() instanceof Calendar);
		all.tc.stop();

		// Each line below breaks one rule: null days, empty days, hour 24, day 0, a negative
		// minute, -1 after another value, and -1 followed by another value.
		int[] ok = { 1 };
		assertRejected(new Calendar(null, ok, ok), ConnectionStartTimeParameterNullException.class);
		assertRejected(new Calendar(new int[0], ok, ok), ConnectionStartTimeParameterEmptyException.class);
		assertRejected(new Calendar(ok, new int[] { 24 }, ok), ConnectionStartTimeParameterTooHighException.class);
		assertRejected(new Calendar(new int[] { 0 }, ok, ok), ConnectionStartTimeParameterTooLowException.class);
		assertRejected(new Calendar(ok, ok, new int[] { -5 }), ConnectionStartTimeParameterNegativeException.class);
		assertRejected(new Calendar(ok, ok, new int[] { 3, -1 }), ConnectionStartTimeParameterAllNotFirstException.class);
		assertRejected(new Calendar(ok, new int[] { -1, 3 }, ok), ConnectionStartTimeParameterAllNotOnlyException.class);
	}

	/**
	 * Compares the exception's exact class only, so a subclass or a different message does not
	 * count.
	 */
	static void assertRejected(Calendar definition, Class<?> expected) throws Exception {
		try {
			new Caller().tc.start(definition);
			fail();
		} catch (TransmissionControlException e) {
			assertEquals(expected, e.getClass());
		}
	}

	@Test
	public void isTransmitNeedsStart() throws Exception {
		Caller c = new Caller();
		c.tc.start(new Always());
		assertTrue(c.tc.isTransmit());
		c.tc.stop();
		try {
			// After stop, the component refuses isTransmit with ObjectNotStartedException.
			c.tc.isTransmit();
			fail();
		} catch (ObjectNotStartedException e) {}
	}
}
