/*
 * Keeps the options of one connect request as plain mutable fields behind getters and setters,
 * with value equality and a multi-line text dump. Nothing here checks or links the fields: the
 * will fields and the username and password only take part in equals when the matching will or
 * authenticated flag is set. Protocol name and version start at the version-4 values and stay
 * there.
 */
package com.ibm.mqttv4.types.internal;

import com.ibm.mqttv4.flows.internal.MQTTConnect;

import java.util.Arrays;

/**
 * Holds the options of one connect request. Protocol name and protocol version have getters but
 * no setters, so every instance keeps the starting values given here.
 */
public class MQTTConnectContext {
  /**
   * Every instance holds a reference to the same static array, and getProtocolName returns that
   * array itself, so a write into it would change the protocol name seen by every instance.
   */
  private byte[] protocolName = MQTTConnect.V4_PROTOCOL_NAME_BYTES;
  private byte protocolVersion = 0x04;
  private boolean disconnectExisting = false;
  /**
   * Defaults to 1. toString prints it first, but equals does not compare it.
   */
  private byte mode = 1;
  private String clientId = null;
  private int keepAlive = 0;
  /**
   * The will group below is compared by equals only when will is true on both sides. willRetain is
   * compared there but is not printed by toString.
   */
  private boolean will = false;
  private String willTopic = null;
  private String willMessage = null;
  private byte willQoS = 0;
  private boolean willRetain = false;
  /**
   * The username and password are compared by equals only when authenticated is true on both
   * sides.
   */
  private boolean authenticated = false;
  private String username = null;
  private String password = null;
  /**
   * The three clean flags appear in neither equals nor toString.
   */
  private boolean cleanSession = false;
  private boolean cleanDurable = false;
  private boolean cleanMessages = false;
  /**
   * The offline keep-alive group also appears in neither equals nor toString. Two contexts that
   * differ only in these fields compare equal.
   */
  private boolean offlineKeepAlive = false;
  private byte offlineKeepAliveQoS = 0;
  private boolean offlineKeepAliveRetain = false;
  private String offlineKeepAliveTopic = null;
  private String offlineKeepAliveMessage = null;
  private int offlineKeepAliveKeepAliveTimeout = 0;

  public boolean isCleanSession() {
    return cleanSession;
  }

  public void setCleanSession(boolean cleanSession) {
    this.cleanSession = cleanSession;
  }

  public boolean isCleanDurable() {
    return cleanDurable;
  }

  public void setCleanDurable(boolean cleanDurable) {
    this.cleanDurable = cleanDurable;
  }

  public boolean isCleanMessages() {
    return cleanMessages;
  }

  public void setCleanMessages(boolean cleanMessages) {
    this.cleanMessages = cleanMessages;
  }

  /**
   * @return whether the offline keep-alive settings below are in use
   */
  public boolean isOfflineKeepAlive() {
    return offlineKeepAlive;
  }

  public void setOfflineKeepAlive(boolean offlineKeepAlive) {
    this.offlineKeepAlive = offlineKeepAlive;
  }

  public byte getOfflineKeepAliveQoS() {
    return offlineKeepAliveQoS;
  }

  public void setOfflineKeepAliveQoS(byte offlineKeepAliveQoS) {
    this.offlineKeepAliveQoS = offlineKeepAliveQoS;
  }

  public boolean isOfflineKeepAliveRetained() {
    return offlineKeepAliveRetain;
  }

  public void setOfflineKeepAliveRetain(boolean offlineKeepAliveRetain) {
    this.offlineKeepAliveRetain = offlineKeepAliveRetain;
  }

  public String getOfflineKeepAliveTopic() {
    return offlineKeepAliveTopic;
  }

  public void setOfflineKeepAliveTopic(String offlineKeepAliveTopic) {
    this.offlineKeepAliveTopic = offlineKeepAliveTopic;
  }

  public String getOfflineKeepAliveMessage() {
    return offlineKeepAliveMessage;
  }

  public void setOfflineKeepAliveMessage(String offlineKeepAliveMessage) {
    this.offlineKeepAliveMessage = offlineKeepAliveMessage;
  }

  public int getOfflineKeepAliveKeepAliveTimeout() {
    return offlineKeepAliveKeepAliveTimeout;
  }

  public void setOfflineKeepAliveKeepAliveTimeout(int offlineKeepAliveKeepAliveTimeout) {
    this.offlineKeepAliveKeepAliveTimeout = offlineKeepAliveKeepAliveTimeout;
  }

  public boolean isWill() {
    return will;
  }

  public void setWill(boolean addWill) {
    will = addWill;
  }

  public boolean isAuthenticated() {
    return authenticated;
  }

  public void setAuthenticated(boolean authenticated) {
    this.authenticated = authenticated;
  }

  /**
   * @return Returns the clientId.
   */
  public String getClientId() {
    return clientId;
  }

  /**
   * @param clientId The clientId to set.
   */
  public void setClientId(String clientId) {
    this.clientId = clientId;
  }

  /**
   * @return Returns the keepAlive.
   */
  public int getKeepAlive() {
    return keepAlive;
  }

