/*
 * Turns MessagePayload objects into MqttPayload bytes and back, with the layout chosen by payload
 * type: raw bytes, UTF-8 text, typed-attribute maps built by MQTTTypedAttributeEncoder, streams
 * stored as maps keyed "1", "2" and so on, and Java serialization for objects. On encode, bytes
 * that an AbstractMessagePayloadImpl reports through getMqttV4PayloadBytes are returned as they
 * are, and only otherwise is the payload rebuilt. On decode, each text, map, stream and object
 * payload gets the source array and start offset through setMqttV4Payload, which is the pair
 * encodePayload later looks for.
 */
package com.ibm.mqttv4.encoding.internal;

import com.ibm.micro.internal.payloads.AbstractMessagePayloadImpl;
import com.ibm.micro.internal.payloads.BytesPayloadImpl;
import com.ibm.micro.internal.payloads.EmptyPayloadImpl;
import com.ibm.micro.internal.payloads.MapPayloadImpl;
import com.ibm.micro.internal.payloads.ObjectPayloadImpl;
import com.ibm.micro.internal.payloads.StreamPayloadImpl;
import com.ibm.micro.internal.payloads.TextPayloadImpl;
import com.ibm.micro.payloads.BytesPayload;
import com.ibm.micro.payloads.MapPayload;
import com.ibm.micro.payloads.MessagePayload;
import com.ibm.micro.payloads.ObjectPayload;
import com.ibm.micro.payloads.StreamPayload;
import com.ibm.micro.payloads.TextPayload;
import com.ibm.mqttclient.utils.MqttPayload;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;

public class MQTTPayloadEncoder {

	/**
	 * The system property that lists, in the JDK's serial filter pattern form, the classes an
	 * object payload may hold when it is read back, e.g. "java.base/*;com.example.**;!*".
	 */
	public static final String OBJECT_FILTER_PROPERTY = "com.ibm.micro.payloads.objectFilter";

