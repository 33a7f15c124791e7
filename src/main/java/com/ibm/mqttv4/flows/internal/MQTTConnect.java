/*
 * Builds and parses the connect flow: the context constructor checks an MQTTConnectContext and
 * turns it into an extended header plus a table of typed header properties, and the buffer
 * constructor reverses that into a fresh context. Will, offline keep-alive and authentication
 * settings each travel as their own property table, encoded to a byte array and stored as one
 * property, so decoding them takes a second pass over that array. Client type and version live
 * both in fields and in the header properties; the setters write both, while decoding copies the
 * properties into the fields.
 */
package com.ibm.mqttv4.flows.internal;

import com.ibm.mqttclient.utils.MqttPayload;
import com.ibm.mqttv4.encoding.internal.MQTTEncoderUtils;
import com.ibm.mqttv4.encoding.internal.MQTTException;
import com.ibm.mqttv4.encoding.internal.MQTTTypedAttribute;
import com.ibm.mqttv4.encoding.internal.MQTTTypedAttributeEncoder;
import com.ibm.mqttv4.types.internal.MQTTConnectContext;

import java.util.Arrays;
import java.util.Hashtable;

/**
 * Represents an MQTT connect message
 * 
 */
public class MQTTConnect extends MQTTMessage {

	// protocol name..
	public static byte[] V4_PROTOCOL_NAME_BYTES = { 'M', 'Q', 'T', 'T' };

	// mode types
	public static byte PROTOCOL_MODE_CORE = 0;
	/**
	 * 0 and 1 are the only mode values the buffer constructor accepts; any other MQTT_MODE byte is
	 * rejected as an unsupported mode.
	 */
	public static byte PROTOCOL_MODE_EXTENDED = 1;

	/** tell the server what type of client we are as a v4 header property.. **/
	private String clientType = null;

	/** tell the server what version of client we are ..as a v4 header property **/
	private String clientVersion = null;

	public static final String CLIENT_TYPE = "IBM_MB_JMS"; //$NON-NLS-1$

	public static final String CLIENT_VERSION = "2.1.0.2"; //$NON-NLS-1$

	/**
	 * Supplied by the caller in the encoding constructor, or created empty and filled from the
	 * decoded properties in the buffer constructor; getConnectContext returns whichever applies.
	 */
	private MQTTConnectContext context = null;

