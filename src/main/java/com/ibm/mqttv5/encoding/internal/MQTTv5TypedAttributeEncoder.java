/*
 * Encodes and decodes user properties as a flat run of records: an MBI-encoded name length, the
 * UTF name, one type byte, then a value whose size depends on the type. The type byte keeps the
 * type in its low six bits and marks arrays with 0x40. The 0x80 bit is a flag: for a non-array
 * type 0 it is the value itself, and for any other type the decoder takes it to mean no value
 * follows. decodeUserProperties reads records until the buffer ends and checks each length against
 * the bytes left before reading it. encodeUserDefinedProperty writes one record, handling char and
 * string values itself and passing other value types to the superclass.
 */
package com.ibm.mqttv5.encoding.internal;

import com.ibm.mqtt.encoding.internal.MQTTEncoderUtils;
import com.ibm.mqtt.encoding.internal.MQTTException;
import com.ibm.mqtt.encoding.internal.MQTTTypedAttributeEncoder;
import com.ibm.mqttclient.utils.MqttPayload;
import com.ibm.mqttv4.encoding.internal.MQTTTypedAttribute;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

/**
 * Class concerned with the encoding and decoding of a set of User 
 * Properties
 */
public class MQTTv5TypedAttributeEncoder extends MQTTTypedAttributeEncoder {