	public static MqttPayload encodePayload(MessagePayload objectPayload) throws MQTTException {

		// A non-null cached array takes priority over the payload's current content. The paired
		// offset marks where the content starts in that array.
		if ((objectPayload instanceof AbstractMessagePayloadImpl) &&
				((AbstractMessagePayloadImpl)objectPayload).getMqttV4PayloadBytes() != null) {

			AbstractMessagePayloadImpl implClass = (AbstractMessagePayloadImpl) objectPayload;

			return new MqttPayload(implClass.getMqttV4PayloadBytes(), implClass.getMqttV4PayloadOffset());

		}

		MqttPayload outPayload = null;

		switch (objectPayload.getType()) {

		case MessagePayload.PAYLOAD_TYPE_EMPTY:

			outPayload = new MqttPayload(new byte[0], 0);

			break;

		case MessagePayload.PAYLOAD_TYPE_BYTES:

			outPayload = new MqttPayload(((BytesPayload) objectPayload).getBytes().payload,
					((BytesPayload) objectPayload).getBytes().offset);

			break;

		case MessagePayload.PAYLOAD_TYPE_TEXT:

			// Null text is encoded as the UTF-8 of "", so it decodes back as an empty string, not
			// null.
			if (((TextPayload) objectPayload).getText() == null) {

				outPayload = new MqttPayload(MQTTEncoderUtils.StringToUTF(""), 0);


			} else {

				outPayload = new MqttPayload(MQTTEncoderUtils.StringToUTF(((TextPayload) objectPayload).getText()), 0);

			}

			break;

		case MessagePayload.PAYLOAD_TYPE_MAP:

			MapPayload mp = (MapPayload) objectPayload;

			try {

				// This is a MapPayloadImpl, so we can encode it knowing
				// the types.

				if (objectPayload instanceof MapPayloadImpl) { 

					// A MapPayloadImpl's underlying map is handed straight to the typed-attribute
					// encoder without running convertToTypedAttributeValues, unlike the other
					// branch, which converts its copied entries from Java types.
					outPayload = new MqttPayload(
							MQTTTypedAttributeEncoder.encodeTypedAttributes(
									((MapPayloadImpl) mp).getUnderlyingMap(), false)
							, 0);

				} else {

					// This is an implementation other than our own, we have to encode
					// the map based on Java types. 

					Enumeration keys = mp.keys();

					Hashtable h = new Hashtable();

					String key;

					while (keys.hasMoreElements()) {

						// Keys must be Strings or the cast throws ClassCastException. A null value
						// also throws, because Hashtable rejects null values.
						key = (String) keys.nextElement();

						h.put(key, mp.get(key));

					}

					outPayload = new MqttPayload(MQTTTypedAttributeEncoder.encodeTypedAttributes(
							MQTTTypedAttributeEncoder.convertToTypedAttributeValues(h), false)
							, 0);

				}

			} catch (MQTTException e) {

				// Wraps the typed-attribute error with context and keeps the original as the
				// cause.
				MQTTException pe = new MQTTException("Could not encode the given MapPayload instance.");

				pe.initCause(e);

				throw pe;

			}

			break;

		case MessagePayload.PAYLOAD_TYPE_STREAM:

			StreamPayload stream = (StreamPayload) objectPayload;

			// Retrieve the objects inside the stream payload and encode them
			// as a map keyed by their 1-based position in the stream

			Hashtable inObjs = new Hashtable();

			for (int i = 0; i < stream.getStream().size(); i++) {

				// get the next object and key it by its position

				Object nextObject = stream.getStream().get(i);

				// Positions are 1-based, so a stream [a, b, c] becomes {"1": a, "2": b, "3": c}.
				// decodePayload relies on this numbering to rebuild the order.
				inObjs.put(Integer.toString(i + 1), nextObject);

			}

			try {

				outPayload = new MqttPayload(MQTTTypedAttributeEncoder.encodeTypedAttributes(
						MQTTTypedAttributeEncoder.convertToTypedAttributeValues(inObjs), false)
						, 0);

			} catch (MQTTException e) {

				MQTTException pe = new MQTTException("Could not encode the given StreamPayload instance.");

				pe.initCause(e);

				throw pe;

			}

			break;

		case MessagePayload.PAYLOAD_TYPE_OBJECT:

			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			// A null object leaves baos empty, so the payload has zero bytes. On decode, zero
			// available bytes produce a null object again.
			if (((ObjectPayload) objectPayload).getObject() != null) {

				try {

					ObjectOutputStream oos = new ObjectOutputStream(baos);

					oos.writeObject(((ObjectPayload) objectPayload).getObject());

					oos.close();

				} catch (IOException e) {

					// Note the object should implement Serializable but we can't guarantee
					// this

					throw new MQTTException(e);

				}

			}

			outPayload = new MqttPayload(baos.toByteArray(), 0);

			break;

		default:

			// Any type without a case ends here rather than producing a payload.
			throw new MQTTException("Could not encode the MessagePayload. Message type " + objectPayload.getType() +
					" is not supported");

		}

		return outPayload;

	}

