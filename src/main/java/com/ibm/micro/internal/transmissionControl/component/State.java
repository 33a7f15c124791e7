package com.ibm.micro.internal.transmissionControl.component;

/**
 * Interface to the state repository.
 * An implementation of this interface is handed to the Rules Engine in the
 * call to 'handleEvent'.
 */
public interface State {

    /**
     * transmit as defined by policy
     */
    public final static int MANUAL_TRANSMIT_AS_POLICY = 0;
    /**
     * transmit even if outside time window defined in the policy
     */
    public final static int MANUAL_TRANSMIT_START     = 1;
    /**
     * stop transmitting even if inside time window defined in the policy
     */
    public final static int MANUAL_TRANSMIT_STOP      = 2;
    
    /**
     * Tell the state object to start work
     */
    void start();

    /**
     * Get the manual override to transmission of the Message
     * @return manual override
     * 
     * See manual override constants for values
     *           MANUAL_TRANSMIT_AS_POLICY -- means as defined by retry interval and days of week/hours of day
     *           MANUAL_TRANSMIT_START     -- means transmit even if out of retry interval and days of week/hours of day
     *           MANUAL_TRANSMIT_STOP      -- means do not transmit even if inside retry interval and days of week/hours of day
     */
    int getManualOverride();
    
    /**
     * Get the connection retry interval
     * @return connection retry interval
     * 
     * connection retry interval is in seconds
     */
    int getManualOverrideConnectionRetryInterval();

    /**
     * Get the connection retry duration
     * @return connection retry duration in minutes
     */
    int getManualOverrideConnectionRetryDuration();

    /**
     * Get the manual override idle timeout
     * @return the manual idle timeout
     */
    int getManualOverrideIdleTimeout();
    
    /**
     * Set the manual override value
     * @param aManualOverride the manual override value
     */
    void setManualOverride(int aManualOverride);

    /**
     * Set the connection retry interval
     * @param aConnectionRetryInterval the ConnectionRetryInterval in seconds
     */
    void setManualOverrideConnectionRetryInterval(int aConnectionRetryInterval);

    /**
     * Set the connection retry duration
     * @param aConnectionRetryDuration the ConnectionRetryDuration in minutes
     */
    void setManualOverrideConnectionRetryDuration(int aConnectionRetryDuration);

    /**
     * Set the manual idle timeout value
     * @param aManualOverrideIdleTimeout the manual override idle timeout value
     * 0 -- no timeout - to turn off timeouts
     */
    void setManualOverrideIdleTimeout(int aManualOverrideIdleTimeout);

    
    /**
     * Get the total number of messages in the outbound queue
     * @return total number of messages to send
     */
    int getTotalNumberOfOutboundMessages();

    /**
     * Get the highest priority in the queue
     * @return max priority in queue
     */
    int getMaxMessagePriority();

    /**
     * Set total messages in the outbound queue 
     * @param aTotalNumberOfMessages total number of messages
     */
    void setTotalNumberOfOutboundMessages(int aTotalNumberOfMessages);

    /**
     * Set the highest priority in the queue 
     * @param anHighestPriority highest priority in queue
     */
    void setMaxMessagePriority(int anHighestPriority);

    /**
     * Get the connection 'duration timeout' policy in seconds
     * @return The connection duration in seconds
     */
    int getConnectionDurationOver();

    /**
     * Get the connection 'start time day' policy
     * @return The connection start time day
     * 
     * -1 means any day
     */
    int getConnectionStartTimeDay();

    /**
     * Get the connection 'start time hour' policy in 24 hours
     * @return The connection start time hour
     * 
     * hours is a value between 0 (= 12am) and 23(= 11pm) - -1 means any hour
     */
    int getConnectionStartTimeHour();

    /**
     * Get the connection 'start time minute' policy 
     * @return The connection start time minute
     * 
     * minutes is a value between 0 and 59 - -1 means any minute
     */
    int getConnectionStartTimeMinute();

    /**
     * Get the connection 'idle timeout'  policy 
     * @return The connection idle timeout (time to stay up waiting for something to send) - in seconds the 
     * client must have been idle before disconnecting, or zero for don't disconnect
     * 
     * idle timeout is a value in seconds
     */
    int getIdleTimeout();

    /**
     * Get the 'seconds to reconnect' policy
     * @return The reconnection interval (time to wait before re-attempting to connect after being disconnected by the client) in seconds
     */
    int getReconnectionInterval();


    /**
     * Set the connection 'duration timeout'  policy in seconds
     * @param anOver The connection 'duration timeout'  policy in seconds
     */
    void setConnectionDurationOver(int anOver);

    /**
     * Set the connection 'start time day' policy
     * @param aDay the connection start time day - -1 means any day
     */
    void setConnectionStartTimeDay(int aDay);

    /**
     * Set the connection 'start time hour' policy in 24 hours
     * @param anHour hours is a value between 0 (= 12am) and 23(= 11pm) - -1 means any hour
     * 
     * The connection start time hour
     */
    void setConnectionStartTimeHour(int anHour);

    /**
     * Set the connection start minute
     * @param aMinute minutes is a value between 0 and 59 - -1 means any minute
     * 
     * The connection start minute.  
     */
    void setConnectionStartTimeMinute(int aMinute);
    
    /**
     * Set the connection idle timeout
     * @param anIdleTimeout in seconds the client must have been idle before disconnecting, or zero for don't disconnect
     * 
     * The connection 'Idle timeout' (time to stay up waiting).  0 means do not disconnect   
     */
    void setIdleTimeout(int anIdleTimeout);

    /**
     * Set the seconds to reconnect
     * @param anInterval the time to wait before re-attempting to connect after being disconnected by the client
     * 
     * The reconnection interval (time to wait before re-attempting to connect after being disconnected by the client)   
     */
    void setReconnectionInterval(int anInterval);

    /**
     * Is the client connected to the underlying communications protocol
     * @return true means the client is connected to the communications protocol
     */
    boolean isPhysicallyConnected();

    /**
     * Is the client logically connected (able to send or receive messages)
     * @return true means the client is logically connected - ready to send or receive 
     * application level messages 
     */
    boolean isLogicallyConnected();

    /**
     * Set whether the client is connected to the underlying communications protocol
     * @param aPhysicallyConnected true means the client is connected to the communications protocol
     */
    void setPhysicallyConnected(boolean aPhysicallyConnected);

    /**
     * Set whether the client is logically connected to perform the higher level client/server protocol steps
     * @param aLogicallyConnected true means the client is logically connected
     */
    void setLogicallyConnected(boolean aLogicallyConnected);

}