  /**
   * @param keepAlive The keepAlive to set.
   */
  public void setKeepAlive(int keepAlive) {
    this.keepAlive = keepAlive;
  }

  /**
   * @return Returns the password.
   */
  public String getPassword() {
    return password;
  }

  /**
   * @param password The password to set.
   */
  public void setPassword(String password) {
    this.password = password;
  }

  /**
   * @return Returns the username.
   */
  public String getUsername() {
    return username;
  }

  /**
   * @param username The username to set.
   */
  public void setUsername(String username) {
    this.username = username;
  }

  /**
   * @return Returns the willMessage.
   */
  public String getWillMessage() {
    return willMessage;
  }

  /**
   * @param willMessage The willMessage to set.
   */
  public void setWillMessage(String willMessage) {
    this.willMessage = willMessage;
  }

  /**
   * @return Returns the willQoS.
   */
  public byte getWillQoS() {
    return willQoS;
  }

  /**
   * @param willQoS The willQoS to set.
   */
  public void setWillQoS(byte willQoS) {
    this.willQoS = willQoS;
  }

  /**
   * @return Returns the willRetain.
   */
  public boolean isWillRetained() {
    return willRetain;
  }

  /**
   * @param willRetain The willRetain to set.
   */
  public void setWillRetain(boolean willRetain) {
    this.willRetain = willRetain;
  }

  /**
   * @return Returns the willTopic.
   */
  public String getWillTopic() {
    return willTopic;
  }

  /**
   * @param willTopic The willTopic to set.
   */
  public void setWillTopic(String willTopic) {
    this.willTopic = willTopic;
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
   * The comparison runs in two stages. First it always compares keepAlive, clientId, will,
   * authenticated, the protocol version and name, and disconnectExisting. Then it compares the
   * will and credential fields only when their flags are set. mode, the clean flags and the
   * offline keep-alive fields are never looked at.
   */
  public boolean equals(Object another) {
    if (this == another) return true;
    if ((another == null) || (another.getClass() != this.getClass())) return false;

    MQTTConnectContext ctx = (MQTTConnectContext) another;
    
    if (ctx.getKeepAlive() != this.keepAlive) return false;

    // The clientId check handles nulls: two nulls match, and exactly one null gives false.
    if (ctx.getClientId() == null ? this.clientId != null : !ctx.getClientId().equals(this.clientId)) return false;

    if (ctx.isWill() != this.will) return false;

    if (ctx.isAuthenticated() != this.authenticated) return false;
    
    if (ctx.getProtocolVersion() != this.protocolVersion) return false;
    
    // Arrays.equals compares the arrays byte by byte, so two distinct arrays holding the same
    // bytes still match.
    if (!Arrays.equals(ctx.getProtocolName(), this.protocolName)) return false;
    
    if (ctx.isDisconnectExisting() != this.disconnectExisting) return false;

    // This point is reached only after the will flags have matched, so when this.will is true the
    // other side's will is also true.
    if (this.will) {
      if (!ctx.getWillTopic().equals(this.willTopic)) return false;
      if (!ctx.getWillMessage().equals(this.willMessage)) return false;
      if (ctx.getWillQoS() != this.willQoS) return false;
      if (ctx.isWillRetained() != this.willRetain) return false;
    }

    // As with the will block, the authenticated flags already match here, so both sides carry
    // credentials.
    if (this.authenticated) {
      if (!ctx.getUsername().equals(this.username)) return false;
      if (!ctx.getPassword().equals(this.password)) return false;
    }
    return true;
  }

  /**
   * The dump builds one "name = value" line per field in a fixed order. It leaves out willRetain,
   * the clean flags and the offline keep-alive fields.
   */
  public String toString() {
    String outString = new String();
    
    outString += "mode = " + this.mode + "\n";
    outString += "keepAlive = " + this.keepAlive + "\n";
    outString += "clientId = " + this.clientId + "\n";
    outString += "will = " + this.will + "\n";
    outString += "willTopic = " + this.willTopic + "\n";
    outString += "willMessage = " + this.willMessage + "\n";
    outString += "willQoS = " + this.willQoS + "\n";
    outString += "authenticated = " + this.authenticated + "\n";
    outString += "username = " + this.username + "\n";
    outString += "password = " + this.password + "\n";
    outString += "protocolVersion = " + this.protocolVersion + "\n";
    outString += "protocolName = byte[";
    
    // Each byte is appended as a signed decimal, with ", " between bytes and none after the last.
    // For example, bytes {1, 2} give "byte[1, 2]", and an empty array gives "byte[]".
    for ( int i = 0 ; i < this.protocolName.length ; i++){
      if ( i == this.protocolName.length-1){
        outString += this.protocolName[i];
      }else{
        outString += this.protocolName[i] + ", ";
      }
    }
    
    
    outString += "]\n";
    outString += "disconnectExisting = " + this.disconnectExisting + "\n";
    
    return outString;
  }

  public byte getMode() {
    return mode;
  }

  public void setMode(byte mode) {
    this.mode = mode;
  }
}
