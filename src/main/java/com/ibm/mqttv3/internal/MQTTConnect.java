/*
 * Builds and parses MQTT CONNECT packets. The building constructor encodes the protocol name,
 * version 3, the flags, keepalive, client ID, optional will, and optional user name and password
 * into one byte array. Byte 0 of that array is left for getHeader to fill. The parsing constructor
 * reads the same fields back in the same order, advancing the buffer offset as it goes. Any decode
 * failure becomes an MQTTException whose code is one of the CONN_* return codes. The boolean
 * getters all decode bits of connectFlags, so they give meaningful answers once either constructor
 * has set that field.
 */
package com.ibm.mqttv3.internal;

import com.ibm.mqttclient.utils.MqttPayload;

import java.io.UnsupportedEncodingException;

public class MQTTConnect extends MQTTMessage {

	/**
	 * Only the v3 name is ever written. Parsing accepts the v3 name with version 3 or the v2 name
	 * with version 2.
	 */
	public static byte[] v3NameBytes = { 'M', 'Q', 'I', 's', 'd', 'p' };
	public static byte[] v2NameBytes = { 'M', 'Q', 'I', 'p', 'd', 'p' };

	/**
	 * These return codes are passed as the code of the MQTTException thrown when parsing fails,
	 * for example CONN_BAD_CLIENTID for an over-long client ID.
	 */
	public final static byte CONN_ACCEPT = 0x00;
	public final static byte CONN_BAD_NAME_VERSION = 0x01;
	public final static byte CONN_BAD_CLIENTID = 0x02;
	public final static byte CONN_UNAVAILABLE = 0x03;
	public final static byte CONN_BAD_USERNAME = 0x04;
	public final static byte CONN_NOT_AUTHORIZED= 0x05;
	
	/**
	 * Enforced only when parsing: a 24-byte client ID is rejected, but the building constructor
	 * does not check the length.
	 */
	public final static short MAX_CLIENT_ID_LENGTH = 23;

	private byte[] header = null;
	private String protocolName = null;
	private byte protocolVersion = 0;
	/**
	 * Bit layout: 0x01 compressed topic names, 0x02 clean session, 0x04 will, bits 3 and 4 the
	 * will QoS, 0x20 will retain, 0x40 password and 0x80 user name.
	 */
	private byte connectFlags = 0;
	private int keepAliveInterval = 0;
	private String clientId = null;
	private String willTopic = null;
	private MqttPayload willMessage = null;

	private String userName = null;
	private String password = null;

