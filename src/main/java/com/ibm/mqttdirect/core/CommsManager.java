/*
 * Creates the component log that a comms object writes to, choosing its implementation class by
 * reflection at run time. initLog looks up a J2SE-specific log class, falls back to a generic
 * factory log class, creates an instance and tags it with the given resource name. getLog and
 * setLog give subclasses and callers access to the log that was chosen or injected.
 */
package com.ibm.mqttdirect.core;

import com.ibm.micro.eventlog.common.IComponentLog;

public class CommsManager {
    
    public static final String LOGNAME         = "FMBD";
    public static final String J2SECATALOGCLASS     = "com.ibm.mqttdirect.core.factory.j2se.CommsComponentLog";
    public static final String MIDPCATALOGCLASS     = "com.ibm.mqttdirect.core.factory.midp.CommsComponentLog";
    
    protected IComponentLog log = null;
    
    /**
     * If the lookup or creation fails, the exception propagates before the assignment, so any log
     * set earlier stays in place.
     */
    protected void initLog(String logName) throws MqttDirectException{
        log = getLog(logName);
    }
    
    public IComponentLog getLog(){
        return log;
    }
    
    protected void setLog(IComponentLog log){
        this.log = log;
    }
    
    /**
     * Both lookups go through Class.forName, so the result depends on which classes are on the
     * classpath, not on the platform that is actually running.
     */
    private IComponentLog getLog(String resourceName) throws MqttDirectException {
        
        IComponentLog theLog = null;        
        
        // Now obtain the log from the catalog. This implementation will first look for
        // the catalog implementation that is used on the j2se runtimes. If it is not 
        // present it will look for the generic catalog implementation in the factory
        // package.
        
        Class logClass = null;
        Throwable logNotFoundCaughtException = null;
        
        try {
            logClass = Class.forName(J2SECATALOGCLASS);
        } catch (NoClassDefFoundError ncdfe) {
            logNotFoundCaughtException = ncdfe;
        } catch (ClassNotFoundException cnfe) {
            logNotFoundCaughtException = cnfe;
        }

        // The fallback runs only if the first lookup failed. NoClassDefFoundError is treated the
        // same as ClassNotFoundException, so a class that exists but whose dependencies are
        // missing also counts as absent.
        if (logNotFoundCaughtException != null) {
            Throwable caughtException = null;
            try {
                logClass = Class.forName("com.ibm.mqttdirect.core.factory.CommsComponentLog");
            } catch (NoClassDefFoundError ncdfe) {
                caughtException = ncdfe;
            } catch (ClassNotFoundException cnfe) {
                caughtException = cnfe;
            }
            if (caughtException != null) {
                throw new MqttDirectException("Error locating the CommsSubsystem log for '" + resourceName + "' ", caughtException);
            }
        }
        // Only one of the two lookups can reach here with logClass set. Everything else has
        // already thrown.
        try {
            // Any exception here is wrapped, whether from newInstance (no public no-argument
            // constructor), from the cast (the class does not implement IComponentLog) or from
            // setResourceName.
            theLog = (IComponentLog) logClass.newInstance();
            theLog.setResourceName(resourceName);
            
            return theLog;
        } catch (Exception e) {
            throw new MqttDirectException("Error instantiating the MQTT Client log for '" +
                    resourceName + "'", e);
        }
    }
}