	public static final String MQTT_MESSAGE = "MQTT_MESSAGE";
	public static final String MQTT_PRIORITY = "MQTT_PRIORITY";
	public static final String MQTT_MESSAGE_TYPE = "MQTT_MESSAGE_TYPE";
	public static final String MQTT_TOPIC = "MQTT_TOPIC";
	public static final String MQTT_APP_REPLY_TYPE = "MQTT_APP_REPLY_TYPE";
	public static final String MQTT_APP_CORRELATION_ID = "MQTT_APP_CORRELATION_ID";
	public static final String MQTT_APP_MESSAGE_ID = "MQTT_APP_MESSAGE_ID";
	public static final String MQTT_APP_TIMESTAMP = "MQTT_APP_TIMESTAMP";
	public static final String MQTT_APP_REPLY_NAME = "MQTT_APP_REPLY_NAME";
	public static final String MQTT_WILL = "MQTT_WILL";
	public static final String MQTT_USER_NAME = "MQTT_USER_NAME";
	public static final String MQTT_PASSWORD = "MQTT_PASSWORD";
	public static final String MQTT_KEEPALIVE_INTERVAL = "MQTT_KEEPALIVE_INTERVAL";
	public static final String MQTT_RECONNECT_INTERVAL = "MQTT_RECONNECT_INTERVAL";
	public static final String MQTT_NO_LOCAL = "MQTT_NO_LOCAL";
	public static final String MQTT_QUEUE_NAME = "MQTT_QUEUE_NAME";
	public static final String MQTT_SERVER_VERSION = "MQTT_SERVER_VERSION";
	public static final String MQTT_SERVER_INFO = "MQTT_SERVER_INFO";
	public static final String MQTT_QUERY_SERVER_INFO = "MQTT_QUERY_SERVER_INFO";
	public static final String MQTT_MESSAGE_ID = "MQTT_MESSAGE_ID";
	public static final String MQTT_DURABLE = "MQTT_DURABLE";
	public static final String MQTT_QOS = "MQTT_QOS";
	public static final String MQTT_MAX_MSG_SIZE = "MQTT_MAX_MSG_SIZE";
	public static final String MQTT_RETAIN = "MQTT_RETAIN";
	public static final String MQTT_USER_PROPERTIES = "MQTT_USER_PROPERTIES";
	public static final String MQTT_AUTHENTICATION = "MQTT_AUTHENTICATION";
	public static final String MQTT_SUBSCRIPTION_ID = "MQTT_SUBSCRIPTION_ID";
	public static final String MQTT_NACK_REASON_CODE = "MQTT_NACK_REASON_CODE";
	public static final String MQTT_RESOURCES = "MQTT_RESOURCES";
	public static final String MQTT_OFKA = "MQTT_OFKA";
	public static final String MQTT_OFKA_INTERVAL = "MQTT_OFKA_INTERVAL";
	public static final String MQTT_CLIENT_ID = "MQTT_CLIENT_ID";
	public static final String MQTT_EXPIRY = "MQTT_EXPIRY";	
	public static final String MQTT_TOPIC_FILTER = "MQTT_TOPIC_FILTER";
	/**
	 * The string value orders its words differently from the field name, and only the value is
	 * visible to code that compares attribute names.
	 */
	public static final String MQTT_RECONNECT_PERSISTENCE_TOKEN = "MQTT_PERSISTENCE_RECONNECT_TOKEN";
	public static final String MQTT_RECONNECT_TOKEN = "MQTT_RECONNECT_TOKEN";
	public static final String MQTT_DESTINATION_NAME = "MQTT_DESTINATION_NAME";
	public static final String MQTT_DESTINATION_TYPE = "MQTT_DESTINATION_TYPE";
	public static final String MQTT_DESTINATION_ID = "MQTT_DESTINATION_ID";
	public static final String MQTT_SERVER_TYPE = "MQTT_SERVER_TYPE";

	
	
	
	// Complete list of available type definitions     
	public static final Object[][] TYPE_DEFS = {
		// NAME, TYPE, ArrayAllowed
		{ "RESERVED", 							MQTTTypedAttribute.TYPE_NULL, Boolean.FALSE },
		{ MQTT_APP_CORRELATION_ID, 				MQTTTypedAttribute.TYPE_STRING, Boolean.FALSE },
		{ MQTT_APP_MESSAGE_ID, 					MQTTTypedAttribute.TYPE_STRING, Boolean.FALSE },
		{ MQTT_APP_REPLY_NAME, 					MQTTTypedAttribute.TYPE_STRING, Boolean.FALSE },
		{ MQTT_APP_REPLY_TYPE, 					MQTTTypedAttribute.TYPE_BYTE, Boolean.FALSE },
		{ MQTT_APP_TIMESTAMP, 					MQTTTypedAttribute.TYPE_LONG, Boolean.FALSE },
		{ MQTT_AUTHENTICATION,					MQTTTypedAttribute.TYPE_PROPERTIES, Boolean.FALSE },
		{ MQTT_CLIENT_ID, 						MQTTTypedAttribute.TYPE_STRING, Boolean.FALSE },
		{ MQTT_DESTINATION_ID, 					MQTTTypedAttribute.TYPE_UNSIGNED_SHORT, Boolean.FALSE },
		{ MQTT_DESTINATION_NAME, 				MQTTTypedAttribute.TYPE_STRING, Boolean.FALSE },
		{ MQTT_DESTINATION_TYPE, 				MQTTTypedAttribute.TYPE_BYTE, Boolean.FALSE },
		{ MQTT_DURABLE, 						MQTTTypedAttribute.TYPE_BOOLEAN, Boolean.FALSE },
		{ MQTT_EXPIRY, 							MQTTTypedAttribute.TYPE_LONG, Boolean.FALSE },
		{ MQTT_KEEPALIVE_INTERVAL, 				MQTTTypedAttribute.TYPE_INT, Boolean.FALSE },
		{ MQTT_MAX_MSG_SIZE, 					MQTTTypedAttribute.TYPE_INT, Boolean.FALSE },
		{ MQTT_MESSAGE, 						MQTTTypedAttribute.TYPE_BYTE, Boolean.TRUE },
		{ MQTT_MESSAGE_ID,						MQTTTypedAttribute.TYPE_UNSIGNED_SHORT, Boolean.FALSE },
		{ MQTT_MESSAGE_TYPE, 					MQTTTypedAttribute.TYPE_BYTE, Boolean.FALSE },
		{ MQTT_NACK_REASON_CODE, 				MQTTTypedAttribute.TYPE_BYTE, Boolean.FALSE },
		{ MQTT_NO_LOCAL, 						MQTTTypedAttribute.TYPE_BOOLEAN, Boolean.FALSE },
		{ MQTT_OFKA,							MQTTTypedAttribute.TYPE_PROPERTIES, Boolean.FALSE },
		{ MQTT_OFKA_INTERVAL,					MQTTTypedAttribute.TYPE_INT, Boolean.FALSE },
		{ MQTT_PASSWORD, 						MQTTTypedAttribute.TYPE_STRING, Boolean.FALSE },
		{ MQTT_PRIORITY, 						MQTTTypedAttribute.TYPE_BYTE, Boolean.FALSE },
		{ MQTT_QOS, 							MQTTTypedAttribute.TYPE_BYTE, Boolean.FALSE },
		{ MQTT_QUERY_SERVER_INFO, 				MQTTTypedAttribute.TYPE_BOOLEAN, Boolean.FALSE },
		{ MQTT_QUEUE_NAME, 						MQTTTypedAttribute.TYPE_STRING, Boolean.FALSE },
		{ MQTT_RECONNECT_INTERVAL, 				MQTTTypedAttribute.TYPE_INT, Boolean.FALSE },
		{ MQTT_RECONNECT_PERSISTENCE_TOKEN, 	MQTTTypedAttribute.TYPE_INT, Boolean.FALSE },
		{ MQTT_RECONNECT_TOKEN, 				MQTTTypedAttribute.TYPE_INT, Boolean.FALSE },
		{ MQTT_RESOURCES, 						MQTTTypedAttribute.TYPE_PROPERTIES, Boolean.TRUE },
		{ MQTT_RETAIN, 							MQTTTypedAttribute.TYPE_BOOLEAN, Boolean.FALSE },
		{ MQTT_SERVER_INFO, 					MQTTTypedAttribute.TYPE_PROPERTIES, Boolean.FALSE },
		{ MQTT_SERVER_TYPE, 					MQTTTypedAttribute.TYPE_BYTE, Boolean.FALSE },
		{ MQTT_SERVER_VERSION, 					MQTTTypedAttribute.TYPE_UNSIGNED_SHORT, Boolean.TRUE },
		{ MQTT_SUBSCRIPTION_ID,					MQTTTypedAttribute.TYPE_UNSIGNED_SHORT, Boolean.FALSE },
		{ MQTT_TOPIC_FILTER,					MQTTTypedAttribute.TYPE_STRING, Boolean.FALSE },
		{ MQTT_USER_NAME, 						MQTTTypedAttribute.TYPE_STRING, Boolean.FALSE },
		{ MQTT_USER_PROPERTIES, 				MQTTTypedAttribute.TYPE_PROPERTIES, Boolean.FALSE },
		{ MQTT_WILL, 							MQTTTypedAttribute.TYPE_PROPERTIES, Boolean.FALSE }
	};


