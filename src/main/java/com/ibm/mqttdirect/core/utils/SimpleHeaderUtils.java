package com.ibm.mqttdirect.core.utils;

import com.ibm.mqttdirect.core.Packet;

/**
 * A simple protocol that just has a 4 byte header
 * that contains the length (in bytes) of the data portion of the packet.
 */
public class SimpleHeaderUtils {

    /** Number of bytes in the header */
    public static final int HEADERLENGTH = 4;

    /**
     * Creates a 4-byte HEADER from the packet length
     * with the most significant byte at the lowest array index. 
     * @return byte array of length 4 with the data size of the packet argument
     */
	public static byte[] getHeaderForPacket(Packet packet) {
    int size = packet.getDataSize();
    byte[] header = new byte[HEADERLENGTH];  
	// Most significant byte first, so size 300 becomes {0, 0, 1, 44}.
	header[0]  = (byte)(((size & 0xFF000000) >>> 24) & 255);
	header[1]  = (byte)(((size & 0x00FF0000) >>> 16) &255);
	header[2]  = (byte)(((size & 0x0000FF00) >>> 8) & 255);
	header[3]  = (byte)(size & 255);

	return header;
	
	}
	/**
	 * Returns the data length encoded in the first HEADERLENGTH bytes of the
	 * header, most significant byte first.
	 */
	public static int getDataLengthFromHeader(byte [] header) {
		int dataLength = 0;
		for (int i = HEADERLENGTH-1,j=0; i>=0; i--) { 
			// Masking with 255 undoes byte sign extension, so each byte contributes 0 to 255. This
			// reverses getHeaderForPacket exactly.
			int tb = header[j++] & 255;
			tb = tb<<(8*i); 
			dataLength = dataLength | tb;
		} 		
		return dataLength;
	}
}