	public static MessagePayload decodePayload(byte type, MqttPayload bytesPayload) throws MQTTException {

		if (type == MessagePayload.PAYLOAD_TYPE_BYTES) {

			return new BytesPayloadImpl(bytesPayload.payload, bytesPayload.offset);

		} else if (type == MessagePayload.PAYLOAD_TYPE_EMPTY) {

			return new EmptyPayloadImpl();

		} else if (type == MessagePayload.PAYLOAD_TYPE_TEXT) {

			// The text runs from the offset to the end of the array. UTFToString advances the
			// offset, so it is restored first, so the stored offset marks the start of the text.
			int o = bytesPayload.offset;

			TextPayloadImpl tp = new TextPayloadImpl(MQTTEncoderUtils.UTFToString(bytesPayload, bytesPayload.payload.length - o));

			bytesPayload.offset = o;

			tp.setMqttV4Payload(bytesPayload.payload, bytesPayload.offset);

			return tp;

		} else if (type == MessagePayload.PAYLOAD_TYPE_MAP) {

			int o = bytesPayload.offset;

			Hashtable h = null;

			try {

				h = MQTTTypedAttributeEncoder.decodeTypedAttributes(bytesPayload);

			} catch (MQTTException e) {

				MQTTException pe = new MQTTException("Could not decode the given payload.");

				pe.initCause(e);

				throw pe;

			}

			// The decode moved the offset past the map, so it is reset so the cached start covers
			// the whole encoded map.
			bytesPayload.offset = o;

			MapPayloadImpl mp = new MapPayloadImpl(h, true);

			mp.setMqttV4Payload(bytesPayload.payload, bytesPayload.offset);

			return mp;

		} else if (type == MessagePayload.PAYLOAD_TYPE_STREAM) {

			LinkedList list = new LinkedList();

			int offset = bytesPayload.offset;

			Hashtable streamHash = null;

			try {

				Hashtable in = MQTTTypedAttributeEncoder.decodeTypedAttributes(bytesPayload);

				streamHash = MQTTTypedAttributeEncoder.convertFromTypedAttributeValues(in);

			} catch (MQTTException e) {

				MQTTException pe = new MQTTException("Could not decode the given payload.");

				pe.initCause(e);

				throw pe;

			}

			bytesPayload.offset = offset;

			// Add the messages to the LinkedList so that they are in the same order as they
			// were originally added; stop at the first missing position.

			Object o;

			// Rebuilds the order from 1 to size and stops at the first missing key by pushing i
			// past the bound. With keys "1", "2", "4" (size 3), it adds 1 and 2, finds 3 missing
			// and stops, so "4" is dropped.
			for (int i = 1; i < streamHash.size() + 1; i++) {

				o = streamHash.get(Integer.toString(i));

				if (o != null) {

					list.add(o);

				} else {

					i = (streamHash.size() + 1);

				}

			}

			StreamPayloadImpl spi = new StreamPayloadImpl(list);

			spi.setMqttV4Payload(bytesPayload.payload, bytesPayload.offset);

			return spi;

		} else if (type == MessagePayload.PAYLOAD_TYPE_OBJECT) {

			// Reads from the offset to the end of the array, so the serialized object must fill
			// the rest of the buffer.
			ByteArrayInputStream bais = new ByteArrayInputStream(bytesPayload.payload,
					bytesPayload.offset, bytesPayload.payload.length - bytesPayload.offset);

			try {

				Serializable obj = null;

				if (bais.available() > 0) {

					ObjectInputStream ois = new ObjectInputStream(bais);

					// Only the classes that the setting allows are read back: by default those of
					// java.base, nested at most 100 deep.
					ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
							System.getProperty(OBJECT_FILTER_PROPERTY, "maxdepth=100;java.base/*;!*")));

					// The filter has to be installed before readObject to apply. A class it
					// rejects makes readObject throw InvalidClassException, which is handled by
					// the IOException branch below.
					obj = (java.io.Serializable) ois.readObject();

					ois.close();

				}

				ObjectPayloadImpl oi = new ObjectPayloadImpl(obj);

				oi.setMqttV4Payload(bytesPayload.payload, bytesPayload.offset);

				return oi;

			} catch (IOException e) {

				// Covers stream errors, corrupt data and filter rejections alike, all wrapped with
				// the original as the cause.
				throw new MQTTException(e);

			} catch (ClassNotFoundException e) {

				// Raised when the serialized class cannot be loaded in this runtime.
				throw new MQTTException(e);

			}

		} else {

			throw new MQTTException("Could not decode the MessagePayload. Message type " + type +
					" is not supported");

		}

	}

}