	protected int getTypeDefinitionCount() {
		return TYPE_DEFS.length;
	}

	/**
	 * There is no bounds check, so an index outside 0 to getTypeDefinitionCount() - 1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	protected Object[] getTypeDefinition(int index) {
		return TYPE_DEFS[index];
	}

	protected String getUserPropertiesConstant() {
		return MQTT_USER_PROPERTIES;
	}

	/**
	 * Fills outTable from the current offset to the end of encodedUserProps, with one entry per
	 * record keyed by attribute name. A later record with the same name replaces an earlier one,
	 * and an empty remainder leaves the table untouched. A bad length or an undecodable type
	 * throws MQTTException, and entries decoded before the failure stay in the table.
	 */
	protected void decodeUserProperties(Hashtable outTable, MqttPayload encodedUserProps) throws MQTTException {

		// The loop always ends, because each pass moves the offset forward by at least the type
		// byte.
		while (encodedUserProps.offset < encodedUserProps.payload.length) {
			MQTTTypedAttribute thisAttribute = null;

			// read name len, and name
			int identifierLength =  (int) MQTTEncoderUtils.decodeMQTTMBI(encodedUserProps);
			// The name length is checked before it is read, so a length past the end of the
			// buffer, or a negative one, throws.
			checkRemaining(encodedUserProps, identifierLength);
			String attributeName = null;
			attributeName = MQTTEncoderUtils.UTFToString(encodedUserProps, identifierLength);		
			// get this attribute's data type byte
			checkRemaining(encodedUserProps, 1);
			byte dataTypeByte = encodedUserProps.payload[encodedUserProps.offset++];
			// the low six bits hold the type, bit 0x40 marks an array and the high bit is a flag
			boolean isArray = (dataTypeByte & 0x40) == 0x40;
			// For example, 0x48 gives an array of type 8 and 0x80 gives type 0 with the flag set,
			// a boolean true; 0x85 gives type 5 with the flag set, which decodes below as a type-5
			// attribute with no value.
			int typeConstant = dataTypeByte & 0x3F;
			
			if (typeConstant == 0 && !isArray) {

				// for this type the flag bit carries the boolean value
				thisAttribute = new MQTTTypedAttribute(attributeName, (dataTypeByte & 0x80) == 0x80);

			} else {
				
				int length = 0; 
				
				// The flag is tested first, so it overrides both the array bit and the type: 0xC8
				// gives no value, and no length is read from the buffer.
				if ((dataTypeByte & 0x80) == 0x80) {
					length = 0;
				} else if (isArray) {
					// an array, preceded by its encoded length
					length = (int) MQTTEncoderUtils.decodeMQTTMBI(encodedUserProps);
				} else if (typeConstant == 1) {
					// The fixed sizes below are the byte counts of one value: 1 for type 1, 2 for
					// types 2, 3 and 9, 4 for types 4 and 6, and 8 for types 5 and 7.
					length = 1;
				} else if (typeConstant == 3) {
					// char
					length = 2; 
				} else if (typeConstant == 7) {
					length = 8;
				} else if (typeConstant == 6) {
					length = 4;
				} else if (typeConstant == 4) {
					length = 4; 
				} else if (typeConstant == 5) {
					length = 8;
				} else if (typeConstant == 2) {
					length = 2;
				} else if (typeConstant == 8) {
					// string, preceded by its encoded length
					length = (int) MQTTEncoderUtils.decodeMQTTMBI(encodedUserProps);
				} else if (typeConstant == 9) {
					length = 2;
				} 

				// A zero length can come from the flag bit, from an empty string or array, or from
				// a type constant outside 1 to 9. In each case the result is an attribute with no
				// value that keeps its type.
				if (length == 0) {
					// attribute without a value
					thisAttribute = new MQTTTypedAttribute(attributeName);
					// Only the low six bits are stored as the type; the 0x40 and 0x80 bits of the
					// type byte are not passed on to this attribute.
					thisAttribute.setType(typeConstant);
				} else {
					// For an array, the length is the total byte count from its prefix, not an
					// element count, and it is checked against the bytes left before either
					// decoder reads.
					checkRemaining(encodedUserProps, length);
					thisAttribute = isArray ? decodeTypedAttributeArray(attributeName, encodedUserProps, typeConstant, length)
							: decodeTypedAttribute(attributeName, encodedUserProps, typeConstant, length);
					// Both decoders return null for a type they cannot handle.
					if (thisAttribute == null) {
						throw new MQTTException("Unknown MQTT datatype: " + typeConstant);
					}
				}
			}
			// Every decoded entry is marked not known, whatever its name, including names listed
			// in TYPE_DEFS.
			thisAttribute.setKnownAttribute(false);

			outTable.put(thisAttribute.getName(), thisAttribute);
		}

	}


