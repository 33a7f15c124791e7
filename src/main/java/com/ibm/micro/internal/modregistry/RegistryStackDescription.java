package com.ibm.micro.internal.modregistry;

import com.ibm.micro.modules.spi.ModuleFactory;
import com.ibm.micro.modules.spi.ModuleRegistry;
import com.ibm.micro.modules.spi.ModuleRegistryAccess;
import com.ibm.micro.registry.ProviderListener;
import com.ibm.mqttdirect.core.GenericStackDescription;
import com.ibm.mqttdirect.core.IAnchorCreator;
import com.ibm.mqttdirect.core.IBaseModule;
import com.ibm.mqttdirect.core.MqttDirectException;

/**
 * A class for starting module stacks using a registry.
 */
public abstract class RegistryStackDescription extends GenericStackDescription {
	
	/**
	 * Field initializers run only after the superclass constructor returns, so code reached from
	 * super(...) sees this field as null. That is why it is re-read below.
	 */
	private ModuleRegistryAccess registry = (ModuleRegistryAccess)ModuleRegistry.INSTANCE;

    public RegistryStackDescription(String stack) throws MqttDirectException {
        this(stack, true);
    }

    public RegistryStackDescription(String stack, boolean resolveModules) throws MqttDirectException {
    	super(stack, resolveModules);
    }
    
	/**
	 * Return a Listener, to be informed when the module becomes available on the
	 * MRM.
	 * 
	 * @return ProviderListener
	 */
    protected abstract ProviderListener getModuleListener(); 
    
	protected Object instantiateClass(Class theClass) throws IllegalAccessException, InstantiationException {
		ModuleFactory mf = this.registry.getModuleFactory(theClass.getName(), getModuleListener());
		if (mf != null) {
			return mf.getModule();
		}
		else {
			return super.instantiateClass(theClass);
		}
	}
	
	public void resolveModuleClasses() throws MqttDirectException
	  {
	    // try to find the class
	    String name;
    	// Sized by moduleNames but filled up to getStackSize().
    	moduleClasses = new Class[moduleNames.length];
    	// Covers a call made during superclass construction, before the field initializer has run.
    	if ( registry == null ) {
    		registry = (ModuleRegistryAccess)ModuleRegistry.INSTANCE;
    	}
    	name = getAnchorName();
	    try
	      {
	    	Class c = resolveModuleClass(name);
	        // unresolvedModule throws here, so a null class never reaches the type check.
	        if ( c == null)      	 
	          unresolvedModule(name); // class not found
	        else
	          {
	            if (!IAnchorCreator.class.isAssignableFrom(c))
	              {
	                // Code 201 is for an anchor that does not implement IAnchorCreator. Code 202
	                // is for a module that does not implement IBaseModule or cannot be resolved.
	                throw new MqttDirectException(201L, new Object[] {getStackName(), name});
	              }
	            else
	              anchorClass = c; // we have the anchor creator class
	          }
	        
	    	// For each module in the stack
	    	for ( int j=0; j<this.getStackSize(); j++ )	    		        	
	          {
	            name = getModName(j);
	            c = resolveModuleClass(name);	            
	            if ( c == null ) 
	              unresolvedModule(name); // class not found
	            else
	              {
	                if (!IBaseModule.class.isAssignableFrom(c))
	                  {
	                	 throw new MqttDirectException(202L, new Object[] {getStackName(), name});
	                  }
	                else
	                  moduleClasses[j] = c; // we have a module class
	              }
	          }
	      }
	    catch ( ClassNotFoundException e )
	      {
	          throw new MqttDirectException(203L, new Object[] {getStackName(), name}, e);
	      }
	  }

	/*
	 * Resolve a module name to a class.
	 */
	protected Class resolveModuleClass(String className) throws ClassNotFoundException{
		ModuleFactory mf = registry.getModuleFactory(className, getModuleListener());
		if (mf != null) {
			// A module instance is obtained from the factory just to learn its class.
			return mf.getModule().getClass();
		}
		else {
			try {
				return super.resolveModuleClass(className);
			}
			catch (ClassNotFoundException cnfe) {
				// If resolution fails we need to register a module
				// listener incase the module is added to the MRM later.
				registry.addModuleFactoryListener(className, getModuleListener());
				// The listener is registered before rethrowing, so the module can be picked up if
				// it appears in the registry later.
				throw cnfe;
			}
		}
	}
	
	protected void unresolvedModule(String name) throws MqttDirectException {
    	throw new MqttDirectException(202L, new Object[] {getStackName(), name});
	}
	
	public void removed() {
		// Remove the anchor
    	String name = getAnchorName();
    	// Removes the listeners that resolveModuleClass may have added for the anchor and for each
    	// module.
    	registry.removeModuleFactoryListener(name, getModuleListener());
		// And look for each module in the stack
    	for ( int j=0; j<this.getStackSize(); j++ )	    		        	
          {
            name = getModName(j);
            registry.removeModuleFactoryListener(name, getModuleListener());
          }
	}

}
