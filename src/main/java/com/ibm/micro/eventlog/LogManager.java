package com.ibm.micro.eventlog;

import com.ibm.micro.eventlog.common.MessageFormat;
import com.ibm.micro.registry.Provider;
import com.ibm.micro.registry.ProviderListener;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Process-wide singleton that picks the log destination and listens for LogDestination providers
 * being registered or unregistered.
 */
public class LogManager implements ProviderListener
{

	private static final String CLASS_NAME = LogManager.class.getName();

	/**
	 * Default message catalog name
	 */
	public static final String MSG_CATALOG = "com.ibm.micro.eventlog.logmsgs";

	/**
	 * Default log component resource Id.
	 */
	public static final String RESOURCE_NAME = "EventLog";

	/**
	 * Public and static; set by setPreferredDestination and not cleared by close.
	 */
	public static String preferredDestination = null;

	/**
	 * Singleton instance
	 */
	private static LogManager singleton = null;

	/**
	 * After close, the next getInstance builds a new instance, which reloads the default catalog
	 * and replaces the shared severity strings.
	 */
	public static void close()
	{
		if (singleton != null)
		{
			// clear the references
			singleton.currentDestination = null;
			singleton.defaultConsoleDestination = null;
			singleton.logRegistry = null;
			singleton = null;
		}
	}

	/**
	 * Returns the singleton instance, creating it on first use.
	 * 
	 * @return LogManager instance
	 */
	public static LogManager getInstance()
	{
		if (singleton == null)
		{
			singleton = new LogManager();
		}

		return singleton;
	}

	/**
	 * The current log destination for this log manager to write messages
	 */
	private LogDestination currentDestination = null;

	/**
	 * Identity of the default console destination for the JVM
	 */
	private LogDestination defaultConsoleDestination = null;

	/**
	 * Configured log destinations
	 */
	private LogRegistry logRegistry = null;

	/**
	 * Default Log message Catalog name
	 */
	private String defaultLogCatalogId = null;
	/**
	 * Default message ResourceBundle
	 */
	private ResourceBundle defaultMessageCatalog = null;

	/**
	 * getBundle and getString throw MissingResourceException if the default catalog or its key "0"
	 * is missing, so getInstance then fails.
	 */
	private LogManager()
	{

		// Create default console destination as a fallback if nothing else works
		defaultConsoleDestination = new ConsoleDestination();

		logRegistry = new LogRegistry();

		// Load the default message catalog and read its catalog name
		defaultMessageCatalog = ResourceBundle.getBundle(MSG_CATALOG);
		defaultLogCatalogId = defaultMessageCatalog.getString("0");

		// Set the severity strings from the resource bundle
		String[] severityStrings = new String[5];
		// Array of 5 indexed by the severity constants 1 to 4, so index 0 stays null. Each entry
		// is looked up by its digit, e.g. key "1" for LOG_ERROR; a missing key leaves the text
		// "1".
		severityStrings[MessageFormat.LOG_ERROR] = getTemplate(defaultMessageCatalog, String
				.valueOf(MessageFormat.LOG_ERROR));
		severityStrings[MessageFormat.LOG_WARNING] = getTemplate(defaultMessageCatalog, String
				.valueOf(MessageFormat.LOG_WARNING));
		severityStrings[MessageFormat.LOG_INFO] = getTemplate(defaultMessageCatalog, String
				.valueOf(MessageFormat.LOG_INFO));
		severityStrings[MessageFormat.LOG_DEBUG] = getTemplate(defaultMessageCatalog, String
				.valueOf(MessageFormat.LOG_DEBUG));

		// This replaces the shared table used by getMessageSeverityString for every caller.
		MessageFormat.setMessageSeverityStrings(severityStrings);
	}

	public String formatMessagePlain(ResourceBundle messageCatalog, String msg, Object[] inserts)
	{

		// A missing key is formatted as if the key itself were the template.
		return MessageFormat.formatMessagePlain(getTemplate(messageCatalog, msg), inserts);
	}

	/**
	 * Format a message using the supplied message catalog
	 * 
	 * @param messageCatalog
	 * @param catalogIdentifier
	 * @param msg
	 * @param resourceName
	 * @param severity
	 * @param inserts
	 * @return String - formatted log message
	 */
	public String formatMessageForLogTrace(ResourceBundle messageCatalog, String catalogIdentifier,
			String msg, String resourceName, int severity, Object[] inserts)
	{
		// The result is the catalog identifier, key, bracketed resource name and translated text.
		return MessageFormat.formatMessageForLogTrace(catalogIdentifier, msg, resourceName,
				getTemplate(messageCatalog, msg), inserts);
	}

	/**
	 * @return - String identifier for the default LogManager catalog name
	 */
	public String getDefaultLogCatalogId()
	{
		return defaultLogCatalogId;
	}

	/**
	 * @return - the ResourceBundle instance
	 */
	public ResourceBundle getDefaultMessageCatalog()
	{
		return defaultMessageCatalog;
	}

