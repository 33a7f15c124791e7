/*
 * Holds the fixed catalogue of comms log messages as an array of key and text pairs, handed out
 * through one static accessor. The basic CommsLoggerFactory in this package calls getContents,
 * casts the result back to String[][] and passes it with a component ID and FFDC instance to
 * LoggerFactory.getLogger. Each message text may contain numbered placeholders such as {0} and
 * {1}, which stand for arguments supplied when the message is logged. Nothing here changes after
 * class loading, so every logger created from it sees the same entries.
 */
package com.ibm.mqttdirect.core.factory;

/**
 * Static-only holder: the private constructor stops instances, so the catalogue is reached only
 * through getContents. The keys are grouped by number range: 1xx reports subsystem start-up and
 * shutdown, 2xx and 10xx cover stack definition and creation, 3xx covers module parameter
 * defaults, 11xx covers module network and listener errors, 30xx covers packet limits, serial
 * ports and SSL or authorization failures, 6xxx covers transmission control and 7xxx covers client
 * queues.
 */
public class CommsMessageCatalogue {

	/**
	 * Each row is a two-element array of a key and its text, and every key is a distinct decimal
	 * string such as "1124", not an int. A new message needs an unused key. Gaps in a range, such
	 * as 6007 or 6011, are free. The element type is String, which is why the cast to String[][]
	 * in the basic CommsLoggerFactory succeeds even though getContents declares Object[][].
	 * Placeholder numbers in a text must match the argument positions its callers pass; for
	 * example, "Listening on port {0}" expects the port as the first argument.
	 */
	private static final String[][] catalogue = {
			
		    { "0", "FMBD" },		
			{ "100", "Created Communication Subsystem Manager" },
			{ "101", "Created and started dispatcher" },
			{ "102", "Protocol stack {0} initialized." },
			{ "103", "Protocol stack {0} started: {1}" },
			{ "104", "Communication Manager: terminating." },
			{ "105", "Created and started NIO Channel Manager" },
			{ "106", "Stopped dispatcher" },

			{ "200", "Duplicate protocol stack definition: {0}" },
			{ "201", "Stack {0}: {1} is not a protocol anchor." },
			{ "202", "Stack {0}: {1} is not a protocol module." },
			{ "203", "Stack {0}: Module {1} not found." },
			{ "204", "No remote listeners defined."},

			{ "300", "Module {0}: missing parameter '{1}'. Using default value {2}" },
			{ "301", "Module {0}: wrong parameter format for '{1}'. Using default value {2}" },
			{ "302", "Module {0} already exists for {1}" },
			{ "303", "NIO Cancelled Key Exception" },
			{ "304", "Module {0}: Closing down connection to {1}. No data received after connect." },
			{ "305", "Module {0}: Packet parsing error. Closing down connection to {1}." },

			{ "400", "Loaded SSL client properties file '{0}'." },
			{ "401", "Could not find SSL client properties file '{0}'." },

			{ "1000", "Can't create Comms Manager, can't resolve module classes" },
			{ "1001", "Could not start protocol stack {0}, anchor is not instantiable" },
			{ "1002", "Could not start protocol stack {0}, anchor is not accessible" },
			{ "1003", "Protocol stack '{0}' not found" },
			{ "1004", "Could not instantiate protocol module '{0}'" },

			{ "1005", "Stack description doesn't contain modules" },
			{ "1006", "Wrong format of parameters in module '{0}'" },
			{ "1007", "Protocol stack '{0}' not found or not initialized." },
			{ "1008", "Corresponding protocol stack for module {0} not found." },
			{ "1009", "Some protocol stacks have not stopped." },
			{ "1010", "Zombie threads exist." },
			{ "1011", "Can't cleanup stack, it's not stopped!" },
			{ "1012", "Stack has already been started!" },

			{ "1100", "Module {0}: I/O error while accessing network layer" },
			{ "1101", "Module {0}: has already been started" },
			{ "1102", "Module {0}: missing parameter '{1}'" },
			{ "1103", "Module {0}: wrong format of parameter '{1}'" },
			{ "1104", "Module {0}: unknown address '{1}'" },
			{ "1105", "Module {0}: Could not connect to {1}" },
			{ "1106", "Module {0}: could not create socket: {1}" },
			{ "1107", "Module {0}: missing parameter '{1}'" },
			{ "1108", "Module {0}: socket or FIFO doesn't exist any more" },
			{ "1109", "Module {0}: could not create packet" },
			{ "1110", "Module {0}: not initialized/available yet" },
			{ "1111", "Module {0}: missing argument '{1}'" },
			{ "1112", "Module {0}: illegal protocol state" },
			{ "1113", "Module {0}: unexpected interrupt on thread" },
			{ "1114", "Module {0}: entity does not exist" },
			{ "1115", "Module {0}: no more resources" },
			{ "1116", "Module {0}: could not create selector" },
			{ "1117", "Module {0}: Error registering a connection handler" },
			{ "1118", "Module {0}: incorrect packet format" },
			{ "1119", "Module {0}: illegal state" },
			{ "1120", "Module {0}: I/O error obtaining Streams" },
			{ "1121", "Module {0}: I/O error stopping accepting connections" },
			{ "1122", "Module {0}: I/O error accepting connection" },
			{ "1123", "Could not create listener on port {0}" },
			{ "1124", "Listening on port {0}"},
			{ "1125", "Listening on port {0} using SSL"},		
			{ "1126", "Attempted to read a packet larger than available memory. The client will be disconnected."},
			{ "1127", "SSL problem with the Listener on port {0}: '{1}'.  Closing down this Listener."},
			{ "1128", "Keystore '{0}' will be used for SSL"},
			{ "1129", "An exception occurred on the listener {0} running on port {1}. Attempting to create a new server socket"},

			{ "1200", "Module {0}: No properties available from provider module {1}" },
			{ "1201", "Module {0}: Expecting a reliable service from module {1}" },
			{ "1202", "Module {0}: Expecting in-order packet delivery from module {1}" },
			{ "1203", "Module {0}: Expecting MTU size of at least {1} from module {2}" },

			{ "3000", "Module {0}: packet too large to be sent: {1} > {2}" },
			{ "3001", "Module {0}: received too large packet: {1} > {2}" },
			{ "3002", "Module {0}: maximum number of simultaneous sessions reached: {1}" },
			{ "3003", "Module {0}: HashTable not initialized" },
			{ "3004", "Module {0}: Serial port already in use: {1}" },
			{ "3005", "Module {0}: Unsupported serial port mode: {1}" },
			{ "3006", "Module {0}: Serial port not found: {1}" },
			{ "3007", "Module {0}: Expected connection packet, received {1}" },
			{ "3008", "Module {0}: Maximum number of retransmissions reached: {1}. Closing stack." },
			{ "3009", "Module {0}: X.509 Certificate validation failed: {1}. Stack not started." },
			{ "3010", "Module {0}: Authorization failure, access to topics denied: Message Type: {1}. X.509 info: {2}. ClientID: {3}. Topics: {4}. Closing stack." },
			{ "3011", "Module {0}: Authorization failure, access to topics denied: Message Type: {1}. X.509 info: {2}. ClientID: {3}. Topics: {4}. Keeping client connected." },
			{ "3012", "Module {0}: Authorization failed: X.509 info: X.509 info: {1}, ClientID: {2}. Closing stack." },
			{ "3013", "Module {0}: Authentication failed:  X.509 info: {1}. ClientID: {2}. Closing stack." },
			{ "3014", "Module {0}: General SSL problem, closing stack." },
			{ "3015", "Module {0}: SSL-Handshake failure, closing stack." },
			{ "3016", "SSL-Initialization failed. Keystore is not usable or null." },
			{ "3017", "Module {0}: Could not load default SSL/TLS configuration. {1}" },
			{ "3018", "SSL-Initialization failed. Configured Algorithm is not known. " },
			{ "3019", "SSL-Initialization failed. A certificate in the keystore could not be loaded " },
			{ "3020", "SSL-Initialization failed. Keystore file not found." },
			{ "3021", "SSL-Initialization failed. I/O problem while loading the keystore." },
			{ "3022", "SSL-Initialization failed. Keystore is not recoverable - is the password correct?" },
			{ "3023", "SSL-Initialization failed. SSL Provider not found." },
			{ "3024", "SSL-Initialization failed. Key management Problem." },
			{ "3025", "Module {0}: SSL-Initialization failed. One or more of the enabled cipher suites is not supported." },
			{ "3026", "SSL-Initialization failed. Problem with Lotus Expeditor keystore: {0}." },
			{ "3027", "SSL-Initialization failed. Truststore is not usable or null." },
			{ "3028", "SSL-Initialization failed. A certificate in the truststore could not be loaded " },
			{ "3029", "SSL-Initialization failed. Truststore file not found." },
			{ "3030", "SSL-Initialization failed. I/O problem while loading the truststore." },
			
			
	        { "4000", "Module {0}: Error opening XBow serial interface." },
	        { "4001", "Module {0}: Giving up after trying to send data {1} times." },
	        { "4002", "Module {0}: Accepting all TOS packet types." },
	        { "4003", "Module {0}: Error creating new protocol stack and local adapter for {1} to {2}." },

			
			{ "5000", "Module {0}: Listener not accepting requests for binding descriptor {1} on broker {2}" },
			{ "5001", "Listener not registered for binding descriptor {1} on broker {2}" },
			
			  
			// 6xxx is for transmission control
			{ "6000", "Transmission Control Error." },
			{ "6001", "Client ID '{0}' Transmission Control Error: {1}." },
			{ "6002", "Null value provided for parameter '{0}' in the specified Connection Start Time." },
			{ "6003", "No value provided for parameter '{0}' in the specified Connection Start Time." },
			{ "6004", "In the specified Connection Start Time, the '{0}' value is provided for parameter '{1}' at index {2}, but it must be the first and only element of the array: the supplied array is: {3}." },
			{ "6005", "In the specified Connection Start Time, a negative value ({0}) is provided for parameter '{1}' at index {2} in the array {3}; but all values must be positive." },
			{ "6006", "The Transmission Control component cannot return transmit state because it has not started or has been stopped."},
			{ "6009", "In the specified Connection Start Time, the value ({0}) provided for parameter '{1}' at index {2} in the array {3} is less than {4} so is too low." },
			{ "6010", "In the specified Connection Start Time, the value ({0}) provided for parameter '{1}' at index {2} in the array {3} is greater than {4} so is too high." },
			{ "6012", "Transmission Control must be started before calling this Method." },
			{ "6013", "Transmission Control must be stopped before calling this Method." },
			{ "6016", "Transmission Control must not be started before calling this Method." },
			{ "6017", "The high and low priority water-marks are equal (value {0}), but they should be different unless both are zero." },
			{ "6018", "The high and low volume water-marks are equal (value {0}), but they should be different unless both are zero." },
			{ "6019", "The low priority water-mark (value {0}) is greater than the high (value {1})." },
			{ "6020", "The low volume water-mark (value {0}) is greater than the high (value {1})." },
			{ "6021", "Transmission Control received this exception '{0}', whilst scheduling timer* '{1}'." },
			{ "6030", "Client '{0}': stopping after fatal transmission control error." },
			{ "6031", "Client ID '{0}' connecting." },
			{ "6032", "Client ID '{0}' disconnecting." },
			{ "6033", "Client ID '{0}' stopping out-bound flows." },
			{ "6034", "Client ID '{0}' restarting out-bound flows." },
			{ "6035", "Client ID '{0}' updating disconnection retry parameters." },
			{ "6036", "Client '{0}': setting transmission control policy '{1}'." },
			{ "6037", "Client '{0}': started transmission control." },
			{ "6038", "Client '{0}': stopped transmission control." },
			{ "6039", "Client '{0}': reverting to current transmission control policy '{1}'." },
			{ "6040", "Client '{0}': setting flows connected, overriding current transmission control policy." },
			{ "6041", "Client '{0}': setting flows disconnected, overriding current transmission control policy." },
			{ "6042", "Client '{0}' is not authorized to create dynamic queues." },
			
			// 7xxx is for client queue messages
			{ "7000", "The queue for client '{0}' is full, waiting for '{1}' milliseconds before continue sending messages again. Increase the waiting time if needed." }		

					        
	};


	/**
	 * Private so that no instance can be created; the class has no instance state and only serves
	 * the static catalogue.
	 */
	private CommsMessageCatalogue() {
		super();
	}

	/**
	 * Returns the catalogue array itself, not a copy, so any change a caller makes to a row or
	 * entry would be seen by every later caller and every logger built from it. Callers must treat
	 * the result as read-only. The declared type is Object[][], but the runtime type is
	 * String[][], so a cast to String[][] is safe.
	 */
	public static Object[][] getContents() {
		// Returns the same array on every call; the catalogue is built once when the class is
		// initialised.
		return catalogue;
	}

}
