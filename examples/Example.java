/*
 * Runs three library calls end to end and prints what each yields. A map payload is serialised,
 * wrapped in a v4 SEND, written out as header bytes followed by payload bytes, then parsed back
 * from those bytes into a SEND and a map. A transmission control component is started under a
 * message based policy, and its listener pushes each state change into a queue. After each queued
 * or sent event, print takes at most one entry from that queue. Last, a catalogue message is
 * logged through the same component log that the transmission control was given.
 */
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.ibm.micro.eventlog.common.IComponentLog;
import com.ibm.micro.internal.transmissionControl.TransmissionControlComponent;
import com.ibm.micro.internal.transmissionControl.TransmissionControlFactory;
import com.ibm.micro.internal.transmissionControl.TransmissionControlListener;
import com.ibm.micro.internal.transmissionControl.events.TransmissionStateEvent;
import com.ibm.micro.internal.transmissionControl.events.impl.MessageSentEventImpl;
import com.ibm.micro.internal.transmissionControl.events.impl.MessageToSendEventImpl;
import com.ibm.micro.internal.transmissionControl.policyDefinitions.MessageBasedConnectionPolicyDefinition;
import com.ibm.micro.payloads.MapPayload;
import com.ibm.micro.payloads.MessagePayload;
import com.ibm.micro.payloads.MessagePayloadBuffer;
import com.ibm.micro.payloads.PayloadFactory;
import com.ibm.micro.trace.types.TraceGroup;
import com.ibm.mqttclient.utils.MqttPayload;
import com.ibm.mqttdirect.core.factory.j2se.CommsComponentLog;
import com.ibm.mqttv4.flows.internal.MQTTSend;

/**
 * Calls the library as a user would: a v4 SEND with a map payload, transmission control under a
 * message based policy, and a message logged through a component log.
 */
@SuppressWarnings("unchecked")
public class Example {

	public static void main(String[] args) throws Exception {
		// The tests show the resource name in brackets after the message id on each line, so lines
		// from this log read "[Example]".
		IComponentLog log = new CommsComponentLog();
		log.setResourceName("Example");

		// A v4 SEND carrying a map payload, encoded and parsed back.
		Hashtable reading = new Hashtable();
		reading.put("temperature", Integer.valueOf(21));
		reading.put("unit", "C");
		// Only the bytes from body.offset to the end are the map's encoding, which is why the next
		// statement copies that range rather than the whole array.
		MessagePayloadBuffer body = PayloadFactory.createMapPayload(reading).serialize();
		MQTTSend send = new MQTTSend(1, false, "sensors/room1", 7, false,
				Arrays.copyOfRange(body.payload, body.offset, body.payload.length));
		ByteArrayOutputStream wire = new ByteArrayOutputStream();
		// Header and payload, from the payload's offset, are written back to back. That is the
		// layout the MqttPayload built at offset 0 below is parsed from.
		wire.write(send.getHeader());
		wire.write(send.getPayload().payload, send.getPayload().offset, send.getPayload().payload.length - send.getPayload().offset);
		MQTTSend received = new MQTTSend(new MqttPayload(wire.toByteArray(), 0));
		// The payload type is named by the caller and matches what was serialised above, so the
		// map gives back the Integer 21 and the String "C".
		MapPayload map = (MapPayload) PayloadFactory.deserializePayload(MessagePayload.PAYLOAD_TYPE_MAP, received.getPayload());
		System.out.println("SEND of " + wire.size() + " bytes to " + received.getDestinationName() + ", id "
				+ received.getMessageID() + ": temperature=" + map.get("temperature") + " unit=" + map.get("unit"));

		// Transmission control with a message based policy: connect at 3 queued messages, or at once
		// for priority 9; disconnect when the queue is down to 1.
		final LinkedBlockingQueue<String> decisions = new LinkedBlockingQueue<String>();
		TransmissionControlComponent tc = TransmissionControlFactory.createTransmissionControl();
		// initialise comes before the listener is registered and before start. Both lambdas only
		// print the stack traces they are handed.
		tc.initialise(new TraceGroup().newTrace("tc"), (thread, t, fatal) -> t.printStackTrace(), log, e -> e.printStackTrace());
		tc.registerTransmissionControlListener((TransmissionControlListener) event -> {
			// The cast assumes each event reaching this listener is a TransmissionStateEvent. The
			// text it builds waits in decisions until print takes it.
			TransmissionStateEvent state = (TransmissionStateEvent) event;
			decisions.add("transmit=" + state.isTransmit() + " retry interval=" + state.getRetryInterval()
					+ " retry duration=" + state.getRetryDuration());
		});
		tc.start(new MessageBasedConnectionPolicyDefinition() {
			public int getConnectionRetryInterval() { return 10; }
			public int getConnectionRetryDuration() { return 20; }
			public int getConnectionDelay() { return -2; }
			public int getMaximumConnectionDuration() { return -1; }
			public int getIdleTimeout() { return -1; }
			public int getMessagePriorityHighWatermark() { return 9; }
			public int getMessagePriorityLowWatermark() { return 2; }
			public int getMesssageVolumeHighWatermark() { return 3; }
			public int getMesssageVolumeLowWatermark() { return 1; }
		});
		// Called right after start, so a state change raised by start itself is shown; otherwise
		// it prints "no change" after 300 ms.
		print("started", decisions);
		// Priority 4 is below the priority high watermark of 9, so only the count of queued
		// messages can lead to a connect, which happens when the third message reaches the volume
		// high watermark of 3.
		for (int i = 1; i <= 3; i++) {
			MessageToSendEventImpl queued = new MessageToSendEventImpl();
			queued.setHighestMessagePriority(4);
			tc.handleEvent(queued);
			print("message " + i + " queued", decisions);
		}
		// Two sends take the queue from 3 messages down to 1, the volume low watermark.
		for (int i = 1; i <= 2; i++) {
			MessageSentEventImpl sent = new MessageSentEventImpl();
			sent.setHighestMessagePriority(4);
			tc.handleEvent(sent);
			print("message " + i + " sent", decisions);
		}
		tc.stop();

		// A message logged through a component log.
		log.info("1124", new Object[] { Integer.valueOf(1883) });
	}

	static void print(String step, LinkedBlockingQueue<String> decisions) throws InterruptedException {
		// poll returns null once 300 ms pass with nothing queued. Only one decision is taken per
		// step, so a second one raised by the same event shows at the next step.
		String decision = decisions.poll(300, TimeUnit.MILLISECONDS);
		System.out.println(step + ": " + (decision == null ? "no change" : decision));
	}
}