	/**
	 * Fetch a message string from a catalog
	 * 
	 * @param msgCatalog
	 * @param key
	 * @return String - the template from the catalog. Key is returned if the key not
	 *         found.
	 */
	private String getTemplate(ResourceBundle msgCatalog, String key)
	{
		// Never returns null for a non-null key: a null catalog or missing entry both yield the
		// key.
		String template;

		if (msgCatalog != null) {
			try
			{
				template = msgCatalog.getString(key);

			} catch (MissingResourceException noCatalogEntry)
			{
				// Fall back on key for text of the message
				template = key;
			}
		} else {
			// Since we don't have a catalog just fall back on the key as the text of
			// the message
			template = key;
		}

		return template;
	}

	/**
	 * @return - String, the Id of the message catalog for trace and log messages
	 */
	public String getLogCatalogId()
	{
		return defaultLogCatalogId;

	}

	/**
	 * @return LogDestination, the current destination for log messages
	 */
	private LogDestination getLogDestination()
	{
		if (currentDestination == null) {
			// Console output is used until a destination registers, and again after the current
			// one unregisters.
			return defaultConsoleDestination;
		} else
			return currentDestination;
	}

	/**
	 * @return LogRegistry instance
	 */
	public LogRegistry getLogRegistry()
	{
		return logRegistry;
	}

	/**
	 * Internal working method for logging messages. This method does not use a tracer.
	 * 
	 * @param messageCatalog
	 *            ResourceBundle
	 * @param catalogIdentifier
	 *            catalog identifier string
	 * @param resourceName
	 *            Id of the resource subcomponent
	 * @param severity
	 * @param sourceClass -
	 *            class causing the log message
	 * @param sourceMethod -
	 *            method causing the log message
	 * @param msg -
	 *            base message for the log message
	 * @param inserts
	 *            Object array of message text inserts
	 * @param exception
	 */
	public void log(ResourceBundle messageCatalog, String catalogIdentifier, String resourceName,
			int severity, String sourceClass, String sourceMethod, String msg, Object[] inserts,
			Throwable exception)
	{

		String formattedMsg = formatMessageForLogTrace(messageCatalog, catalogIdentifier, msg,
				resourceName, severity, inserts);

		if (formattedMsg != null) {

			// The exception decides which logMessage overload is used; both stamp the current
			// time.
			if (null == exception)
			{
				getLogDestination().logMessage(severity, formattedMsg,
						System.currentTimeMillis());
			} else
			{
				getLogDestination().logMessage(severity, formattedMsg, exception,
						System.currentTimeMillis());
			}
		} else {
			logMissingCatalogMsg(catalogIdentifier, sourceClass, sourceMethod, msg);
		}
	}

	/**
	 * Generate an untranslated log message
	 * 
	 * @param msg
	 * @param severity
	 *            for the message
	 */
	public void log(String msg, int severity)
	{
		// The text is logged as given, with no catalog lookup or identifier prefix.
		getLogDestination().logMessage(severity, msg, System.currentTimeMillis());
	}

	/**
	 * Log a missing message catalog entry
	 * 
	 * @param catalogIdentifier
	 * 
	 * @param sourceClass
	 * @param sourceMeth
	 * @param msg
	 *            the message key that could not be formatted
	 */
	private void logMissingCatalogMsg(String catalogIdentifier, String sourceClass,
			String sourceMeth, String msg)
	{

		// Log the missing resource message
		log(getDefaultMessageCatalog(), getDefaultLogCatalogId(), RESOURCE_NAME,
				MessageFormat.LOG_ERROR, sourceClass, sourceMeth, "1002", new Object[]{
						catalogIdentifier, msg}, null);

	}

	/**
	 * Respond to the registration of a new LogDestination resource.
	 */
	public void serviceRegistered(Provider service)
	{
		// Use the new destination only if there is no current one
		if (currentDestination == null) {
			// The first registered destination wins; later ones are ignored while it is current.
			// Every provider passed here must be a LogDestination or the cast fails.
			currentDestination = (LogDestination) service;
		}
	} // serviceRegistered

	/**
	 * Respond to an unregistration of a LogDestination resource
	 */
	public void serviceUnregistered(Provider service)
	{

		// Compared by identity, so unregistering any other destination has no effect. Destinations
		// ignored earlier are not promoted; logging falls back to the console.
		if ((LogDestination) service == currentDestination) {
			currentDestination = null;
		} // current LogDestination unregistered
	} // serviceUnregistered

	/**
	 * Listen for changes to the preferred destination(s) in order to redirect the
	 * messages.
	 * 
	 * @param aDestinationString
	 */
	public void setPreferredDestination(String aDestinationString)
	{
		// A null argument is ignored and the previous preference is kept.
		if (aDestinationString != null) {
			preferredDestination = aDestinationString;

			// Add this LogManager as a provider listener
			try
			{
				// If adding the listener fails, warning "1005" is logged with the destination
				// name, and the new preference is still kept.
				logRegistry.addDestinationListener(preferredDestination, this);
			} catch (Exception ex)
			{
				log(getDefaultMessageCatalog(), getDefaultLogCatalogId(), RESOURCE_NAME,
						MessageFormat.LOG_WARNING, CLASS_NAME, "setPreferredDestination", "1005",
						new Object[]{preferredDestination}, ex);
			}
		} // if preferred destination non-null

	} // setPreferredDestination

} // class LogManager
