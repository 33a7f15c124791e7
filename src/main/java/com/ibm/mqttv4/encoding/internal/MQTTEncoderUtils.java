/*
 * Converts between Java values and the byte layouts of the MQTT wire format: variable-length
 * integers that carry 7 bits per byte and use the high bit to mark continuation, big-endian
 * fixed-width numbers, UTF-8 strings with a length prefix, and hex text for display. Encoders
 * write into a caller-supplied array at a given offset and return how many bytes they wrote, so
 * callers advance their own position. Decoders read from an MqttPayload and move its offset past
 * what they consumed, so successive decode calls read consecutive fields of one buffer. The UTF-8
 * and remaining-length errors the code detects surface as MQTTException with a numeric message id.
 */
package com.ibm.mqttv4.encoding.internal;

import com.ibm.mqttclient.utils.MqttPayload;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class MQTTEncoderUtils {

	/**
	 * @see java.lang.Object#Object()
	 */
	public MQTTEncoderUtils() {

		super();

	}

	/**
	 * Emits the low 7 bits first and sets 0x80 on every byte but the last. For example, 321 gives
	 * 321 % 128 = 65, rest 2, so the first byte is 0xC1, then 2 gives 0x02, and the result is
	 * {0xC1, 0x02}. At most 4 bytes are produced. A value of 0 still yields one byte, 0x00,
	 * because of the do-while.
	 */
	public static byte[] encodeMQTTMBI(long theLength) {

		int numBytes = 0;

		ByteArrayOutputStream mbi_bos = new ByteArrayOutputStream();

		do {

			byte digit = (byte) (theLength % 128);

			theLength = theLength / 128;

			if (theLength > 0) {

				digit = (byte) (digit | 0x80);

			}

			mbi_bos.write(digit);

			numBytes++;

		} while ((theLength > 0) && (numBytes < 4));

		return mbi_bos.toByteArray();

	}

	/**
	 * Reverses encodeMQTTMBI by adding (b & 0x7F) times 128^n for each byte until one has the high
	 * bit clear. {0xC1, 0x02} gives 65 + 2 * 128 = 321. The offset ends just after the last length
	 * byte.
	 */
	public static long decodeMQTTMBI(MqttPayload data) {

		long msgLength = 0;

		int multiplier = 1;

		byte b;

		do {

			b = data.payload[data.offset];

			msgLength = msgLength + ((b & 0x7F) * multiplier);

			multiplier = multiplier * 128;

			data.offset++;

		} while ((b & 0x80) != 0);

		return msgLength;

	}

	/**
	 * Writes the most significant byte first. The buffer needs 8 free bytes from offset. Returns
	 * the byte count so the caller can advance.
	 */
	public static int encodeNetworkOrderLong(long theLong, byte[] buff, int offset) {

		buff[offset] = (byte) ((theLong >>> 56) & 0xFF);

		buff[offset + 1] = (byte) ((theLong >>> 48) & 0xFF);

		buff[offset + 2] = (byte) ((theLong >>> 40) & 0xFF);

		buff[offset + 3] = (byte) ((theLong >>> 32) & 0xFF);

		buff[offset + 4] = (byte) ((theLong >>> 24) & 0xFF);

		buff[offset + 5] = (byte) ((theLong >>> 16) & 0xFF);

		buff[offset + 6] = (byte) ((theLong >>> 8) & 0xFF);

		buff[offset + 7] = (byte) (theLong & 0xFF);

		return 8;

	}

	public static int encodeNetworkOrderInt(int theInt, byte[] buff, int offset) {

		buff[offset] = (byte) ((theInt >>> 24) & 0xFF);

		buff[offset + 1] = (byte) ((theInt >>> 16) & 0xFF);

		buff[offset + 2] = (byte) ((theInt >>> 8) & 0xFF);

		buff[offset + 3] = (byte) (theInt & 0xFF);

		return 4;

	}

	/**
	 * DataOutputStream writes the float's IEEE 754 bits big-endian, which is 4 bytes, and those
	 * bytes are copied into buff at offset.
	 */
	public static int encodeNetworkOrderFloat(float aFloat, byte[] buff, int offset) {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		DataOutputStream dos = new DataOutputStream(bos);

		try {

			dos.writeFloat(aFloat);

			dos.close();

		} catch (IOException e) {

			// No action - log this if we have a logger

		}

		System.arraycopy(bos.toByteArray(), 0, buff, offset, 4);

		return 4;

	}

	public static int encodeNetworkOrderDouble(double aDouble, byte[] buff, int offset) {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		DataOutputStream dos = new DataOutputStream(bos);

		try {

			dos.writeDouble(aDouble);

			dos.close();

		} catch (IOException e) {

			// No action - log this if we have a logger

		}

		System.arraycopy(bos.toByteArray(), 0, buff, offset, 8);

		return 8;

	}

	/**
	 * A char is written by DataOutputStream as 2 big-endian bytes. The returned length is that
	 * count.
	 */
	public static int encodeNetworkOrderChar(char aChar, byte[] buff, int offset) {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		DataOutputStream dos = new DataOutputStream(bos);

		try {

			dos.writeChar(aChar);

			dos.close();

		} catch (IOException e) {

			// No action - log this if we have a logger

		}

		byte[] encodedBytes = bos.toByteArray();

		System.arraycopy(encodedBytes, 0, buff, offset, encodedBytes.length);

		return encodedBytes.length;

	}

	/**
	 * Each byte is masked after shifting because Java sign-extends bytes. Unmasked, 0xFF << 8
	 * would become 0xFFFFFF00 and corrupt the higher bytes.
	 */
	public static int decodeNetworkOrderInt(MqttPayload data) {

		int theInt = ((data.payload[data.offset++] << 24) & 0xFF000000);

		theInt = theInt + ((data.payload[data.offset++] << 16) & 0x00FF0000);

		theInt = theInt + ((data.payload[data.offset++] << 8) & 0x0000FF00);

		theInt = theInt + (data.payload[data.offset++] & 0x000000FF);

		return theInt;

	}

	public static long decodeNetworkOrderLong(MqttPayload data) {

		// Each byte is cast to long before shifting, because an int shift only uses the low 5 bits
		// of the distance, so a shift of 56 on an int would not reach the high bytes.
		long theLong = (((long) data.payload[data.offset++] << 56) & 0xFF00000000000000L);

		theLong = theLong + (((long) data.payload[data.offset++] << 48) & 0xFF000000000000L);

		theLong = theLong + (((long) data.payload[data.offset++] << 40) & 0xFF0000000000L);

		theLong = theLong + (((long) data.payload[data.offset++] << 32) & 0xFF00000000L);

		theLong = theLong + (((long) data.payload[data.offset++] << 24) & 0xFF000000L);

		theLong = theLong + (((long) data.payload[data.offset++] << 16) & 0xFF0000L);

		theLong = theLong + (((long) data.payload[data.offset++] << 8) & 0xFF00L);

		theLong = theLong + (data.payload[data.offset++] & 0xFFL);

		return theLong;

	}

	/**
	 * Copies exactly 4 bytes and advances the offset before parsing, so the offset moves even if
	 * parsing fails and 0 is returned.
	 */
	public static float decodeNetworkOrderFloat(MqttPayload data) {

		byte[] floatBytes = new byte[4];

		System.arraycopy(data.payload, data.offset, floatBytes, 0, 4);

		data.offset = data.offset + 4;

		ByteArrayInputStream bis = new ByteArrayInputStream(floatBytes);

		DataInputStream dis = new DataInputStream(bis);

		float out = 0f;

		try {

			out = dis.readFloat();

			dis.close();

		} catch (IOException e) {

			// No action - the default value is returned

		}

		return out;

	}

	public static double decodeNetworkOrderDouble(MqttPayload data) {

		byte[] doubleBytes = new byte[8];

		System.arraycopy(data.payload, data.offset, doubleBytes, 0, 8);

		data.offset = data.offset + 8;

		ByteArrayInputStream bis = new ByteArrayInputStream(doubleBytes);

		DataInputStream dis = new DataInputStream(bis);

		double out = 0;

		try {

			out = dis.readDouble();

			dis.close();

		} catch (IOException e) {

			// No action - the default value is returned

		}

		return out;

	}

	public static char decodeNetworkOrderChar(MqttPayload data) {

		byte[] charBytes = new byte[8];

		System.arraycopy(data.payload, data.offset, charBytes, 0, 2);

		data.offset = data.offset + 2;

		ByteArrayInputStream bis = new ByteArrayInputStream(charBytes);

		DataInputStream dis = new DataInputStream(bis);

		char out = '\0';

		try {

			out = dis.readChar();

			dis.close();

		} catch (IOException e) {

			// No action - the default value is returned

		}

		return out;

	}

	/**
	 * Layout is a 2-byte big-endian length followed by the UTF-8 bytes, always starting at
	 * buff[0]. "ab" becomes 00 02 61 62, so buff must hold utf.length + 2 bytes.
	 */
	public static void encodeUTFString(String theString, byte[] buff) throws MQTTException {

		byte[] utf = StringToUTF(theString);

		encodeNetworkOrderShort(utf.length, buff, 0);

		System.arraycopy(utf, 0, buff, 2, utf.length);

	}

	/**
	 * numChars is a byte count, not a character count, since it is passed as the length to the
	 * String constructor. The offset advances only when decoding succeeds. A range past the array
	 * maps to message id 1712.
	 */
	public static String UTFToString(MqttPayload data, int numChars) throws MQTTException {

		String result = null;

		try {

			result = new String(data.payload, data.offset, numChars, "UTF-8");

			data.offset = data.offset + numChars;
			
			return result;

		} catch (UnsupportedEncodingException uue) {

			throw new MQTTException(1700L, new Object[] {
				null, "UTF-8" }
			, uue);
		} catch (StringIndexOutOfBoundsException sioobe) {

			throw new MQTTException(1712L, new Object[] {
				null, "UTF-8" }
			, sioobe);
			
		}

	}

	public static byte[] StringToUTF(String theString) throws MQTTException {

		try {

			byte[] buffer = theString.getBytes("UTF-8");

			return buffer;
			
		} catch (UnsupportedEncodingException uue) {

			throw new MQTTException(1700L, new Object[] {
				null, "UTF-8" }
			, uue);
		}

	}

	/**
	 * Reads 2 bytes as an unsigned value in 0..65535, with the high byte first.
	 */
	public static int decodeNetworkOrderShort(MqttPayload data) {

		int theShort = (((data.payload[data.offset++] << 8) & 0xFF00));

		theShort = theShort + (data.payload[data.offset++] & 0xFF);

		return theShort;

	}

	/**
	 * Only the low 16 bits of theShort are kept, with the high byte first.
	 */
	public static int encodeNetworkOrderShort(int theShort, byte[] buff, int offset) {

		buff[offset] = (byte) (theShort >>> 8);

		buff[offset + 1] = (byte) theShort;

		return 2;

	}

	/**
	 * Same 7-bit continuation scheme as encodeMQTTMBI, but written directly into dataBuffer at its
	 * offset. The offset moves one byte per digit.
	 */
	public static int encodeRemainingLength(int theLength, MqttPayload dataBuffer)
			throws MQTTException {

		int numBytes = 0;

		do {

			byte digit = (byte) (theLength % 128);

			theLength = theLength / 128;

			if (theLength > 0) {

				digit = (byte) (digit | 0x80);

			}

			dataBuffer.payload[dataBuffer.offset] = digit;

			dataBuffer.offset++;

			numBytes++;

		} while ((theLength > 0) && (numBytes < 4));

		// Values above 268435455 (128^4 - 1) need a fifth byte. For example, 268435456 leaves 1
		// after four digits, so 1701 is thrown. By then 4 bytes have already been written and the
		// offset has already moved.
		if ((theLength > 0) && (numBytes >= 4))

		{

			throw new MQTTException(1701L,
					new Object[] { null, new Integer(theLength) });

		}

		return numBytes;

	}

	public static long decodeRemainingLength(MqttPayload mqttHeader) {

		long msgLength = 0;

		int multiplier = 1;

		byte b;

		do {

			b = mqttHeader.payload[mqttHeader.offset];

			msgLength = msgLength + ((b & 0x7F) * multiplier);

			multiplier = multiplier * 128;

			mqttHeader.offset++;

		} while ((b & 0x80) != 0);

		return msgLength;

	}

	/**
	 * Counts the 7-bit groups without writing anything: 0 to 127 need 1 byte, 128 to 16383 need 2,
	 * and 16384 needs 3.
	 */
	public static int calculateNumRemainingLengthBytes(int theLength) {

		int numBytes = 0;

		do {

			theLength = theLength / 128;

			numBytes++;

		} while (theLength > 0);

		return numBytes;

	}

	/**
	 * A negative offset is treated as 0, and the loop also stops at the array's end, so a len
	 * running past it is cut short. Byte -1 becomes 255, giving "FF", and 10 gets a leading zero,
	 * giving "0A". The delimiter is appended after every byte, including the last.
	 */
	public static String toHexString(byte[] bytes, int offset, int len, String delimiter) {

		StringBuffer hexText = new StringBuffer();

		if (offset < 0) {

			offset = 0;

		}

		for (int i = (offset); (i < offset + len) && (i <= bytes.length - 1); i++) {

			int byteValue = bytes[i];

			if (byteValue < 0) {

				byteValue += 256;

			}

			if (byteValue < 16) {

				hexText.append('0');

			}

			hexText.append(Integer.toHexString(byteValue).toUpperCase());

			if (delimiter != null) {

				hexText.append(delimiter);

			}

		}

		return hexText.toString();
	}

	/**
	 * Each pair of characters parses as one byte, so "0AFF" gives {10, -1}, because 255 narrows to
	 * -1. An odd length, or a non-hex pair rejected by parseInt, throws NumberFormatException.
	 */
	public static byte[] hexToByteArray(String hexString) throws NumberFormatException {

		byte[] result = null;

		if (hexString.length() % 2 != 0) {

			throw new NumberFormatException();

		}

		//	Allocate byte[] based on half the string length.
		result = new byte[hexString.length() / 2];

		for (int i = 0; i < hexString.length(); i += 2) {

			String b = hexString.substring(i, i + 2);

			result[i / 2] = (byte) Integer.parseInt(b, 16);

		}

		return result;

	}

}
