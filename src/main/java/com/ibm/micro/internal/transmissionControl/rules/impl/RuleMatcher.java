package com.ibm.micro.internal.transmissionControl.rules.impl;

import com.ibm.micro.internal.transmissionControl.Constants;
import com.ibm.micro.internal.transmissionControl.component.State;

/**
 * Static class to handle rule matches
 */
class RuleMatcher {

	/**
	 * Check if there was a manual start request and the idle timeout specified in the request has occurred.
	 * @param state
	 * @param idleTimeout
	 * @return true if there was a manual start request and the idle timeout specified in the request has occurred.
	 * Otherwise false
	 */
	static boolean isManualIdleTimeout(State state, int idleTimeout) {
		// Both must hold: an idle timeout alone does not match unless the override is a manual
		// start (value 1).
		return isManualConnectionStart(state) && isIdleTimeout(state, idleTimeout);
	}

	/**
	 * Check if there was a manual start request
	 * @param state
	 * @return true if there was a manual start request. Otherwise false
	 */
	static boolean isManualConnectionStart(State state) {
		// Override values other than 0, 1 and 2 match none of the three manual checks.
		return state.getManualOverride() == State.MANUAL_TRANSMIT_START;
	}

	/**
	 * Check if there was a manual stop request
	 * @param state
	 * @return true if there was a manual stop request. Otherwise false
	 */
	static boolean isManualConnectionStop(State state) {
		return state.getManualOverride() == State.MANUAL_TRANSMIT_STOP;
	}

	/**
	 * Check if there was a no manual override
	 * @param state
	 * @return true if there was a no manual override. Otherwise false
	 */
	static boolean isManualConnectionAsPolicy(State state) {
		return state.getManualOverride() == State.MANUAL_TRANSMIT_AS_POLICY;
	}

	/**
	 * Check if the current date and time matches the connection start date and time
	 * @param state
	 * @param days
	 * @param hours
	 * @param minutes
	 * @return true if the current date and time matches the connection start date and time. Otherwise false
	 */
	static boolean isConnectionStartTime(State state, int[] days, int[] hours, int[] minutes) {
		// -1 in a required list matches any value
		return isStartTimeMatch(days, state.getConnectionStartTimeDay(), Constants.ALL_DAYS) 
		&& isStartTimeMatch(hours, state.getConnectionStartTimeHour(), Constants.ALL_HOURS)
		&& isStartTimeMatch(minutes, state.getConnectionStartTimeMinute(), Constants.ALL_MINUTES);
	}

	/**
	 * Matches when any entry equals the actual value or the wildcard all. An empty list never
	 * matches, and a null list throws NullPointerException. Example: hours {-1} matches every
	 * hour; {9, 17} matches only 9 and 17.
	 */
	private static boolean isStartTimeMatch(int[] required, int actual, int all) {
		for( int i=0; i<required.length ; i++){
			if(required[i] == all) return true;
			if(required[i] == actual) return true;
		}
		return false;
	}

	/**
	 * Check if the current date and time matches the reconnection interval specified
	 * @return true if the current date and time matches the reconnection interval specified. Otherwise false
	 */
	static boolean isReconnectionIntervalDue(State state, int minutes) {
		// Exact equality, not a threshold: an interval of 5 matches only a state value of 5.
		return state.getReconnectionInterval() == minutes;
	}

	/**
	 * Check if the connection duration is over
	 * @return true if the connection duration is over. Otherwise false
	 */
	static boolean isConnectionDurationOver(State state, int seconds) {
		// Also exact equality, so a state value past the given seconds does not match.
		return state.getConnectionDurationOver() == seconds;
	}

	/**
	 * Checks if the idle timeout has expired
	 * @return true if the idle timeout is over. Otherwise false
	 */
	static boolean isIdleTimeout(State state, int seconds) {
		// Exact equality, so the idle check needs the same timeout value in the state.
		return state.getIdleTimeout() == seconds;
	}

	/**
	 * Check if the maximum message priority is at or above the high watermark
	 * @param state
	 * @param highWatermark
	 * @return true if the maximum message priority is at or above the high watermark. Otherwise false
	 */
	static boolean isMessagePriorityAtOrAboveHighWatermark(State state, int highWatermark) {
		// Both priority checks are inclusive; with equal marks, a priority at that mark satisfies
		// the high and the low check at once.
		return state.getMaxMessagePriority() >= highWatermark;
	}

	/**
	 * Check if the maximum message priority is at or below the low watermark
	 * @param state
	 * @param lowWatermark
	 * @return true if the maximum message priority is at or below the low watermark. Otherwise false
	 */
	static boolean isMessagePriorityAtOrBelowLowWatermark(State state, int lowWatermark) {
		return state.getMaxMessagePriority() <= lowWatermark;
	}

	/**
	 * Check if the number of outbound messages is at or above the high watermark
	 * @param state
	 * @param highWatermark
	 * @return true if the number of outbound messages is at or above the high watermark. Otherwise false
	 */
	static boolean isMessageVolumeAtOrAboveHighWatermark(State state, int highWatermark) {
		return state.getTotalNumberOfOutboundMessages() >= highWatermark;
	}

	/**
	 * Check if the number of outbound messages is at or below the low watermark
	 * @param state
	 * @param lowWatermark
	 * @return true if the number of outbound messages is at or below the low watermark. Otherwise false
	 */
	static boolean isMessageVolumeAtOrBelowLowWatermark(State state, int lowWatermark) {
		return state.getTotalNumberOfOutboundMessages() <= lowWatermark;
	}
}
