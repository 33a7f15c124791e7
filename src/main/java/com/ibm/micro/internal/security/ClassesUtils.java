package com.ibm.micro.internal.security;

public class ClassesUtils {
	
	/**
	 * Check if the required classes can be loaded in the VM
	 * 
	 * @param requiredclasses
	 * @return boolean
	 */
	public static boolean isSupportedOnJVM(String [] requiredclasses) throws LinkageError, ExceptionInInitializerError{
		String requiredClassname;
		for(int i = 0; i < requiredclasses.length; i++){
			requiredClassname = requiredclasses[i];
			//try and load the class
			try{
				// forName also initializes the class, so initializer failures propagate instead of
				// returning false. An empty array returns true.
				Class.forName(requiredClassname);
			}catch(ClassNotFoundException callerror){
				//if the class can't be loaded it's obvious that this feature is not supported.
				return false;
			}
		}
		return true;
	}	
}
