package com.ibm.mqtt.encoding.internal;

import com.ibm.mqttclient.utils.MqttPayload;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * The MQTTEncoderUtils class provides several utility functions for encoding data
 * into or decoding data from one of the supported MQTT wire formats.
 */

public class MQTTEncoderUtils
{

    /**
     *  Encodes a MQTT Multi Byte Integer of the supplied value into a byte[].
     *
     *@param     numToEncode  the number to be encoded.
     *@return    byte[] the MBI packaged up into a byte[]
     */
    public static byte[] encodeMQTTMBI(long numToEncode)
    {
        // Seven bits go in each byte, least significant group first, and the top bit marks that
        // more bytes follow. At most four bytes are produced. Example: 321 = 2*128 + 65 gives 0xC1
        // (65|0x80) and then 0x02.
        int bytesGenerated = 0;
        byte digit = 0;
        ByteArrayOutputStream remainingLengthBOS = new ByteArrayOutputStream();

        // A do-while, so zero still yields one byte, 0x00.
        do
        {
            digit = (byte) (numToEncode % 128);
            numToEncode = numToEncode / 128;
            if (numToEncode > 0)
            {
                digit = (byte) (digit | 0x80);
            }
            remainingLengthBOS.write(digit);
            bytesGenerated++;
        } while ((numToEncode > 0) && (bytesGenerated < 4));

        return remainingLengthBOS.toByteArray();
    }

    /**
     * Decodes a multi-byte integer at the offset held within the MqttPayload.
     *
     * @param buffer the MqttPayload holding the encoded integer.
     * @return value of the next multi-byte integer in the buffer.
     */
    public static long decodeMQTTMBI(MqttPayload buffer) 
    {
        // Reverses encodeMQTTMBI. Each byte's low 7 bits are scaled by 128 to the power of its
        // position, and reading continues while the top bit is set. Bytes 0xC1 0x02 give 65 +
        // 2*128 = 321, and the offset ends just past the last byte read.
        long msgLength = 0;
        int multiplier = 1;
        byte digit = 0;

        do
        {
            digit = buffer.payload[buffer.offset];
            msgLength += ((digit & 0x7F) * multiplier);
            multiplier *= 0x80;
            buffer.offset++;
        }
        while ((digit & 0x80) != 0);

        // Return the decoded value
        return msgLength;
    }
    
    
    /**
     *  Encode a long into the supplied byte buffer at the supplied offset and return 
     *  the number of bytes written to the buffer (long==8 bytes).
     *@param     theLong      the long that is encoded.
     *@param     buffer       buffer for the encoding process.
     *@param  offSet          offset.
     *@return    byte length of the encoded data.
     */
    public static int encodeNetworkOrderLong (long theLong, byte[] buffer, int offSet)
       {
        // Get the 8 numbers that make up the long
        buffer[offSet] = (byte) ((theLong>>>56) & 0xFF);
        buffer[offSet + 1] = (byte) ((theLong>>>48) & 0xFF);
        buffer[offSet + 2] = (byte) ((theLong>>>40) & 0xFF);
        buffer[offSet + 3] = (byte) ((theLong>>>32) & 0xFF);
        buffer[offSet + 4] = (byte) ((theLong>>>24) & 0xFF);
        buffer[offSet + 5] = (byte) ((theLong>>>16) & 0xFF);
        buffer[offSet + 6] = (byte) ((theLong>>>8) & 0xFF);
        buffer[offSet + 7] = (byte) ((theLong) & 0xFF);
        // The caller must advance its own offset by this count. Nothing here tracks position,
        // unlike the MqttPayload decoders, which move the offset themselves.
        return 8;
    }
    