	/**
	 * clientId must be non-null, because buildHeader calls getBytes on it. When addWill is true,
	 * willTopic and willMessage must also be non-null.
	 */
	public MQTTConnect(boolean cleanSession, short keepalive, String clientId, boolean addWill, String willTopic,
			String willMessage, byte willQoS, boolean willRetain, String userName, String password)
			throws MQTTException {
		super((byte) 1, (byte) 0, false);

		this.clientId = clientId;

		buildHeader(cleanSession, keepalive, clientId, addWill, willTopic, willMessage, willQoS, willRetain, userName,
				password);
	}


	
	/**
	 * On success the buffer offset ends just past the last field read. On failure the offset is
	 * left wherever the error occurred.
	 */
	public MQTTConnect(MqttPayload buffer) throws MQTTException {
		super(buffer.payload[buffer.offset]);
		// skip the header
		buffer.offset++;
		// ignore the remaining length value
		MQTTUtils.decodeRemainingLength(buffer);

		try {
			int length = MQTTUtils.decodeNetworkOrderShort(buffer);
			// initialise in case they don't get set in the following try block
			String v2Name = null;
			String v3Name = null;
			try {
				protocolName = MQTTUtils.UTFToString(buffer, length);

				v2Name = new String(v2NameBytes, 0, 6, "UTF-8");
				v3Name = new String(v3NameBytes, 0, 6, "UTF-8");
			} catch (UnsupportedEncodingException uue) {
				// Indicate connection not acceptable
				throw new MQTTException(CONN_BAD_NAME_VERSION, null, uue);
			} catch (MQTTException mqtte) {
				throw new MQTTException(CONN_BAD_NAME_VERSION, null, mqtte);
			}
			protocolVersion = buffer.payload[buffer.offset];

			// The name is compared ignoring case, so "mqisdp" with version 3 is accepted, while
			// "MQIsdp" with version 2 is rejected.
			if (!(protocolName.equalsIgnoreCase(v3Name) && protocolVersion == 3)
					&& !(protocolName.equalsIgnoreCase(v2Name) && protocolVersion == 2)) {
				// protocol name and version don't match the list in this class
				throw new MQTTException(CONN_BAD_NAME_VERSION, null);
			}

			// The version byte is consumed only after the check passes, which is why the offset is
			// advanced here rather than at the read.
			buffer.offset++;
			connectFlags = buffer.payload[buffer.offset];
			buffer.offset++;
			keepAliveInterval = MQTTUtils.decodeNetworkOrderShort(buffer);
			length = MQTTUtils.decodeNetworkOrderShort(buffer);
			// The length is checked before any bytes are decoded, so an over-long ID fails without
			// being read.
			if (length > MAX_CLIENT_ID_LENGTH) {
				// we don't support client Ids > this length
				throw new MQTTException(CONN_BAD_CLIENTID, null);
			}
			try {
				clientId = MQTTUtils.UTFToString(buffer, length);
			} catch (MQTTException mqtte) {
				// client id could not be decoded
				throw new MQTTException(CONN_BAD_CLIENTID, null, mqtte);
			}
			// Uses the flags byte just read. The will message is copied as raw bytes rather than
			// decoded as UTF-8.
			if (hasWill()) {
				length = MQTTUtils.decodeNetworkOrderShort(buffer);
				try {
					willTopic = MQTTUtils.UTFToString(buffer, length);
				} catch (MQTTException mqtte) {
					// will topic could not be decoded
					throw new MQTTException(CONN_UNAVAILABLE, null, mqtte);
				}
				length = MQTTUtils.decodeNetworkOrderShort(buffer);
				byte[] willMsg = new byte[length];
				System.arraycopy(buffer.payload, buffer.offset, willMsg, 0, length);
				willMessage = new MqttPayload(willMsg, 0);
				buffer.offset += length;
			}
			
			
		    //----------------------------------------------------------------------
			// Determine if a username and password exist and set them appropriately
			//----------------------------------------------------------------------
			if (hasUserName())
			{
              	// The user name is read only if at least two bytes remain. Otherwise userName and
              	// password stay null even though the flag is set. A password is read only inside
              	// this block.
              	if( (buffer.payload.length - buffer.offset) >= 2)
              	{
	            	length = MQTTUtils.decodeNetworkOrderShort(buffer);
					
					try
					{
						userName = MQTTUtils.UTFToString(buffer, length);
					}
					catch (MQTTException mqtte) 
					{
		               	// username could not be decoded
						throw new MQTTException(CONN_UNAVAILABLE, null, mqtte);
					}

	            	if (hasPassword())
	            	{
						length = MQTTUtils.decodeNetworkOrderShort(buffer);
						
						try
						{
							password = MQTTUtils.UTFToString(buffer, length);
						}
						catch (MQTTException mqtte) 
						{
			               	// password could not be decoded
							throw new MQTTException(CONN_UNAVAILABLE, null, mqtte);
						}
	            	}
	            }
            }
		}
		catch (IndexOutOfBoundsException bounde) {
		  // Any read past the end of the array, in any field, is reported as CONN_UNAVAILABLE.
		  throw new MQTTException(CONN_UNAVAILABLE, null, bounde);	
		} 
	}

