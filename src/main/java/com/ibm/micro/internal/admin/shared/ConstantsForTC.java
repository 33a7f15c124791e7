/*
 * Defines string key names as public static final constants, grouped as transmission control
 * settings, policy properties and one forwarding property; the class holds no state or logic.
 */
package com.ibm.micro.internal.admin.shared;

/**
 * The following class contains constants that are used
 * for communication between the shared and infrastructure SSML components.
 * 
 */
public class ConstantsForTC
{
  // ----------------------------------
  //  TC constants
  // ----------------------------------
  public static final String CONNECTION_DELAY = "connectionDelay";
  /**
   * Each key is used by its string value, not its Java name, so changing a value changes the key
   * itself.
   */
  public static final String CONNECTION_RETRY_INTERVAL = "connectionRetryInterval";
  public static final String IDLE_TIMEOUT = "idleTimeout";
  public static final String MAXIMUM_CONNECTION_DURATION = "maximumConnectionDuration";
  /**
   * The priority and volume watermarks come as high and low pairs, each with its own key.
   */
  public static final String MESSAGE_PRIORITY_HIGH_WATERMARK = "messagePriorityHighWaterMark";
  public static final String MESSAGE_VOLUME_HIGH_WATERMARK = "messageVolumeHighWaterMark";
  public static final String MESSAGE_PRIORITY_LOW_WATERMARK = "messagePriorityLowWaterMark";
  public static final String MESSAGE_VOLUME_LOW_WATERMARK = "messageVolumeLowWaterMark";
  public static final String CONNECTION_RETRY_DURATION = "connectionRetryDuration";
  /**
   * Calendar connect settings are split across three keys: minutes, hours and days of week.
   */
  public static final String CALENDAR_CONNECT_MINUTES = "calendarConnectMinutes";
  public static final String CALENDAR_CONNECT_HOURS = "calendarConnectHours";
  public static final String CALENDAR_CONNECT_DAYS_OF_WEEK = "calendarConnectDaysOfWeek";
  /**
   * Unlike the camel-case keys above, this value starts with a capital letter and differs from the
   * constant's name.
   */
  public static final String ACTIVE_POLICY = "ActiveTransmissionControl";
  /** Policy properties **/
  public static final String POLICY_NAME = "name";
  public static final String CONNECTION_FREQUENCY = "connectionFreqency";
  public static final String TRANSMIT_AS_POLICY = "transmitAsPolicy";
  /** MicroForward properties **/
  public static final String TRANSMITTING = "transmitting";
}
