/*
 * Converts between the typed message payloads (map, text, bytes, empty) and the raw MqttPayload
 * buffer that carries them. encodePayload branches on the payload's type, and map entries go
 * through MQTTv5TypedAttributeEncoder as a run of name, type-byte and value records. decodePayload
 * goes the other way, using a type byte supplied by the caller, and for text and map payloads it
 * leaves the buffer's offset where it found it. A type outside the four handled throws
 * MQTTException.
 */
package com.ibm.mqttv5.encoding.internal;

import com.ibm.micro.internal.payloads.BytesPayloadImpl;
import com.ibm.micro.internal.payloads.EmptyPayloadImpl;
import com.ibm.micro.internal.payloads.MapPayloadImpl;
import com.ibm.micro.internal.payloads.TextPayloadImpl;
import com.ibm.micro.payloads.BytesPayload;
import com.ibm.micro.payloads.MapPayload;
import com.ibm.micro.payloads.MessagePayload;
import com.ibm.micro.payloads.TextPayload;
import com.ibm.mqtt.encoding.internal.MQTTEncoderUtils;
import com.ibm.mqtt.encoding.internal.MQTTException;
import com.ibm.mqttclient.utils.MqttPayload;
import com.ibm.mqttv4.encoding.internal.MQTTTypedAttribute;

import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Class containing methods to encode and decode the Mqtt Payload from
 * a MessagePayload object
 */
public class MQTTPayloadEncoder {

	public static MqttPayload encodePayload(MessagePayload objectPayload) throws MQTTException {
		MqttPayload outPayload = null;
		
		switch(objectPayload.getType()) {
			case MessagePayload.PAYLOAD_TYPE_MAP:
				MapPayload mp = (MapPayload) objectPayload;
				Enumeration keys = mp.keys();
				String key = null;
				Object value = null;
				MQTTTypedAttribute attr = null;
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				MQTTv5TypedAttributeEncoder encoder = new MQTTv5TypedAttributeEncoder();

				while(keys.hasMoreElements()) {
					key = (String) keys.nextElement();
					value = mp.get(key);
					
					// Values that are already typed keep their own type, and any other value is
					// converted by the encoder from the key and the raw value.
					if(value instanceof MQTTTypedAttribute) {
						attr = (MQTTTypedAttribute) value;
					} else {
						attr = encoder.convertToTypedAttributeValue(key, value);
					}

					encoder.encodeUserDefinedProperty(baos, attr);

				}
				// The stream holds only the property records, so the payload starts at offset 0;
				// an empty map skips the loop and yields a zero-length payload.
				outPayload = new MqttPayload(baos.toByteArray(), 0);
				break;
			case MessagePayload.PAYLOAD_TYPE_TEXT:
				// A null text is encoded as the empty string.
				if(((TextPayload)objectPayload).getText() == null)
					outPayload = new MqttPayload(MQTTEncoderUtils.StringToUTF(""), 0);
				else
					outPayload = new MqttPayload(MQTTEncoderUtils.StringToUTF(((TextPayload)objectPayload).getText()), 0);
				break;
			case MessagePayload.PAYLOAD_TYPE_BYTES:
				outPayload = new MqttPayload(((BytesPayload)objectPayload).getBytes().payload, ((BytesPayload)objectPayload).getBytes().offset);
				break;
			case MessagePayload.PAYLOAD_TYPE_EMPTY:
				outPayload = new MqttPayload(new byte[0], 0);
				break;
			default:
				throw new MQTTException("Could not encode the MessagePayload. Message type " + objectPayload.getType() + " is not supported");
		}

		return outPayload;
			
	}
	
	public static MessagePayload decodePayload(byte type, MqttPayload bytesPayload) throws MQTTException {
		if(type==MessagePayload.PAYLOAD_TYPE_BYTES)
			return new BytesPayloadImpl(bytesPayload.payload, bytesPayload.offset);
		else if(type==MessagePayload.PAYLOAD_TYPE_EMPTY)
			return new EmptyPayloadImpl();
		// unicode
		else if(type==MessagePayload.PAYLOAD_TYPE_TEXT) {
			int o = bytesPayload.offset;
			// The text runs to the end of the array, so a 20-byte array with offset 4 has 16 bytes
			// decoded.
			TextPayloadImpl tp = new TextPayloadImpl(MQTTEncoderUtils.UTFToString(bytesPayload, bytesPayload.payload.length - o));
			// Restoring the saved offset makes the stored raw copy start at the first text byte,
			// whatever position decoding left behind.
			bytesPayload.offset = o;
			tp.setMqttV4Payload(bytesPayload.payload, bytesPayload.offset);
			return tp;
		}
		// map
		else if(type==MessagePayload.PAYLOAD_TYPE_MAP) {
			MQTTv5TypedAttributeEncoder tae = null;
			int o = bytesPayload.offset;
			Hashtable h = new Hashtable();
			try {
				tae = new MQTTv5TypedAttributeEncoder();
				tae.decodeUserProperties(h, bytesPayload);
			} catch(MQTTException e) {
				MQTTException pe = new MQTTException("Could not decode the given payload.");
				pe.initCause(e);
				throw pe;
			}
			// decodeUserProperties reads until the offset reaches the end of the array, so
			// resetting it leaves the caller's position unchanged.
			bytesPayload.offset = o;
			MapPayloadImpl mp = new MapPayloadImpl(h, true);
			return mp;
		} else {
			throw new MQTTException("Could not decode the MessagePayload. Message type " + type + " is not supported");
		}
	}
	
	
}
