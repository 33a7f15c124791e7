/*
 * Holds the options of one get request, each paired with a flag that records whether its setter
 * was ever called. The flags let a caller tell an explicit value, including zero or false, from
 * the untouched default. They start false, each setter turns its own flag on, and nothing turns
 * one off again.
 */
package com.ibm.mqttv4.types.internal;

public class MQTTGetContext {
  private int messagesToRetrieve = 0;
  private boolean messagesToRetrieveSet = false;
  private int retrieveOffset = 0;
  private boolean retrieveOffsetSet = false;
  private long timeout = 0;
  private boolean timeoutSet = false;
  private boolean copy = false;
  private boolean copySet = false;
  private boolean all = false;
  private boolean allSet = false;

  public MQTTGetContext() {
  }

  /**
   * Only the five values are compared, not the *Set flags. For example, a context after
   * setTimeout(0) equals a fresh one, even though isTimeoutSet differs between them.
   */
  public boolean equals(Object another) {
    if (this == another) return true;
    if ((another == null) || (another.getClass() != this.getClass())) return false;

    MQTTGetContext other = (MQTTGetContext) another;
    if (other.getMessagesToRetrieve() != this.messagesToRetrieve) return false;
    if (other.getRetrieveOffset() != this.retrieveOffset) return false;
    if (other.getTimeout() != this.timeout) return false;
    if (other.isCopy() != this.copy) return false;
    if (other.isAll() != this.all) return false;
    return true;
  }

  /**
   * Like equals, the dump shows the five values but not whether each was set.
   */
  public String toString() {
    String outString = "messagesToRetrieve: " + this.messagesToRetrieve + "\n";
    outString += "retrieveOffset: " + this.retrieveOffset + "\n";
    outString += "timeout: " + this.timeout + "\n";
    outString += "copy: " + this.copy + "\n";
    outString += "all: " + this.all + "\n";

    return outString;
  }

  public boolean isAll() {
    return all;
  }

  public void setAll(boolean all) {
    this.all = all;
    // The flag is set on every call, whatever the value. After setAll(false), for example, isAll
    // is false but isAllSet is true.
    allSet = true;
  }

  public boolean isCopy() {
    return copy;
  }

  public void setCopy(boolean copy) {
    this.copy = copy;
    copySet = true;
  }

  public int getMessagesToRetrieve() {
    return messagesToRetrieve;
  }

  public void setMessagesToRetrieve(int messagesToRetrieve) {
    this.messagesToRetrieve = messagesToRetrieve;
    messagesToRetrieveSet = true;
  }

  public int getRetrieveOffset() {
    return retrieveOffset;
  }

  public void setRetrieveOffset(int retrieveOffset) {
    this.retrieveOffset = retrieveOffset;
    retrieveOffsetSet = true;
  }

  public long getTimeout() {
    return timeout;
  }

  public void setTimeout(long timeout) {
    this.timeout = timeout;
    timeoutSet = true;
  }

  /**
   * @return Returns the allSet.
   */
  public boolean isAllSet() {
    return allSet;
  }

  /**
   * @return Returns the copySet.
   */
  public boolean isCopySet() {
    return copySet;
  }

  /**
   * @return Returns the messagesToRetrieveSet.
   */
  public boolean isMessagesToRetrieveSet() {
    return messagesToRetrieveSet;
  }

  /**
   * @return Returns the retrieveOffsetSet.
   */
  public boolean isRetrieveOffsetSet() {
    return retrieveOffsetSet;
  }

  /**
   * @return Returns the timeoutSet.
   */
  public boolean isTimeoutSet() {
    return timeoutSet;
  }

}