	/**
	 * Generate a connect message based on the specified context
	 * 
	 * @param context
	 *            The context
	 * @throws MQTTException
	 */
	public MQTTConnect(MQTTConnectContext context) throws MQTTException {
		super(MESSAGE_TYPE_CONNECT);

		// create the protocol name + name length
		byte[] extendedHeader = new byte[V4_PROTOCOL_NAME_BYTES.length + 3];

		// The extended header is a two-byte network-order length, then the name bytes, then the
		// protocol level: with the four-byte name the array is 7 bytes long, holding 0x00 0x04 at
		// indexes 0 and 1, the name at 2 to 5, and 4 at index 6.
		MQTTEncoderUtils.encodeNetworkOrderShort(V4_PROTOCOL_NAME_BYTES.length,
				extendedHeader, 0);

		// set protocol name
		System.arraycopy(V4_PROTOCOL_NAME_BYTES, 0, extendedHeader, 2,
				V4_PROTOCOL_NAME_BYTES.length);

		// MQTT4 protocol level
		extendedHeader[V4_PROTOCOL_NAME_BYTES.length + 2] = 4;

		// The buffer constructor reads this same layout back in the same order: length, name, then
		// level byte.
		setExtendedHeader(extendedHeader);

		// set up the variable header
		this.context = context;

		// Each key equals the name inside its attribute, which is the name the decoder looks up on
		// the receiving side.
		Hashtable props = new Hashtable();

		// Disconnect-existing, mode, clean session, client ID and keep-alive are always written,
		// because the buffer constructor treats each of them as mandatory.
		props.put("MQTT_DISCONNECT_EXISTING",
				new MQTTTypedAttribute("MQTT_DISCONNECT_EXISTING",
						context.isDisconnectExisting()));

		props.put("MQTT_MODE", new MQTTTypedAttribute("MQTT_MODE",
				context.getMode()));
		props.put("MQTT_CLEAN_SESSION", new MQTTTypedAttribute(
				"MQTT_CLEAN_SESSION", context.isCleanSession()));

		// The null check must come before trim, which would otherwise throw; a whitespace-only ID
		// such as "  " trims to "" and is rejected too.
		if (context.getClientId() == null)
			throw new MQTTException(REASON_CODE_CONN_BAD_CLIENTID, null);
		if (context.getClientId().trim().equals(""))
			throw new MQTTException(REASON_CODE_CONN_BAD_CLIENTID, null);
		props.put("MQTT_CLIENT_ID", new MQTTTypedAttribute(
				"MQTT_CLIENT_ID", context.getClientId()));

		// Read back on decode with getIntValue and stored as the context's keep-alive.
		props.put("MQTT_KEEPALIVE_INTERVAL", new MQTTTypedAttribute(
				"MQTT_KEEPALIVE_INTERVAL", context.getKeepAlive(), false));

		// clean durable?
		if (context.isCleanDurable()) {
			// Clean durable and clean messages are written only when true; absence on the wire
			// leaves the decoded context at its default.
			props.put("MQTT_CLEAN_DURABLE", new MQTTTypedAttribute(
					"MQTT_CLEAN_DURABLE", context.isCleanDurable()));
		}

		// clean messages?
		if (context.isCleanMessages()) {
			props.put("MQTT_CLEAN_MESSAGES", new MQTTTypedAttribute(
					"MQTT_CLEAN_MESSAGES", context.isCleanMessages()));
		}

		// will?
		if (context.isWill()) {
			// The will group holds QoS, retain, topic and message; a null topic or message fails
			// the whole connect with INVALID_PROPERTY before any property table is set.
			Hashtable will = new Hashtable();
			will.put("MQTT_QOS", new MQTTTypedAttribute("MQTT_QOS",
					context.getWillQoS()));
			will.put("MQTT_RETAIN", new MQTTTypedAttribute(
					"MQTT_RETAIN", context.isWillRetained()));

			if (context.getWillTopic() == null)
				throw new MQTTException(REASON_CODE_INVALID_PROPERTY, null);
			will.put("MQTT_TOPIC", new MQTTTypedAttribute(
					"MQTT_TOPIC", context.getWillTopic()));

			if (context.getWillMessage() == null)
				throw new MQTTException(REASON_CODE_INVALID_PROPERTY, null);
			will.put("MQTT_MESSAGE", new MQTTTypedAttribute(
					"MQTT_MESSAGE", context.getWillMessage()));

			// encode the will and set it as a property
			will.put("MQTT_MESSAGE", new MQTTTypedAttribute(
					"MQTT_MESSAGE", context.getWillMessage()));
			// The decoder wraps this array in an MqttPayload at offset 0 and decodes it as a
			// separate property table.
			byte[] encWill = MQTTTypedAttributeEncoder
					.encodeTypedAttributes(will);
			props.put("MQTT_WILL", new MQTTTypedAttribute(
					"MQTT_WILL", encWill));
		}

		// OFKA?
		if (context.isOfflineKeepAlive()) {
			// Built like the will group, with an extra MQTT_OFKA_INTERVAL entry that the decoder
			// requires and reads with getIntValue.
			Hashtable ofka = new Hashtable();
			ofka.put("MQTT_QOS", new MQTTTypedAttribute("MQTT_QOS",
					context.getOfflineKeepAliveQoS()));
			ofka.put("MQTT_RETAIN", new MQTTTypedAttribute(
					"MQTT_RETAIN", context.isOfflineKeepAliveRetained()));

			if (context.getOfflineKeepAliveTopic() == null)
				throw new MQTTException(REASON_CODE_INVALID_PROPERTY, null);
			ofka.put("MQTT_TOPIC", new MQTTTypedAttribute(
					"MQTT_TOPIC", context.getOfflineKeepAliveTopic()));

			if (context.getOfflineKeepAliveMessage() == null)
				throw new MQTTException(REASON_CODE_INVALID_PROPERTY, null);
			ofka.put("MQTT_MESSAGE", new MQTTTypedAttribute(
					"MQTT_MESSAGE", context.getOfflineKeepAliveMessage()));

			ofka
					.put("MQTT_OFKA_INTERVAL", new MQTTTypedAttribute(
							"MQTT_OFKA_INTERVAL", context
									.getOfflineKeepAliveKeepAliveTimeout(),
							false));

			// encode the OFKA properties and set them as a property
			byte[] encOFKA = MQTTTypedAttributeEncoder
					.encodeTypedAttributes(ofka);
			props.put("MQTT_OFKA", new MQTTTypedAttribute(
					"MQTT_OFKA", encOFKA));
		}

		// authentication info?
		if (context.isAuthenticated()) {
			// When authentication is on, both user name and password are required; either being
			// null throws INVALID_PROPERTY.
			Hashtable auth = new Hashtable();
			if (context.getUsername() == null)
				throw new MQTTException(REASON_CODE_INVALID_PROPERTY, null);
			auth.put("MQTT_USER_NAME", new MQTTTypedAttribute(
					"MQTT_USER_NAME", context.getUsername()));
			if (context.getPassword() == null)
				throw new MQTTException(REASON_CODE_INVALID_PROPERTY, null);
			auth.put("MQTT_PASSWORD", new MQTTTypedAttribute(
					"MQTT_PASSWORD", context.getPassword()));

			// encode the authentication info and set it as a property
			byte[] encAuth = MQTTTypedAttributeEncoder
					.encodeTypedAttributes(auth);
			props.put("MQTT_AUTHENTICATION", new MQTTTypedAttribute(
					"MQTT_AUTHENTICATION", encAuth));
		}

		// set the properties
		setHeaderProperties(props);
	}