    /**
     *  Encode an int into the supplied byte buffer at the supplied offset and return 
     *  the number of bytes written to the buffer (int==4 bytes).
     *@param     theInt       the int that is encoded.
     *@param     buffer       buffer for the encoding process.
     *@param     offSet       offset.
     *@return    byte         length of the encoded data.
     */
    public static int encodeNetworkOrderInt (int theInt, byte[] buffer, int offSet)
       {
        // Get the 4 numbers that make up the 32bit int
        buffer[offSet] = (byte) ((theInt>>>24) & 0xFF);
        buffer[offSet + 1] = (byte) ((theInt>>>16) & 0xFF);
        buffer[offSet + 2] = (byte) ((theInt>>>8) & 0xFF);
        buffer[offSet + 3] = (byte) ((theInt) & 0xFF);
        // Big-endian: 0x01020304 is written as 0x01, 0x02, 0x03, 0x04. The buffer needs 4 bytes
        // from offSet.
        return 4;
    }
    
    /**
     *  Encode a float into the supplied byte buffer at the supplied offset and return 
     *  the number of bytes written to the buffer (float==4 bytes).
     *@param     theFloat      the float that is encoded.
     *@param     buffer        buffer for the encoding process.
     *@param     offSet        offset.
     *@return    byte          length of the encoded data.
     */
    public static int encodeNetworkOrderFloat (float theFloat, byte[] buffer, int offSet)
    {
        // DataOutputStream writes the IEEE 754 bits big-endian, matching the byte order of the
        // integer encoders. A ByteArrayOutputStream does not throw IOException, so the catch is
        // not expected to run.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream (bos);

        try
        {
            dos.writeFloat(theFloat);
            dos.close();
        }
        catch (IOException ioe)
        {
            // Will be ignored. Should never get here!
        }

        byte[] outputBuffer = bos.toByteArray();
        // Exactly 4 bytes are copied, so the target must have room from offSet or arraycopy throws
        // IndexOutOfBoundsException.
        System.arraycopy (outputBuffer, 0, buffer, offSet, 4);

        return 4;
    }

    /**
     *  Encode a double into the supplied byte buffer at the supplied offset and return 
     *  the number of bytes written to the buffer (double==8 bytes).
     *@param     theDouble      the double that is encoded.
     *@param     buffer        buffer for the encoding process.
     *@param     offSet        offset.
     *@return    byte          length of the encoded data.
     */
    public static int encodeNetworkOrderDouble (double theDouble, byte[] buffer, int offSet)
    {
        // Same approach as the float encoder, with 8 bytes of IEEE 754 double bits.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream (bos);

        try
        {
            dos.writeDouble(theDouble);
            dos.close();
        }
        catch (IOException ioe)
        {
            // Will be ignored. Should never get here!
        }

        byte[] outputBuffer = bos.toByteArray();
        System.arraycopy (outputBuffer, 0, buffer, offSet, 8);

        return 8;
    }
    
    /**
     * Writes the char as 2 big-endian bytes. The returned length comes from the stream, which is 2
     * for any char.
     */
    public static int encodeNetworkOrderChar (char theChar, byte[] buffer, int offSet)
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream (bos);

        try
        {
            dos.writeChar(theChar);
            dos.close();
        }
        catch (IOException ioe)
        {
            // Will be ignored. Should never get here!
        }

        byte[] outputBuffer = bos.toByteArray();
        System.arraycopy (outputBuffer, 0, buffer, offSet, outputBuffer.length);

