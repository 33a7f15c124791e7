package com.ibm.micro.payloads;

import com.ibm.micro.internal.payloads.BytesPayloadImpl;
import com.ibm.micro.internal.payloads.EmptyPayloadImpl;
import com.ibm.micro.internal.payloads.MapPayloadImpl;
import com.ibm.micro.internal.payloads.ObjectPayloadImpl;
import com.ibm.micro.internal.payloads.StreamPayloadImpl;
import com.ibm.micro.internal.payloads.TextPayloadImpl;
import com.ibm.mqttclient.utils.MqttPayload;
import com.ibm.mqttv4.encoding.internal.MQTTException;
import com.ibm.mqttv4.encoding.internal.MQTTPayloadEncoder;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * <p>
 * PayloadFactory provides a set of methods that create payload 
 * objects from different types of data source. For example, a
 * BytesPayload can be created by providing a byte array. This
 * frees the user of the API from needing to know any specific 
 * implementations of the MessagePayload type interfaces.
 * </p>
 * 
 *
 */
public class PayloadFactory {
	
	/**
	 *<P>
	 * Creates a BytesPayload object using the following
	 * input parameters.
	 * </P>
	 * @param bytes A byte array containing the payload data.
	 * @return The BytesPayload object.
	 */
	public static BytesPayload createBytesPayload(byte[] bytes) {
		// Offset 0 means the whole array is the payload. The factory passes the array on as is.
		return new BytesPayloadImpl(bytes,0);
	}

	/**
	 *<P>
	 * Creates a BytesPayload object using the following
	 * input parameters.
	 * </P>
	 * @param tp A TextPayload carrying the contents 
	 * 		  to place in the Bytes Payload
	 * @return The BytesPayload object.
	 * @throws MessagePayloadCreationException
	 */
	public static BytesPayload createBytesPayload(TextPayload tp) throws MessagePayloadCreationException {
		try {
			// The serialized form becomes the byte content, and the buffer's offset is carried
			// over unchanged.
			MessagePayloadBuffer pb = tp.serialize();
			return new BytesPayloadImpl(pb.payload, pb.offset);
		} catch(MessagePayloadException d) {
			// Any payload failure, serialisation included, is rethrown as a creation exception
			// with the original as its cause.
			throw new MessagePayloadCreationException(d);
		}
	}

	/**
	 *<P>
	 * Creates a BytesPayload object using the following
	 * input parameters.
	 * </P>
	 * @param op An ObjectPayload carrying the contents 
	 * 		  to place in the Bytes Payload
	 * @return The BytesPayload object.
	 * @throws MessagePayloadCreationException
	 */
	public static BytesPayload createBytesPayload(ObjectPayload op) throws MessagePayloadCreationException {
		try {
			// This is the same conversion as for TextPayload: the serialized form keeps its
			// offset, and failures are wrapped.
			MessagePayloadBuffer pb = op.serialize();
			return new BytesPayloadImpl(pb.payload, pb.offset);
		} catch(MessagePayloadException d) {
			throw new MessagePayloadCreationException(d);
		}
	}

	/**
	 *<P>
	 * Creates a BytesPayload object using the following
	 * input parameters.
	 * </P>
	 * @param mp A MapPayload carrying the contents 
	 * 		  to place in the Bytes Payload
	 * @return The BytesPayload object.
	 * @throws MessagePayloadCreationException
	 */
	public static BytesPayload createBytesPayload(MapPayload mp) throws MessagePayloadCreationException {
		try {
			// This is the same conversion as for TextPayload: the serialized form keeps its
			// offset, and failures are wrapped.
			MessagePayloadBuffer pb = mp.serialize();
			return new BytesPayloadImpl(pb.payload, pb.offset);
		} catch(MessagePayloadException d) {
			throw new MessagePayloadCreationException(d);
		}
	}

	/**
	 *<P>
	 * Creates a BytesPayload object using the following
	 * input parameters.
	 * </P>
	 * @param sp A StreamPayload carrying the contents 
	 * 		  to place in the Bytes Payload
	 * @return The BytesPayload object.
	 * @throws MessagePayloadCreationException
	 */
	public static BytesPayload createBytesPayload(StreamPayload sp) throws MessagePayloadCreationException {
		try {
			// This is the same conversion as for TextPayload: the serialized form keeps its
			// offset, and failures are wrapped.
			MessagePayloadBuffer pb = sp.serialize();
			return new BytesPayloadImpl(pb.payload, pb.offset);
		} catch(MessagePayloadException d) {
			throw new MessagePayloadCreationException(d);
		}
	}