	/**
	 * Generate a connect message from the specified buffer
	 * 
	 * @param buffer
	 *            The buffer
	 * @throws MQTTException
	 */
	public MQTTConnect(MqttPayload buffer) throws MQTTException {
		// Reading the fixed-header byte and then advancing the offset leaves the buffer at the
		// remaining length; every later decode call moves the same offset forward, so reads must
		// follow the encoding order.
		super(buffer.payload[buffer.offset]);
		buffer.offset++;
		// Every failure inside this block, including the specific MQTTExceptions thrown here,
		// leaves as CORRUPTED_MESSAGE, with the original exception kept as the cause.
		try {
			// create the new context
			context = new MQTTConnectContext();

			// decode the remaining length but dont use it...
			MQTTEncoderUtils.decodeRemainingLength(buffer);

			// get the string length of the protocol name
			int strLength = MQTTEncoderUtils
					.decodeNetworkOrderShort(buffer);

			// set the protocol name
			String name = MQTTEncoderUtils.UTFToString(buffer,
					strLength);
			// The decoded name is turned back into bytes with getBytes() and compared with the
			// four expected bytes, so a different length or any byte mismatch is rejected.
			if (!Arrays.equals(name.getBytes(), V4_PROTOCOL_NAME_BYTES)) {
				throw new MQTTException(REASON_CODE_CONN_BAD_NAME_VERSION, null);
			}

			// check the protocol version
			byte version = buffer.payload[buffer.offset++];
			// The level byte is read directly from the payload and the offset advanced by hand,
			// because it is not a typed attribute.
			if (version != 4) {
				throw new MQTTException(REASON_CODE_CONN_BAD_NAME_VERSION, null);
			}

			// set up the properties
			Hashtable props = MQTTTypedAttributeEncoder
					.decodeTypedAttributes(buffer);

			// set the disconnect flag
			MQTTTypedAttribute disconnectAttribute = (MQTTTypedAttribute) props
					.get("MQTT_DISCONNECT_EXISTING");
			// A missing mandatory property aborts decoding; the MISSING_PROPERTY code survives
			// only as the cause of the corrupted-message exception.
			if (disconnectAttribute == null)
				throw new MQTTException(REASON_CODE_MISSING_PROPERTY, null);
			context.setDisconnectExisting(disconnectAttribute.getBooleanValue());

			// set the mode (core or extended)
			MQTTTypedAttribute modeAttribute = (MQTTTypedAttribute) props
					.get("MQTT_MODE");
			if (modeAttribute == null)
				throw new MQTTException(REASON_CODE_MISSING_PROPERTY, null);
			// getByteValue is checked for exactly 0 or 1 before the mode is stored, so an
			// unsupported mode never reaches the context.
			if (modeAttribute.getByteValue() != 0
					&& modeAttribute.getByteValue() != 1)
				throw new MQTTException(REASON_CODE_CONN_UNSUPPORTED_MODE, null);

			context.setMode(modeAttribute.getByteValue());

			// get the clean flag
			MQTTTypedAttribute cleanAttribute = (MQTTTypedAttribute) props
					.get("MQTT_CLEAN_SESSION");
			if (cleanAttribute == null)
				throw new MQTTException(REASON_CODE_MISSING_PROPERTY, null);
			// set the cleanSession flag
			context.setCleanSession(cleanAttribute.getBooleanValue());

			// get the clientID
			MQTTTypedAttribute clientAttribute = (MQTTTypedAttribute) props
					.get("MQTT_CLIENT_ID");
			// A missing or blank client ID raises CONN_BAD_CLIENTID, matching the checks in the
			// encoding constructor.
			if (clientAttribute == null)
				throw new MQTTException(REASON_CODE_CONN_BAD_CLIENTID, null);
			if (clientAttribute.getStringValue().trim().equals(""))
				throw new MQTTException(REASON_CODE_CONN_BAD_CLIENTID, null);

			// set the clientID
			context.setClientId(clientAttribute.getStringValue());

			// get the keep alive interval
			MQTTTypedAttribute aliveAttribute = (MQTTTypedAttribute) props
					.get("MQTT_KEEPALIVE_INTERVAL");
			if (aliveAttribute == null)
				throw new MQTTException(REASON_CODE_MISSING_PROPERTY, null);
			context.setKeepAlive(aliveAttribute.getIntValue());

			// get clean durable
			MQTTTypedAttribute cleanDurable = (MQTTTypedAttribute) props
					.get("MQTT_CLEAN_DURABLE");
			// only set it on the context when present
			if (cleanDurable != null)
				context.setCleanDurable(cleanDurable.getBooleanValue());

			// get clean messages
			MQTTTypedAttribute cleanMessages = (MQTTTypedAttribute) props
					.get("MQTT_CLEAN_MESSAGES");
			// only set it on the context when present
			if (cleanMessages != null)
				context.setCleanMessages(cleanMessages.getBooleanValue());

			// get client version
			MQTTTypedAttribute clientV = (MQTTTypedAttribute) props
					.get("MQTT_CLIENT_VERSION");
			// Client version and type are optional; when present they are copied into the fields
			// and also remain in the header property table.
			if (clientV != null)
				clientVersion = clientV.getStringValue();

			// get client type
			MQTTTypedAttribute clientT = (MQTTTypedAttribute) props
					.get("MQTT_CLIENT_TYPE");
			if (clientT != null)
				clientType = clientT.getStringValue();

			// is there a will?
			MQTTTypedAttribute willAttribute = (MQTTTypedAttribute) props
					.get("MQTT_WILL");
			// The will attribute's byte array is decoded on its own from offset 0; setWill(true)
			// happens before its members are checked, but a missing member still aborts the whole
			// constructor.
			if (willAttribute != null) {
				MqttPayload willBuffer = new MqttPayload(willAttribute
						.getByteArrayValue(), 0);
				Hashtable willProps = MQTTTypedAttributeEncoder
						.decodeTypedAttributes(willBuffer);
				context.setWill(true);

				MQTTTypedAttribute wQoSAttribute = (MQTTTypedAttribute) willProps
						.get("MQTT_QOS");
				if (wQoSAttribute == null)
					throw new MQTTException(REASON_CODE_MISSING_PROPERTY, null);
				context.setWillQoS(wQoSAttribute.getByteValue());

				MQTTTypedAttribute wRetainAttribute = (MQTTTypedAttribute) willProps
						.get("MQTT_RETAIN");
				if (wRetainAttribute == null)
					throw new MQTTException(REASON_CODE_MISSING_PROPERTY, null);
				context.setWillRetain(wRetainAttribute.getBooleanValue());

				MQTTTypedAttribute wTopicAttribute = (MQTTTypedAttribute) willProps
						.get("MQTT_TOPIC");
				if (wTopicAttribute == null)
					throw new MQTTException(REASON_CODE_MISSING_PROPERTY, null);
				context.setWillTopic(wTopicAttribute.getStringValue());

				MQTTTypedAttribute wMessageAttribute = (MQTTTypedAttribute) willProps
						.get("MQTT_MESSAGE");
				if (wMessageAttribute == null)
					throw new MQTTException(REASON_CODE_MISSING_PROPERTY, null);
				context.setWillMessage(wMessageAttribute.getStringValue());
			}

			// is there an OFKA?
			MQTTTypedAttribute ofkaAttribute = (MQTTTypedAttribute) props
					.get("MQTT_OFKA");
			// Decoded like the will group; all five OFKA members, including the interval, are
			// required once MQTT_OFKA is present.
			if (ofkaAttribute != null) {
				MqttPayload ofkaBuffer = new MqttPayload(ofkaAttribute
						.getByteArrayValue(), 0);
				Hashtable ofkaProps = MQTTTypedAttributeEncoder
						.decodeTypedAttributes(ofkaBuffer);
				context.setOfflineKeepAlive(true);

				MQTTTypedAttribute qosAtt = (MQTTTypedAttribute) ofkaProps
						.get("MQTT_QOS");
				if (qosAtt == null)
					throw new MQTTException(REASON_CODE_MISSING_PROPERTY, null);
				context.setOfflineKeepAliveQoS(qosAtt.getByteValue());

				MQTTTypedAttribute ofkaRetainAttribute = (MQTTTypedAttribute) ofkaProps
						.get("MQTT_RETAIN");
				if (ofkaRetainAttribute == null)
					throw new MQTTException(REASON_CODE_MISSING_PROPERTY, null);
				context.setOfflineKeepAliveRetain(ofkaRetainAttribute
						.getBooleanValue());

				MQTTTypedAttribute ofkaTopicAttribute = (MQTTTypedAttribute) ofkaProps
						.get("MQTT_TOPIC");
				if (ofkaTopicAttribute == null)
					throw new MQTTException(REASON_CODE_MISSING_PROPERTY, null);
				context.setOfflineKeepAliveTopic(ofkaTopicAttribute
						.getStringValue());

				MQTTTypedAttribute ofkaMessageAttribute = (MQTTTypedAttribute) ofkaProps
						.get("MQTT_MESSAGE");
				if (ofkaMessageAttribute == null)
					throw new MQTTException(REASON_CODE_MISSING_PROPERTY, null);
				context.setOfflineKeepAliveMessage(ofkaMessageAttribute
						.getStringValue());

				MQTTTypedAttribute ofkaKeepAliveAttribute = (MQTTTypedAttribute) ofkaProps
						.get("MQTT_OFKA_INTERVAL");
				if (ofkaKeepAliveAttribute == null)
					throw new MQTTException(REASON_CODE_MISSING_PROPERTY, null);
				context
						.setOfflineKeepAliveKeepAliveTimeout(ofkaKeepAliveAttribute
								.getIntValue());
			}

			// is there authentication info?
			MQTTTypedAttribute authAttribute = (MQTTTypedAttribute) props
					.get("MQTT_AUTHENTICATION");
			// Presence of MQTT_AUTHENTICATION marks the context authenticated, and both the user
			// name and the password must then be in the nested table.
			if (authAttribute != null) {
				MqttPayload authBuffer = new MqttPayload(authAttribute
						.getByteArrayValue(), 0);
				Hashtable authProps = MQTTTypedAttributeEncoder
						.decodeTypedAttributes(authBuffer);
				context.setAuthenticated(true);

				MQTTTypedAttribute userAttribute = (MQTTTypedAttribute) authProps
						.get("MQTT_USER_NAME");
				if (userAttribute == null)
					throw new MQTTException(REASON_CODE_MISSING_PROPERTY, null);
				context.setUsername(userAttribute.getStringValue());

				MQTTTypedAttribute passAttribute = (MQTTTypedAttribute) authProps
						.get("MQTT_PASSWORD");
				if (passAttribute == null)
					throw new MQTTException(REASON_CODE_MISSING_PROPERTY, null);
				context.setPassword(passAttribute.getStringValue());
			}

			// set the properties
			setHeaderProperties(props);
		} catch (Exception e) {
			throw new MQTTException(REASON_CODE_CORRUPTED_MESSAGE, null, e);
		}
	}

