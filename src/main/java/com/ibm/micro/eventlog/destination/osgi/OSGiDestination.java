package com.ibm.micro.eventlog.destination.osgi;

import com.ibm.micro.eventlog.LogDestination;
import com.ibm.micro.eventlog.LogManager;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.log.LogService;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

/**
 * Implements a LogDestination to allow logging events to an OSGi service:
 * {@link LogService}
 */
public class OSGiDestination
    implements LogDestination, ServiceTrackerCustomizer {
	
    // mapping values
    public static final int LOG_ERROR   = 1;
    /**
     * These values equal the LogService constants LOG_ERROR to LOG_DEBUG, so the mapping below
     * leaves them unchanged.
     */
    public static final int LOG_WARNING = 2;
    public static final int LOG_INFO    = 3;
    public static final int LOG_DEBUG   = 4;

    BundleContext bundleContext = null;
    
    /**
     * provides access to an OSGi log service, which is currently 
     * started on the framework (and being tracked)
     */
    LogService logService = null;
    
	/**
	 * Constructor
	 * 
	 * @param aBundleContext the bundle context used to obtain the tracked log service
	 */
    public OSGiDestination(BundleContext aBundleContext)  {
      bundleContext = aBundleContext;
    } 
	
	/**
	 * Writes an Eventlog entry to the OSGi Logging Service
	 * @param severity
	 * @param msg
	 * @param timeInMillis
	 */
	public void logMessage(int severity, String msg, long timeInMillis) {
        //forward to OSGi Logging Service
   		logService.log(mapSeverity(severity), msg);
	}
	
	/**
	 * Writes an Eventlog entry to the OSGi Logging Service
	 */
	public void logMessage(int severity, String msg, Throwable exception, long timeInMillis) {
       //forward to OSGi Logging Service
  		logService.log(mapSeverity(severity), msg, exception);
	}
	
    /** 
	 * Return a human-readable name for this LogDestination.
	 * @return the name for this LogDestination
     */
	public String getName() {
		return this.getClass().getName();
	}
	
    /** 
	 * Return the type of this LogDestination.
	 * @return the type of this LogDestination
     */
	public String getType() {
		return LogDestination.TYPE;
	}
	
	/**
	 * Uses the new service as the active one if no service is active yet.
	 * @param aServiceReference reference to the service which is newly available
	 * @return the active service
	 */
	public Object addingService(ServiceReference aServiceReference) {
		LogService theService = (LogService)bundleContext.getService(aServiceReference);
		// Only the first available service becomes active; later ones are obtained but not used
		// for logging.
		if (null == this.logService) {
		  this.logService = theService;	 
      //register this destination when an OSGi LogService has been obtained
		  try {
        // Registration happens only after logService is set, because logMessage uses logService
        // without a null check.
        LogManager.getInstance().getLogRegistry().registerLogDestination(this);    
     } 
     catch (Exception exc) {
    	 //Log this exception with the OSGi Logging Service itself
       logService.log(LOG_ERROR, "The Event Log could not integrate with the OSGi Log Service", exc);  
     }
		}
		// Returns the newly obtained service, so each tracked reference carries its own service
		// and removing an unused one leaves the active service in place.
		return theService;
	}

	/**
	 * to be informed if the service has been modified
	 * @param aServiceReference reference to the modified service
	 * @param theService the modified service
	 */
	public void modifiedService(ServiceReference aServiceReference, Object theService) {
	}

	/**
	 * Called when a service is removed. Used to unregister the destination
	 * @param aServiceReference reference to the service being removed
	 * @param theService the service being removed
	 */
	public void removedService(ServiceReference aServiceReference, Object theService) {
	  //only do something if the service being removed is the OSGi LogService itself registered in OSGiDestination.addingService()
		if (theService == this.logService) {  
      //unregister this OSGiDestination when the OSGi LogService is being unregistered
		  try {
        LogManager.getInstance().getLogRegistry().unregisterLogDestination(this);    
      } 
		  catch (Exception exc) {
		  	//Log this exception with the OSGi Logging Service itself
		  	if (this.logService != null) {
          this.logService.log(LOG_WARNING, "The OSGi Log Service could not cleanly remove the Event Log", exc);
		  	}
      }
			// Cleared only after unregistering, so the warning above can still be logged through
			// the old service.
			this.logService = null;
		}
		bundleContext.ungetService(aServiceReference);
	}
	
	/**
	 * Maps a severity of an Eventlog Entry to the corresponding OSGi severity. 
	 * @param severity
	 * @return the corresponding OSGi severity
	 */
	public int mapSeverity(int severity) {
    // Any severity outside 1 to 4 is passed through unchanged, so 7 maps to 7.
    int theMappedOSGiSeverity = severity; //default is to use the non-OSGi severity directly as OSGi severity
    
    switch(severity)
    {
      case LOG_ERROR:   theMappedOSGiSeverity = LOG_ERROR;
        break;
      case LOG_WARNING: theMappedOSGiSeverity = LOG_WARNING;
        break;
      case LOG_INFO:    theMappedOSGiSeverity = LOG_INFO;
        break;
      case LOG_DEBUG:   theMappedOSGiSeverity = LOG_DEBUG;
        break;
    }
    return theMappedOSGiSeverity;
	}
}