        return outputBuffer.length;
    }

    /**
     *  Decode a int from the supplied byte buffer at the offset held within the MqttPayload.
     *@param     buffer       buffer for the decoding process.
     *@return    int         the decoded in.
     */          
    public static int decodeNetworkOrderInt (MqttPayload buffer)
    {
        // build up the int from the 4 numbers in the buffer
        int result = ( buffer.payload[buffer.offset++]<<24) & 0xFF000000;
        // A byte is sign-extended when promoted to int, so the mask stops a byte such as 0x80 from
        // setting the higher bits.
        result += (buffer.payload[buffer.offset++]<<16) & 0x00FF0000;
        result += (buffer.payload[buffer.offset++]<<8) & 0x0000FF00;
        result += ((int)(buffer.payload[buffer.offset++]) & 0x000000FF);

        return result;
    }
    
    /**
     *  Decode a long from the supplied byte buffer at the offset held within the MqttPayload.
     *@param     buffer       buffer for the decoding process.
     *@return    long         the decoded in.
     */
    public static long decodeNetworkOrderLong (MqttPayload buffer)
    {
        // build up the long from the 8 numbers in the buffer
        long result = 0xFF00000000000000L & ((long)buffer.payload[buffer.offset++]<<56);
        // Each byte is widened to long before shifting, because an int shift distance of 32 or
        // more wraps. The mask then strips the sign extension.
        result = result + (0x00FF000000000000L & ((long)buffer.payload[buffer.offset++]<<48));
        result = result + (0x0000FF0000000000L & ((long)buffer.payload[buffer.offset++]<<40));
        result = result + (0x000000FF00000000L & ((long)buffer.payload[buffer.offset++]<<32));
        result = result + (0x00000000FF000000L & ((long)buffer.payload[buffer.offset++]<<24));
        result = result + (0x0000000000FF0000L & ((long)buffer.payload[buffer.offset++]<<16));
        result = result + (0x000000000000FF00L & ((long)buffer.payload[buffer.offset++]<<8));
        result = result + (0x00000000000000FFL & ((long)buffer.payload[buffer.offset++]));

        return result;
    }  
    
    /**
     *  Decode a float from the supplied byte buffer at the offset held within the MqttPayload.
     *@param     buffer       buffer for the decoding process.
     *@return    float        The decoded float
     */          
    public static float decodeNetworkOrderFloat (MqttPayload buffer)
    {
        // The offset moves by 4 before parsing, so it always ends past the float's bytes.
        byte [] floatBuffer = new byte [4];
        
        System.arraycopy (buffer.payload, buffer.offset, 
                          floatBuffer, 0, 4);
        buffer.offset = buffer.offset+4;
        
        ByteArrayInputStream bis = new ByteArrayInputStream (floatBuffer);
        DataInputStream dis = new DataInputStream (bis);
        float result = 0;
        
        try
        {
            result = dis.readFloat();
            dis.close();
        }
        catch (IOException ioe)
        {
            // Will be ignored. Should never get here!
        }
        return result;
    }

    /**
     *  Decode a double from the supplied byte buffer at the offset held within the MqttPayload.
     *@param     buffer       buffer for the decoding process.
     *@return    double         the decoded double.
     */          
    public static double decodeNetworkOrderDouble (MqttPayload buffer)
    {
        // Same as the float decoder with 8 bytes; the offset moves by 8.
        byte [] doubleBuffer = new byte [8];
        
        System.arraycopy (buffer.payload, buffer.offset, 
                          doubleBuffer, 0, 8);
        buffer.offset = buffer.offset+8;
        
        ByteArrayInputStream bis = new ByteArrayInputStream (doubleBuffer);
        DataInputStream dis = new DataInputStream (bis);
        double result = 0;
        
        try
        {
            result = dis.readDouble();
            dis.close();
        }
        catch (IOException ioe)
        {
            // Will be ignored. Should never get here!
        }
        return result;
    }
    
    /**
     * Reads 2 big-endian bytes as one char and advances the offset by 2.
     */
    public static char decodeNetworkOrderChar (MqttPayload buffer)
    {
        byte [] charBuffer = new byte [8];
        
        System.arraycopy (buffer.payload, buffer.offset, 
                          charBuffer, 0, 2);
        buffer.offset = buffer.offset+2;
        
        ByteArrayInputStream bis = new ByteArrayInputStream (charBuffer);
        DataInputStream dis = new DataInputStream (bis);
        char result = 0;
        
        try
        {
            result = dis.readChar();
            dis.close();
        }
        catch (IOException ioe)
        {
            // Will be ignored. Should never get here!
        }
        return result;
    }    
    
    public static void encodeUTFString (String theString, byte[] utfArray) throws MQTTException
    {
        // utfArray must already have room for the 2-byte length prefix plus every byte that
        // StringToUTF returns.
       byte[] utf = MQTTEncoderUtils.StringToUTF(theString);
        // First encode the byte length of the utf string into the byte array
       MQTTEncoderUtils.encodeNetworkOrderShort (utf.length, utfArray, 0);  
       
       // And now encode the string into the array

       System.arraycopy(utf, 0, utfArray, 2, utf.length);
    }

    public static String UTFToString (MqttPayload buffer, int len) throws MQTTException
    {
       String thePayloadString = null;

       try
       {
          // Convert the UTF string to a Java String
          thePayloadString = new String (buffer.payload,buffer.offset, len, "UTF-8");
          // The offset moves only after a successful decode, so on an exception it still points at
          // the start of the string.
          buffer.offset += len;
       }
       catch (UnsupportedEncodingException uue)
       {
         throw new MQTTException (1700, new Object[] {null, "UTF-8"}, uue);
       }
       catch (java.lang.StringIndexOutOfBoundsException oobe)
       {
         // The length of the embedded UTF string is longer than the remaining payload bytes.
         throw new MQTTException (1712, new Object[] {null, "UTF-8"}, oobe);
       }

       return (thePayloadString);
	}

    /**
     * The byte count can exceed theString.length(), because a char outside ASCII takes 2 or 3
     * UTF-8 bytes.
     */
    public static byte[] StringToUTF (String theString) throws MQTTException
	{
       byte [] buffer = null;
       //Write the payload as a UTF string
       try
       {
          buffer = theString.getBytes("UTF-8");
       }
       catch (UnsupportedEncodingException uue)
       {
         throw new MQTTException (1700, new Object[] {null, "UTF-8"}, uue);
       }

       return (buffer);
	}
	    
    
    /**
     * Decodes a 2-byte network order-encoded integer, at the offset held within the MqttPayload.  When decoding is complete it
     * increments the offset where it is called.
     *
     * @param   buffer the array of bytes that contains the network order-encoded 
     *                 2-byte integer.
     * @return  the integer value decoded from the 2-byte, network order encoded
     *          integer.
     */
    public static int decodeNetworkOrderShort(MqttPayload buffer)
    {
        // Decode the two byte length as an int, with the first byte being
        // the most significant byte (i.e. it's network order), and the 2nd
        // least significant byte.
        int networkOrderShort = 0;

        // The masks undo sign extension, so the result is always in 0..65535. Bytes 0xFF 0xFE give
        // 65534, not a negative value.
        networkOrderShort = (( buffer.payload[buffer.offset++] << 8) & 0x0000FF00);
        networkOrderShort += ((int)(buffer.payload[buffer.offset++]) & 0x000000FF);

        // Return the decoded value
        return networkOrderShort;
    }


    /**
     * Encodes a 2-byte network order-encoded integer into buffer at offset.
     *
     * @param s the integer to be encoded to a 2-byte, network order encoded
     *             integer.
     * @param buffer the array of bytes into which the network order-encoded
     *         2-byte integer will be placed.
     *  @param offset - an offset into the above buffer where the first byte (the most significant
     *                                  byte) will be placed
     * @return the number of bytes written
     */
    public static int encodeNetworkOrderShort(int s, byte[] buffer, int offset)
    {
        //+ Get the 2nd least significant byte from the short
        byte msb = (byte) (s >>> 8);
        // Only the low 16 bits of s are written: 0x12345 is stored as 0x23, 0x45.
        buffer[offset] = msb;

        // ...and finally the lsb
        byte lsb = (byte) s;
        buffer[offset+1] = lsb;

        return 2;
    }

    /**
     * Encodes the MQTT Remaining Length specified and places it at the offset in the supplied MqttPayload.
     *
     * @param remainingLengthToEncode the MQTT Remaining Length to encode
     * @param buffer the MqttPayload into which the MQTT Remaining Length is to be encoded.
     * @return the number of bytes written
     */
    public static int encodeRemainingLength(int remainingLengthToEncode, MqttPayload buffer) throws MQTTException
    {
    	// Calculate the number of digits in the 'numberToEncode'. We need to break each
    	// digit out as a separate byte, but restrict each of the digits to < 128
    	byte digit = 0;
        // Uses the same 7-bit grouping as encodeMQTTMBI, but writes straight into the payload at
        // its offset.
        int numEncodedDigits = 0;
        do
        { 
            digit = (byte)(remainingLengthToEncode % 128);
            remainingLengthToEncode = remainingLengthToEncode / 128;
            if (remainingLengthToEncode > 0)
            {
                digit |= 0x80;
            }
            buffer.payload[buffer.offset] = digit;
            buffer.offset++;
            numEncodedDigits++;
            
        } while ((remainingLengthToEncode > 0) && (numEncodedDigits < 4));
        
        // Four bytes hold at most 268,435,455 (0x0FFFFFFF). A larger value throws after four bytes
        // are already written and the offset advanced. The insert is the leftover quotient, not
        // the original length.
        if ((remainingLengthToEncode > 0) && (numEncodedDigits >= 4))
        {
           throw new MQTTException (1701, new Object[] {null, new Integer (remainingLengthToEncode)});
        }
     
        return numEncodedDigits;
    }
    
    /**
     * Decodes the MQTT Remaining Length held at the offset in the supplied MqttPayload.
     *
     * @param mqttHeader the MqttPayload from which the MQTT Remaining Length is to be decoded.
     *
     * @return the decoded remaining length as a long
     */
    public static long decodeRemainingLength(MqttPayload mqttHeader)
    {
       // Same decoding as decodeMQTTMBI. It has no limit on the number of continuation bytes, so
       // the top bit of each byte alone decides where it stops.
       long remainingLengthOfMessage = 0;
       long msgLength = 0;
       int multiplier = 1;
       byte digit = 0;

       do
       {
          digit = mqttHeader.payload[mqttHeader.offset];
          msgLength += ((digit & 0x7F) * multiplier);
          multiplier *= 0x80;
          mqttHeader.offset++;
       }
       while ((digit & 0x80) != 0);

       remainingLengthOfMessage = msgLength;

       return remainingLengthOfMessage;
    }

    /**
     * Calculates how many bytes are needed to encode the supplied MQTT Remaining Length.
     *
     * @param length the MQTT Remaining Length
     * @return the number of encoded bytes
     */
    public static int calculateNumRemainingLengthBytes(int length)
    {
        // Matches the byte count encodeRemainingLength writes: 0 to 127 need 1 byte, 128 to 16,383
        // need 2, and 16,384 needs 3. There is no cap at four here.
        int numBytes = 0;
        do
        {
            length = length / 128;
            numBytes++;
        } while (length > 0);

        return numBytes;
    }
    

    /** Convert a buffer or a portion of a buffer to a hex string
    *   @return String Hex interpretation of the buffer/part of buffer
    *	@param bytes array of bytes to convert
    *	@param offset offset in bytes of where to start; negative values start at 0
    *	@param len number of bytes to convert to hex string
    *	@param padding a string appended after every byte printed, or null
    */

	public static String toHexString(byte[] bytes, int offset, int len, String padding)
	{

		StringBuffer hexText = new StringBuffer();
		if (offset < 0) offset = 0; // stop us running off the start of the array
		// Stops at the end of the array, so a len that runs past the end gives fewer bytes rather
		// than an exception.
		for (int i = offset; (i < offset+len && i <= bytes.length-1);i++)
		{
			int byteValue = bytes[i];
			if (byteValue < 0) byteValue+=256; // convert to unsigned
			// Single-digit values are padded so each byte takes two characters: 10 prints as "0A"
			// and -1 (255) as "FF".
			if (byteValue <16) hexText.append('0');
			hexText.append((Integer.toHexString(byteValue)).toUpperCase());
			if (padding != null) hexText.append(padding);
		}

		return hexText.toString();
	}
    /**
    * Convert a hex string to a byte stream
    *
    * @param hexString  		String to convert to byte array
    * @return translatedData	byte array from input
    * @exception NumberFormatException
    */
   public static byte[] hexToByteArray(String hexString) throws NumberFormatException
   {
      byte[] result = null;

      //
      // Check that we got an even number in
      if (hexString.length() % 2 == 0)
      {
         result = new byte[hexString.length()/2];

         for (int i = 0; i < hexString.length(); i=i+2)
         {
            // Each pair is parsed separately. "ff" gives 255, which the cast stores as byte -1. A
            // non-hex pair throws NumberFormatException from parseInt.
            String b = hexString.substring(i,i+2);
            result[i/2] = (byte) Integer.parseInt(b,16);
         }
      }
      else
         throw new NumberFormatException();

      return result;
   }



}