	private static void checkRemaining(MqttPayload buffer, int length) throws MQTTException {
		// Example: a 10-byte payload at offset 7 has 3 bytes left, so a length of 4 throws; a
		// negative length, such as an MBI value too large for an int, also throws.
		if (length < 0 || length > buffer.payload.length - buffer.offset) {
			throw new MQTTException("Encoded length " + length + " exceeds the remaining payload");
		}
	}

	/**
	 * Writes one record in the layout decodeUserProperties reads: the MBI name length, the UTF
	 * name, the type byte, then an optional MBI value length and the value bytes.
	 */
	protected void encodeUserDefinedProperty(ByteArrayOutputStream bytesOutStream, MQTTTypedAttribute attribute) throws MQTTException {
		
		byte[] utf = null;
 
		// attribute name (key)
		utf = MQTTEncoderUtils.StringToUTF(attribute.getName());
		byte[] lengthBytes = MQTTEncoderUtils.encodeMQTTMBI(utf.length);
		bytesOutStream.write(lengthBytes, 0, lengthBytes.length);
		bytesOutStream.write(utf, 0, utf.length);
		
		// data type byte, followed by the encoded value
		byte dataTypeByte = (byte) attribute.getType();

		
		// A single boolean is written as the type byte alone, with no length or value bytes after
		// it.
		if (attribute.getType() == MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_BOOLEAN && !attribute.isArray()) {
			// the value is carried in the high bit of the type byte
			if (attribute.getBooleanValue()) {
				dataTypeByte =  (byte)(dataTypeByte | 128);
			}
			bytesOutStream.write(dataTypeByte);	
		} else {
			byte [] encodedTypeBytes = null;			
		
			// The declared type is replaced by the string type here, so a null value decodes as a string-typed
			// attribute with no value.
			if (attribute.isNullValue()) {
				// a null value is written as an empty string
				dataTypeByte = MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_STRING;
				encodedTypeBytes = new byte[0];
			} else if (attribute.isArray()) {
				// Example: an array of type 2 is written with the type byte 0x42, which the
				// decoder splits back into type 2 and the array flag.
				dataTypeByte = (byte) (dataTypeByte | 0x40);
				encodedTypeBytes = encodeTypedAttributeArrayValue(attribute);  
			} else {
				encodedTypeBytes = encodeTypedAttributeValue(attribute);
			}
			
			bytesOutStream.write(dataTypeByte);
			
			// Only strings and arrays get a length prefix. This matches the decoder, which reads a
			// length only for type 8 and for the array flag 0x40.
			if (dataTypeByte == MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_STRING || attribute.isArray()) {
				// The prefix counts the bytes of the encoded value, not its elements: an array
				// that encodes to 6 bytes gets encodeMQTTMBI(6), which the decoder passes on as
				// the length.
				byte[] outTypelengthBytes = MQTTEncoderUtils.encodeMQTTMBI(encodedTypeBytes.length);
				bytesOutStream.write(outTypelengthBytes, 0, outTypelengthBytes.length);
			}
			// Fixed-size values have no prefix, so their byte count has to equal the size the
			// decoder assumes for their type.
			bytesOutStream.write(encodedTypeBytes, 0, encodedTypeBytes.length);
			
		} 
		
	}
	
