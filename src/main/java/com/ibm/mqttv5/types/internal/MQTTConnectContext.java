/*
 * Holds the settings for one connect request as plain mutable fields: session purge, keep-alive,
 * client ID, will message, credentials, reconnect values, and protocol name and version. No setter
 * does any validation. The protocol name and version have no setters, so every instance keeps the
 * defaults assigned here. The equals method compares the fields that always apply, and it checks
 * will details and credentials only when their flags are set, so set those flags before comparing
 * two contexts.
 */
package com.ibm.mqttv5.types.internal;

import com.ibm.mqttv5.flows.internal.MQTTConnect;

import java.util.Arrays;

public class MQTTConnectContext {

	/**
	 * The will and authenticated flags decide which other fields equals inspects; autoStart is
	 * never part of equality.
	 */
	private boolean purge = false, autoStart = true, will = false, authenticated = false, disconnectExisting = false;
	private byte[] protocolName = MQTTConnect.V5_PROTOCOL_NAME_BYTES;
	/**
	 * The version is 5 on every instance because no setter exists; will type and will QoS start at
	 * 1 even when no will is added.
	 */
	private byte protocolVersion = 5, willMessageType = 1,	willQoS = 1;
	private String clientId = null, willDestName = null, username = null, password = null;
	private byte[] willMessage = null;
	/**
	 * keepAlive starts at -1 and reconnectToken and reconnectInterval at 0; equals compares these
	 * raw values, so a context left at -1 differs from one set to 0.
	 */
	private int keepAlive = -1, reconnectToken = 0, reconnectInterval = 0;
	private byte willDestType = 0;
	private boolean willRetain = false;
	/**
	 * Starts at -1, unlike reconnectToken, which starts at 0.
	 */
	private int reconnectPersistenceToken = -1;
	
	
	/**
	 * @return the autoStart
	 */
	public boolean isAutoStart() {
		return autoStart;
	}
	/**
	 * @param autoStart the autoStart to set
	 */
	public void setAutoStart(boolean autoStart) {
		this.autoStart = autoStart;
	}
	/**
	 * @return the reconnectToken
	 */
	public int getReconnectToken() {
		return reconnectToken;
	}
	/**
	 * @param reconnectToken the reconnectToken to set
	 */
	public void setReconnectToken(int reconnectToken) {
		this.reconnectToken = reconnectToken;
	}
	/**
	 * @return the reconnectInterval
	 */
	public int getReconnectInterval() {
		return reconnectInterval;
	}
	/**
	 * @param reconnectInterval the reconnectInterval to set
	 */
	public void setReconnectInterval(int reconnectInterval) {
		this.reconnectInterval = reconnectInterval;
	}
	public int getReconnectPersistenceToken() {
		return reconnectPersistenceToken;
	}
	public void setReconnectPersistenceToken(int reconnectPersistenceToken) {
		this.reconnectPersistenceToken = reconnectPersistenceToken;
	}
	/**
	 * @return the will
	 */
	public boolean isWill() {
		return will;
	}
	/**
	 * @param addWill the will to set
	 */
	public void setWill(boolean addWill) {
		this.will = addWill;
	}
	/**
	 * @return the authenticated
	 */
	public boolean isAuthenticated() {
		return authenticated;
	}
	/**
	 * @param authenticated the authenticated to set
	 */
	public void setAuthenticated(boolean authenticated) {
		this.authenticated = authenticated;
	}
	/**
	 * @return the purge
	 */
	public boolean isPurge() {
		return purge;
	}
	/**
	 * @param purge the purge to set
	 */
	public void setPurge(boolean purge) {
		this.purge = purge;
	}
	/**
	 * @return the clientId
	 */
	public String getClientId() {
		return clientId;
	}
	/**
	 * @param clientId the clientId to set
	 */
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	/**
	 * @return the keepAlive
	 */
	public int getKeepAlive() {
		return keepAlive;
	}
	/**
	 * @param keepAlive the keepAlive to set
	 */
	public void setKeepAlive(int keepAlive) {
		this.keepAlive = keepAlive;
	}