	private void buildHeader(boolean cleanSession, short keepalive, String clientId, boolean addWill, String willTopic,
			String willMessage, byte willQoS, boolean willRetain, String userName, String password)
			throws MQTTException {

		try {
			byte[] clientIdBytes = clientId.getBytes("UTF-8");
			byte[] willTopicBytes = null;
			byte[] willMsgBytes = null;
			byte[] userNameBytes = null;
			byte[] passwordBytes = null;
			
			// Example: client ID "abc" gives 6+2 for the name, plus 1 for version, 1 for flags and
			// 2 for keepalive, plus 3+2 for the ID, which is 17 bytes.
			int vHeaderLength = v3NameBytes.length + 2 // protocolname
					+ 1 // protocol version
					+ 1 // flags
					+ 2 // keepalive interval
					+ clientIdBytes.length + 2;

			if (addWill) {
				willTopicBytes = willTopic.getBytes("UTF-8");
				willMsgBytes = willMessage.getBytes("UTF-8");

				vHeaderLength += willTopicBytes.length + 2;
				vHeaderLength += willMsgBytes.length + 2;
			}
			
			if (userName != null)
			{
				userNameBytes = userName.getBytes("UTF-8");
				vHeaderLength += userNameBytes.length + 2;
				
				if (password != null)
				{
					passwordBytes = password.getBytes("UTF-8");
					vHeaderLength += passwordBytes.length + 2;
				}
			}

			int numRlBytes = MQTTUtils.calculateNumRemainingLengthBytes(vHeaderLength);
			// The offset starts at 1 so byte 0 stays free for the fixed header that getHeader
			// fills in.
			MqttPayload hdr = new MqttPayload(new byte[1 + numRlBytes + vHeaderLength], 1);

			MQTTUtils.encodeRemainingLength(vHeaderLength, hdr);

			hdr.offset += MQTTUtils.encodeNetworkOrderShort((short) v3NameBytes.length, hdr.payload, hdr.offset);
			System.arraycopy(v3NameBytes, 0, hdr.payload, hdr.offset, v3NameBytes.length);
			hdr.offset += v3NameBytes.length;
			hdr.payload[hdr.offset] = 0x03; // version byte
			hdr.offset++;

			// The flags are ORed into a field that starts at 0. Example: clean session with a will
			// at QoS 1 gives 0x02|0x04|0x08 = 0x0E.
			if (cleanSession) {
				connectFlags |= 0x02;
			}
			if (addWill) {
				connectFlags |= 0x04;
				connectFlags |= (willQoS & 0x03) << 0x03;

				if (willRetain) {
					connectFlags |= 0x20;
				}
			}
			// The password bit is set only alongside the user name bit, matching the parser, which
			// reads a password only after a user name.
			if (userName!=null)
			{
				connectFlags |= 0x80;
				if (password!=null)
				{
					connectFlags |= 0x40;
				}
			}

			// The write order must match the read order in the parsing constructor: flags,
			// keepalive, client ID, will topic, will message, user name, then password.
			hdr.payload[hdr.offset] = connectFlags;
			hdr.offset++;
			hdr.offset += MQTTUtils.encodeNetworkOrderShort(keepalive, hdr.payload, hdr.offset);
			hdr.offset += MQTTUtils.encodeNetworkOrderShort((short) clientIdBytes.length, hdr.payload, hdr.offset);
			System.arraycopy(clientIdBytes, 0, hdr.payload, hdr.offset, clientIdBytes.length);
			hdr.offset += clientIdBytes.length;

			if (addWill) {
				if (willTopic != null) {
					hdr.offset += MQTTUtils.encodeNetworkOrderShort((short) willTopicBytes.length, hdr.payload,
							hdr.offset);
					System.arraycopy(willTopicBytes, 0, hdr.payload, hdr.offset, willTopicBytes.length);
					hdr.offset += willTopicBytes.length;
				}
				if (willMessage != null) {
					hdr.offset += MQTTUtils.encodeNetworkOrderShort((short) willMsgBytes.length, hdr.payload,
							hdr.offset);
					System.arraycopy(willMsgBytes, 0, hdr.payload, hdr.offset, willMsgBytes.length);
					hdr.offset += willMsgBytes.length;
				}
			}
			
			if (userName != null)
			{
				hdr.offset += MQTTUtils.encodeNetworkOrderShort((short) userNameBytes.length, hdr.payload,
						hdr.offset);
				System.arraycopy(userNameBytes, 0, hdr.payload, hdr.offset, userNameBytes.length);
				hdr.offset += userNameBytes.length;
				if (password != null)
				{
					hdr.offset += MQTTUtils.encodeNetworkOrderShort((short) passwordBytes.length, hdr.payload,
							hdr.offset);
					System.arraycopy(passwordBytes, 0, hdr.payload, hdr.offset, passwordBytes.length);					
					hdr.offset += passwordBytes.length;
				}
			}

			// The header is stored only after every field is written, so a failed encode leaves
			// header null.
			header = hdr.payload;
		} catch (UnsupportedEncodingException uue) {
			// this indicates a serious problem - the string couldn't be encoded
			// into UTF-8, suggests the JVM is broken
			throw new MQTTException(1700L, new Object[] { "", "UTF-8" }, uue);
		}
	}

	public String getClientId() {
		return clientId;
	}

	public boolean hasWill() {
		return (connectFlags & 0x04) == 0x04;
	}
	
	public boolean hasUserName() 
	{
		return (connectFlags & 0x80) == 0x80;
	}	
	
	public boolean hasPassword() 
	{
		return (connectFlags & 0x40) == 0x40; 
	}

	/**
	 * Example: flags 0x0E shift to 1, masked to QoS 1. The mask also discards the sign bits that
	 * appear when 0x80 is set.
	 */
	public int getWillQoS() {
		return (connectFlags >>> 0x03) & 0x03;
	}

	public boolean isWillRetained() {
		return (connectFlags & 0x20) == 0x20;
	}

	public String getWillTopic() {
		return willTopic;
	}

	public MqttPayload getWillMessage() {
		return willMessage;
	}

	public boolean isCleanSession() {
		return (connectFlags & 0x02) == 0x02;
	}

	/**
	 * Only ever true for parsed packets, because buildHeader never sets bit 0x01.
	 */
	public boolean areTopicNamesCompressed() {
		return (connectFlags & 0x01) == 0x01;
	}

	/**
	 * Set only by the parsing constructor. A built message writes keepalive into the header but
	 * leaves this field at 0.
	 */
	public int getKeepaliveInterval() {
		return keepAliveInterval;
	}

	public String getProtocolName() {
		return protocolName;
	}

	public byte getProtocolVersion() {
		return protocolVersion;
	}

	/**
	 * Returns null for a parsed instance, because only the building constructor creates header.
	 */
	public byte[] getHeader() {
		if (header != null) {
			header[0] = getFixedHeader();
		}
		return header;
	}

	public MqttPayload getPayload() {
		return null;
	}

	public int getMsgId() {
		return 0;
	}
	
	public String getUserName()
	{
		return userName;
	}
	
	public String getPassword()
	{
		return password;
	}

}