	/**
	 * A char becomes two bytes in network byte order. A string becomes its UTF bytes with no
	 * length, because encodeUserDefinedProperty writes the prefix. Every other type goes to the
	 * superclass.
	 */
	protected byte[] encodeTypedAttributeValue(MQTTTypedAttribute attr) throws MQTTException {
		if (attr.getType() == MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_CHAR) {
			byte [] charBytes = new byte[2];
			MQTTEncoderUtils.encodeNetworkOrderChar(attr.getCharValue(), charBytes, 0);
			return charBytes;
		} else if (attr.getType() == MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_STRING) {
			return MQTTEncoderUtils.StringToUTF(attr.getStringValue());
		}
		
		return super.encodeTypedAttributeValue(attr);
	}
	
	/**
	 * A string value is read as exactly length bytes of UTF, a length decodeUserProperties has
	 * already checked against the bytes left; every other type is left to the superclass.
	 */
	protected MQTTTypedAttribute decodeTypedAttribute(String name, MqttPayload buffer, int dataType, int length)  throws MQTTException {
		if (dataType == MQTTTypedAttribute.TYPED_ATTRIBUTE_TYPE_STRING) {
			String decodedString = MQTTEncoderUtils.UTFToString(buffer, length);
			return new MQTTTypedAttribute(name, decodedString);
		}
		return super.decodeTypedAttribute(name, buffer, dataType, length);
	}


}