	public String getPassword() {
		return this.password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUsername() {
		return this.username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public byte[] getWillMessage() {
		return willMessage;
	}

	public void setWillMessage(byte[] willMessage) {
		this.willMessage = willMessage;
	}

	public byte getWillMessageType() {
		return willMessageType;
	}

	public void setWillMessageType(byte willMessageType) {
		this.willMessageType = willMessageType;
	}

	public byte getWillQoS() {
		return willQoS;
	}

	public void setWillQoS(byte willQoS) {
		this.willQoS = willQoS;
	}
	
	public boolean isWillRetained() {
		return willRetain;
	}
	
	/**
	 * @param willRetain the willRetain to set
	 */
	public void setWillRetain(boolean willRetain) {
		this.willRetain = willRetain;
	}

	public String getWillDestinationName(){
		return willDestName;
	}
	
	/**
	 * @param willDestName the willDestName to set
	 */
	public void setWillDestinationName(String willDestName) {
		this.willDestName = willDestName;
	}

	public byte getWillDestinationType() {
		return willDestType;
	}
	
	/**
	 * @param willDestType the willDestType to set
	 */
	public void setWillDestinationType(byte willDestType) {
		this.willDestType = willDestType;
	}
	public byte[] getProtocolName() {
		return protocolName;
	}
	public byte getProtocolVersion() {
		return protocolVersion;
	}
	public boolean isDisconnectExisting() {
		return disconnectExisting;
	}
	public void setDisconnectExisting(boolean disconnectExisting) {
		this.disconnectExisting = disconnectExisting;
	}
	/**
	 * Only the exact same class can be equal, so an instance of a subclass never equals an
	 * instance of this class. The checks run cheapest first and return false at the first
	 * mismatch; willMessageType is not compared at all.
	 */
	public boolean equals(Object another){
	
		if(this == another){
			return true;
		}else if(another == null || another.getClass() != getClass()){
			return false;
		}
		
		MQTTConnectContext ctx = (MQTTConnectContext)another;
		
		if(ctx.isPurge() != purge){
			return false;
		}
				
		if(ctx.getKeepAlive() != keepAlive){
			return false;
		}
		
		// A null client ID equals only null.
		if(ctx.getClientId() == null ? clientId != null : !ctx.getClientId().equals(clientId)){
			return false;
		}
		
		if(ctx.isWill() != will){
			return false;
		}
		
		if(ctx.isAuthenticated() != authenticated){
			return false;
		}
		
		if(ctx.getProtocolVersion() != protocolVersion){
			return false;
		}
		
		// Protocol names are compared by content, so two separate arrays holding the same bytes
		// still match.
		if(!Arrays.equals(ctx.getProtocolName(), protocolName)){
			return false;
		}
		// The reconnect values are always compared, even when purge is set.
		if(ctx.isDisconnectExisting() != disconnectExisting){
			return false;
		}
		if(ctx.getReconnectToken() != reconnectToken){
			return false;
		}
		if(ctx.getReconnectPersistenceToken() != reconnectPersistenceToken){
			return false;
		}
		if(ctx.getReconnectInterval() != reconnectInterval){
			return false;
		}
		
		// Will fields count only when the will flag is set; the check above already made both
		// flags equal. For example, two contexts with the will flag false, one with willQoS 0 and
		// one with 2, are equal.
		if(will){
			
			// The other context's name is the receiver here, so the comparison runs from that
			// side.
			if(!ctx.getWillDestinationName().equals(willDestName)){
				return false;
			}

			if(ctx.getWillDestinationType() != willDestType){
				return false;
			}
			
			// Will payloads are compared byte by byte.
			if(!Arrays.equals(ctx.getWillMessage(), willMessage)){
				return false;
			}

			if(ctx.getWillQoS() != willQoS){
				return false;
			}
			if(ctx.isWillRetained() != willRetain){
				return false;
			}
		}
		
		// Credentials count only when the authenticated flag is set, so unauthenticated contexts
		// with different usernames or passwords are still equal.
		if(authenticated){
			if(!ctx.getUsername().equals(username)){
				return false;
			}
			if(!ctx.getPassword().equals(password)){
				return false;
			}
		}
		
		return true;
		
	}
	
}
