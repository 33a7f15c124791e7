package com.ibm.mqttv3.internal;

import com.ibm.mqttclient.utils.MqttPayload;

import java.io.UnsupportedEncodingException;

public class MQTTUtils {
        
    /**
     * Decodes length bytes of UTF-8 from the buffer at its offset
     * and advances the offset past them.
     */
    public static String UTFToString(MqttPayload buffer, int length) throws MQTTException {
        String result = null;
        // Bounds are checked before decoding, so truncated input raises MQTTException. The offset
        // moves only on success.
        if (length < 0 || buffer.offset < 0 || buffer.offset > buffer.payload.length
                || length > buffer.payload.length - buffer.offset)
            throw new MQTTException(1712L, new Object[] {null,"UTF-8"});
        try {
            result = new String(buffer.payload, buffer.offset, length, "UTF-8");
            buffer.offset+=length;
        }
        catch (UnsupportedEncodingException uue) {
            throw new MQTTException(1700L, new Object[] {null,"UTF-8"}, uue);
        }
        catch (StringIndexOutOfBoundsException sioobe) {
            throw new MQTTException(1712L, new Object[] {null,"UTF-8"}, sioobe);
        }
        return result;
    }
     
    public static byte[] StringToUTF(String theString) throws MQTTException {
        try {
            byte[] buffer = theString.getBytes("UTF-8");
            return buffer;
        } catch (UnsupportedEncodingException uue) {
            throw new MQTTException(1700L, new Object[] {null,"UTF-8"}, uue);
        }
    }
    
    /**
     * There is no bounds check, so the caller must ensure two bytes remain. The result is
     * 0..65535; for example, 0x01 0x2C gives 300.
     */
    public static int decodeNetworkOrderShort(MqttPayload buffer) {
        // Read a big-endian unsigned short and advance the offset
        // past the two bytes read
        int value = (buffer.payload[buffer.offset] & 0xff)<<8;
        value |= (buffer.payload[buffer.offset+1] & 0xff);
        buffer.offset+=2;
        return value;
    }

    /**
     * Only the low 16 bits are written, and the caller's offset is not advanced.
     */
    public static int encodeNetworkOrderShort(int value, byte[] buffer, int offset) {
        buffer[offset++] = ((byte)(value>>>8));
        buffer[offset] = (byte)value;
        // Returns the number of bytes written
        return 2;
    }
                
    // Returns the number of bytes in the remaining length field
    // but will force all but the final byte to have the high order
    // bit set
    public static int encodeRemainingLength(int length, MqttPayload buffer) throws MQTTException {
        byte digit;
        int numBytes = 0;
        // Seven bits go in each byte, least significant first, so 321 encodes as 0xC1 0x02. At
        // most four bytes are allowed, which covers up to 268435455. A larger length throws after
        // four bytes have been written.
        do {
            digit = (byte)(length % 128);
            length /= 128;
            if ( length > 0 )
                // force the high order bit on to indicate
                // another byte follows
                digit |= 0x80;
            buffer.payload[buffer.offset] = digit;
            buffer.offset++;
            numBytes++;
        } while ((length > 0) && (numBytes < 4));
        if ((length > 0) && (numBytes >= 4))
            throw new MQTTException(1701L,
              new Object[] {null,new Integer(length)});
        return numBytes;
    }
    
    public static long decodeRemainingLength(MqttPayload mqttHeader) {
        long msgLength = 0;
        int multiplier = 1;
        byte digit;
        // Decoding stops at a byte without the continuation bit, after four bytes, or at the end
        // of the array.
        do {
            digit = mqttHeader.payload[mqttHeader.offset];
            msgLength += (digit & 0x7F) * multiplier;
            multiplier *= 128;
            mqttHeader.offset++;
        } while (((digit & 0x80) != 0) && (multiplier < 268435456)
                && (mqttHeader.offset < mqttHeader.payload.length)); // 268435456 = 128*128*128*128;
        return msgLength;
    }
    
    public static int calculateNumRemainingLengthBytes(int length) {
        // Number of bytes needed to encode the remaining length
        int numBytes = 0;
        // Zero still needs one byte. There is no four-byte cap here: 268435456 gives 5, which
        // encodeRemainingLength rejects.
        do {
            length /= 128;
            numBytes++;
        } while (length > 0);
        return numBytes;
    }

    public static void validateTopic(String mqttMsgType, long numTopicBytes, String topic) throws MQTTException {
        // Only the empty topic is rejected. A null topic throws NullPointerException.
        if (topic.equals(""))
            throw new MQTTException(1711L,
          new Object[] {null,mqttMsgType});
    }
    
    /**
     * Each byte becomes two lowercase hex digits. A negative offset counts as 0 and reading stops
     * at the array end; for example, {0x0A, -1} gives "0aff".
     */
    public static String toHexString(byte[] bytes, int offset, int len) {
        StringBuffer hexText = new StringBuffer();
        if (offset < 0) offset = 0;
        for (int i = offset; (i < (offset + len)) && (i <= bytes.length - 1); i++) {
            int byteValue = bytes[i];
            if (byteValue < 0) byteValue += 256;
            if (byteValue < 16)
                hexText.append("0" + Integer.toHexString(byteValue));
            else
                hexText.append(Integer.toHexString(byteValue));
        }
        return hexText.toString();
    }
}
