package com.ibm.mqttdirect.core.utils;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * Utility/Helper methods for creating and parsing the MQTT header
 * of control packets as specified by the MQTT spec.
 */
public class MQTTHeaderUtil {
	
    /** The size of the MQTTHdr.header array */
    public static final int MAXHDRLEN = 5;
    
    /**
     * header holds the type byte plus up to four length bytes. headerLength counts the bytes
     * filled, and remainingLength is the decoded length.
     */
    public static class MQTTHdr {
        public int remainingLength;
        public byte[] header;
        public int headerLength;
    }
	
	/**
	 * Calculate the total length of the MQTT packet including the header
	 * given an array just large enough to hold the header.
	 */
    public static int getTotalLength(byte[] hdr) {
    	
    	//Calculate the length of the remaining data in the packet.
    	//This is gotten from the first to (possibly) four bytes of the packet
    	int remlen = 0;
    	int multiplier = 1;
    	byte b = 0;
    	// Index 0 is the packet type byte, so the length bytes start at index 1.
    	int bytecount = 1;

    	do {
    		b=hdr[bytecount];
    		bytecount++;
    		// Example: {0x30, 0xC1, 0x02} gives 65 + 2*128 = 321, bytecount 3, total 324.
    		remlen += (b & 127) * multiplier;
    		multiplier *= 128;
    	    //If the most significant bit is set, there is another 'length' byte coming.
    	    //MQTT spec says max length can be 4 bytes.
    	} while (((b & 128) != 0) && (bytecount<MAXHDRLEN));
    	
    	return (remlen + bytecount);
    }
    
    /**
     * Read the fixed header of the incoming packet
     * to ascertain the remaining length of the packet.
     */
    public static MQTTHdr getHeader(DataInputStream is) throws IOException {
        //if bit 0x80 is set when a byte is read, another byte is coming.
        int mask = 0x80;

        int multiplier;
        int b;
        MQTTHdr mhdr = new MQTTHdr();

        mhdr.header = new byte[MAXHDRLEN];

        // get remaining length

        b = is.read();
        mhdr.header[0] = ((byte)b);
        mhdr.headerLength = 1;
        // The byte is stored before the EOF check, so header[0] holds the cast of -1 when this
        // throws.
        if (b == -1) {
            throw new EOFException();
        }
        mhdr.remainingLength = 0;
        multiplier = 1;

        do {
            b = is.read();
            if (b == -1) {
                throw new EOFException();
            } else {
                mhdr.header[mhdr.headerLength++] = ((byte)b);
                mhdr.remainingLength += (b & 127) * multiplier;
                multiplier *= 128;
            }
        } while (((b & mask) != 0) && (mhdr.headerLength<MAXHDRLEN));
        return mhdr;
    }

	/**
	 * Compute the length of the fixed header from the remaining-length
	 * bytes in the buffer.
	 */
	public static int computeFixedHdrLength(byte [] buffer) {
		//Remaining length may consist of up to 4 bytes. The first one of those
		//bytes is the second byte of the header overall.
		int index = 1;
		while ((index < MAXHDRLEN) && (((buffer[index]) & 0x80) != 0)) {
			index++;
		}
		// Counts the type byte plus the length bytes, so {0x30, 0xC1, 0x02} gives 3.
		return index+1;
	}
	
}