	/**
	 * For an encoded message this is the caller's context object; for a decoded one it is the
	 * context filled from the buffer.
	 */
	public MQTTConnectContext getConnectContext() {
		return context;
	}

	/**
	 * Stores the value in the field and replaces any MQTT_CLIENT_TYPE entry in the header
	 * properties, so it must be called after construction, once a property table exists.
	 */
	public void setClientType(String clientType) {
		this.clientType = clientType;
		// keep the header property in sync
		MQTTTypedAttribute ctAttr = new MQTTTypedAttribute(
				"MQTT_CLIENT_TYPE", clientType);
		this.getHeaderProperties().put("MQTT_CLIENT_TYPE", ctAttr);
	}

	/**
	 * Returns the field, which the buffer constructor fills only when MQTT_CLIENT_TYPE was
	 * present.
	 */
	public String getClientType() {
		return this.clientType;
	}

	/**
	 * Same pattern as setClientType: writes the field and replaces the MQTT_CLIENT_VERSION header
	 * property.
	 */
	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
		// keep the header property in sync
		MQTTTypedAttribute cvAttr = new MQTTTypedAttribute(
				"MQTT_CLIENT_VERSION", clientVersion);
		this.getHeaderProperties().put("MQTT_CLIENT_VERSION", cvAttr);
	}

	/**
	 * Returns the field, filled on decode only when MQTT_CLIENT_VERSION was present.
	 */
	public String getClientVersion() {
		return this.clientVersion;
	}
}