	/**
	 *<P>
	 * Creates a BytesPayload object using the following
	 * input parameters.
	 * </P>
	 * @param ep An EmptyPayload carrying the contents 
	 * 		  to place in the Bytes Payload
	 * @return The BytesPayload object.
	 * 
	 * @throws MessagePayloadCreationException
	 */
	public static BytesPayload createBytesPayload(EmptyPayload ep) throws MessagePayloadCreationException {
		try {
			// This is the same conversion as for TextPayload: the serialized form keeps its
			// offset, and failures are wrapped.
			MessagePayloadBuffer pb = ep.serialize();
			return new BytesPayloadImpl(pb.payload, pb.offset);
		} catch(MessagePayloadException d) {
			throw new MessagePayloadCreationException(d);
		}
	}

	/**
	 *<P>
	 * Creates a TextPayload object using the following
	 * input parameters.
	 * </P>
	 * @param bm A BytesPayload carrying the contents 
	 * 		  to place in the TextPayload
	 * @return The TextPayload object.
	 */
	public static TextPayload createTextPayload(BytesPayload bm) {
		// Bytes are decoded from offset to the array's end as UTF-8, the encoding text payloads
		// are serialized with. For example, length 10 with offset 2 decodes 8 bytes. getBytes() is
		// called four times, so it must return the same buffer each time.
		return new TextPayloadImpl(new String(bm.getBytes().payload,
				  bm.getBytes().offset,
				  bm.getBytes().payload.length-bm.getBytes().offset, java.nio.charset.StandardCharsets.UTF_8));

}

	/**
	 *<P>
	 * Creates a TextPayload object using the following
	 * input parameters.
	 * </P>
	 * @param text The text to include in the TextPayload.
	 * @return The TextPayload object.
	 */
	public static TextPayload createTextPayload(String text) {
		return new TextPayloadImpl(text);
	}

	/**
	 *<P>
	 * Creates a MapPayload object using the following
	 * input parameters.
	 * </P>
	 * @param map A Hashtable containing the data to place in the 
	 * 		  MapPayload
	 * @return The MapPayload object.
	 */
	public static MapPayload createMapPayload(Hashtable map) {
		return new MapPayloadImpl(map, false);
	}

	/**
	 *<P>
	 * Creates a StreamPayload object using the following
	 * input parameters.
	 * </P>
	 * @param e An Enumeration containing the data to place in the 
	 * 		  StreamPayload.
	 * @return The StreamPayload object.
	 */
	public static StreamPayload createStreamPayload(Enumeration e) {
		return new StreamPayloadImpl(e);
	}

	/**
	 *<P>
	 * Creates a StreamPayload object using the following
	 * input parameters.
	 * </P>
	 * @param v A List containing the data to place in the 
	 * 		  StreamPayload.
	 * @return The StreamPayload object.
	 */
	public static StreamPayload createStreamPayload(List v) {
		return new StreamPayloadImpl(v);
	}

	/**
	 *<P>
	 * Creates an ObjectPayload object using the following
	 * input parameters.
	 * </P>
	 * @param object The object to place in the ObjectPayload.
	 * @return The ObjectPayload object.
	 */
	public static ObjectPayload createObjectPayload(Serializable object) {
		return new ObjectPayloadImpl(object);
	}
	
	/**
	 *<P>
	 * Creates an ObjectPayload object using the following
	 * input parameters.
	 * </P>
	 * @param objectBytes the object as a byte array
	 * @param deserialize whether or not to actually deserialize the payload, or simply store it for later
	 * @return The ObjectPayload object.
	 * @throws MessagePayloadCreationException if there are serialisation problems, when required
	 */
	public static ObjectPayload createObjectPayload(byte[] objectBytes, boolean deserialize) throws MessagePayloadCreationException {
		// With deserialize true, the bytes are decoded now, and bad data fails here as
		// MessagePayloadCreationException. Otherwise they are stored undecoded, and this method
		// raises nothing.
		if (deserialize) {
			// This relies on decodePayload returning an ObjectPayload for PAYLOAD_TYPE_OBJECT.
			return ((ObjectPayload)deserializePayload(MessagePayload.PAYLOAD_TYPE_OBJECT, new MessagePayloadBuffer(objectBytes, 0)));
		} else {
			// No object is held here. The encoded bytes, starting at offset 0, are set as the MQTT
			// v4 form instead.
			ObjectPayloadImpl payload = new ObjectPayloadImpl(null);
			payload.setMqttV4Payload(objectBytes, 0);
			return payload;
		}
	}

