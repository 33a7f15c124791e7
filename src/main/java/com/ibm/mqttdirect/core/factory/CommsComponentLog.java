/*
 * Builds a basic component log from the comms message catalogue's string table, under the name
 * CommsSubsystem.
 */
package com.ibm.mqttdirect.core.factory;

import com.ibm.micro.eventlog.basic.BasicComponentLog;

public class CommsComponentLog extends BasicComponentLog
{
  public CommsComponentLog()
  {
    super((String[][]) CommsMessageCatalogue.getContents(), "CommsSubsystem");
  }
}