	/**
	 * Creates an EmptyPayload object.
	 * 
	 * @return The EmptyPayload object.
	 */
	public static EmptyPayload createEmptyPayload() {
		return new EmptyPayloadImpl();
	}


	/**
	 * Creates a MessagePayload from a serialized payload stored somewhere else, for instance
	 * database E.g. obtained from the MessagePayload's serialize() method or the MQTTPayloadEncoder.
	 * 
	 * Responsible for deserialising given type into a respective MessagePayload.
	 * 
	 * @param type : type of payload according to constants in MessagePayload
	 * @param serializedPayload : serialized payload. Should not include points to other data such as the start of the 
	 * serialized payload. That is it should be a naive byte[] that can be deserialized.
	 * @return the deSerialised payload
	 * @throws MessagePayloadCreationException
	 */
	public static MessagePayload deserializePayload(int type, MessagePayloadBuffer serializedPayload) throws MessagePayloadCreationException,NullPointerException {
		// A null buffer throws NullPointerException here, before any decoding, which the throws
		// clause declares.
		return deserializePayload(type, new MqttPayload(serializedPayload.payload,serializedPayload.offset));
	}
	
	/**
	 * Creates a MessagePayload from a serialized payload stored somewhere else, for instance
	 * database E.g. obtained from the MessagePayload's serialize() method or the MQTTPayloadEncoder.
	 * 
	 * Responsible for deserialising given type into a respective MessagePayload.
	 * 
	 * @param type : type of payload according to constants in MessagePayload
	 * @param serialisedPayload : serialized payload. Should not include points to other data such as the start of the 
	 * serialized payload. That is it should be a naive byte[] that can be deserialized.
	 * @return the deSerialised payload
	 * @throws MessagePayloadDeSerialisationException
	 */
	public static MessagePayload deSerialisePayload(int type, MessagePayloadBuffer serialisedPayload) throws MessagePayloadDeSerialisationException,NullPointerException {
		// This behaves the same as deserializePayload, but it reports failures as
		// MessagePayloadDeSerialisationException.
		try {
			return deserializePayload(type, new MqttPayload(serialisedPayload.payload,serialisedPayload.offset));
		} catch (MessagePayloadCreationException mpce) {
			// Only the underlying cause is kept, and the intermediate creation exception is
			// dropped from the chain.
			throw new MessagePayloadDeSerialisationException(mpce.getCause());
		}
	}
	
	/**
	 * Creates a MessagePayload from a serialized payload stored somewhere else, for instance
	 * database E.g. obtained from the MessagePayload's serialize() method or the MQTTPayloadEncoder.
	 * 
	 * Responsible for deserialising given type into a respective MessagePayload.
	 * 
	 * @param type : type of payload according to constants in MessagePayload
	 * @param serializedPayload : serialized payload. Should not include points to other data such as the start of the 
	 * serialized payload. That is it should be a naive byte[] that can be deserialized.
	 * @return MessagePayload the deSerialised payload
	 * @throws MessagePayloadCreationException
	 */
	public static MessagePayload deserializePayload(int type, byte[] serializedPayload) throws MessagePayloadCreationException,NullPointerException  {
		// Offset 0 means the whole array is the serialized payload.
		return deserializePayload(type, new MqttPayload(serializedPayload,0));
	}
	
	/**
	 * Creates a MessagePayload from a serialized payload stored somewhere else, for instance
	 * database E.g. obtained from the MessagePayload's serialize() method or the MQTTPayloadEncoder.
	 * 
	 * Responsible for deserialising given type into a respective MessagePayload.
	 * 
	 * @param type : type of payload according to constants in MessagePayload
	 * @param payload : serialized payload.
	 * @return the deSerialised payload
	 * @throws MessagePayloadCreationException
	 */
	public static MessagePayload deserializePayload(int type, MqttPayload payload) throws MessagePayloadCreationException,NullPointerException {
		try {
			// The int type is narrowed to a byte, so codes outside -128..127 wrap. For example,
			// 257 becomes 1, which is PAYLOAD_TYPE_BYTES.
			return MQTTPayloadEncoder.decodePayload((byte)type, payload);
		} catch (MQTTException e) {
			throw new MessagePayloadCreationException(e);
		} catch (Exception e) {
			// Any other exception from decoding, runtime ones included, is also wrapped. Callers
			// therefore see only MessagePayloadCreationException.
			throw new MessagePayloadCreationException(e);
		}
	}

	
}
