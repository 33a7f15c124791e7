/*
 * Keeps a password file of "name:digest" lines. Each public operation goes through handleRequest,
 * which reads the whole file into a Hashtable, applies one query or change, and rewrites the whole
 * file for changes. Query results are left in the usernames and user_exists fields, and getUsers
 * and userExists return them right after the request that set them. Adding a user when the file
 * does not exist creates the file. Digests are SHA1 over the user name bytes followed by the
 * password bytes, Base64-encoded.
 */
package com.ibm.micro.internal.security.authentication.utils;

import com.ibm.micro.eventlog.ComponentLog;
import com.ibm.micro.eventlog.common.IComponentLog;
import com.ibm.micro.internal.security.SimpleBase64Encoder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;

/**
 * Performs the password management tasks of adding, removing and
 * changing the password for
 * a user as well as listing the users and checking whether a user
 * exists in the Default Password File.
 *
 */

public class DefaultPasswordManagement {

	 private static final String CLASS_NAME =  "com.ibm.micro.internal.security.authentication.utils.DefaultPasswordManagement";
	 private static final int ADD_USER = 1;
	 private static final int REMOVE_USER = 2;
     private static final int CHANGE_PASSWORD = 3;
     private static final int GET_USERS = 4;
     private static final int USER_EXISTS = 5;
     
     private String file = null;
     private String[] usernames = null;
     
     private boolean user_exists = false;
     
     private boolean migration = false;
     
     private IComponentLog logger = null;
     
     private static final String MSG_CAT_NAME = "com.ibm.micro.eventlog.logmsgs";
     
     /**
      * Sets up the logger first, because the public constructor needs it to format its error
      * message before any other field is set.
      */
     private DefaultPasswordManagement(){
    	 ResourceBundle messageCatalog = ResourceBundle.getBundle(MSG_CAT_NAME);
         logger = new ComponentLog(messageCatalog, "security");
     }
     
     public DefaultPasswordManagement(String brokerName, boolean brokerExists, String passwordFile, boolean migration) throws PasswordManagementException{
    	 this();
    	 if (!brokerExists){
    		// This check happens before the file path is stored, so a missing broker fails with
    		// message 5000. The first nine characters of the formatted text are cut off before it
    		// becomes the exception message.
    		throw new PasswordManagementException(logger.formatMessage("5000", new Object[]{brokerName}).substring(9));
    	 }
    	 // The migration flag only silences the info messages logged when a user is added (5001
    	 // and 5003). Removing a user and changing a password still log.
    	 this.migration = migration;
    	 this.file = passwordFile;
     }
     
     public void addUser(String username, String password) throws PasswordManagementException { 
    	 handleRequest(ADD_USER, username, password);
     }
     
     public void removeUser(String username) throws PasswordManagementException {
    	 handleRequest(REMOVE_USER, username, null);
     }
     
     public void changePassword(String username, String password) throws PasswordManagementException {
    	 handleRequest(CHANGE_PASSWORD, username, password);
     }
     
     /**
      * The array comes from the field filled by handleRequest. Its order follows Hashtable key
      * enumeration, not the order of lines in the file.
      */
     public String[] getUsers() throws PasswordManagementException {
    	 handleRequest(GET_USERS, null, null);
    	 return usernames;
     }
     
     public boolean userExists(String username) throws PasswordManagementException {
    	 handleRequest(USER_EXISTS, username, null);
    	 return user_exists;
     }
     
     /**
      * A FileNotFoundException from reading is recovered only for ADD_USER on a file that does not
      * exist. Every other IOException or NoSuchAlgorithmException is wrapped in
      * PasswordManagementException.
      */
     private void handleRequest(int request, String user, String passwd) throws PasswordManagementException {
    	 final String METHOD_NAME = "handleRequest";
    	 
    	 Hashtable users = new Hashtable();
         Object[] inserts = {user, file}; 
    	 try{
        	 users = readFromFile(file);
        	 
        	 switch(request) {
        	 
        	 case ADD_USER :
        		 if (users.containsKey(user)) {
        			 throw new PasswordManagementException(logger.formatMessage("5002", inserts).substring(9));
        		 }
        		 else {
        			 // A null password throws NullPointerException at toCharArray, and this
        			 // exception is not wrapped.
        			 users.put(user, computeDigest(passwd.toCharArray(), user)); 
        			 // The file is rebuilt from the map alone, so comment lines and lines without
        			 // a ':' that readFromFile skipped are not written back.
        			 writeToFile(file, users);
        			 if (!migration)
        			    logger.info("5003", inserts); 
        		 }
        		 break;
        	 case REMOVE_USER : 
        		 if (!users.containsKey(user)) {
        			 throw new PasswordManagementException(logger.formatMessage("5004", inserts).substring(9));
        		 }
        		 else {
        			 users.remove(user);
        			 writeToFile(file, users);
        			 logger.info("5005", inserts);
        		 }
        		 break; 
        	 case CHANGE_PASSWORD :
        		 if (!users.containsKey(user)) {
        			 throw new PasswordManagementException(logger.formatMessage("5004", inserts).substring(9));
        		 }
        		 else {
        			 users.put(user, computeDigest(passwd.toCharArray(), user));
        			 writeToFile(file, users);
        			 logger.info("5006", inserts);
        		 }
        		 break; 
          	 case GET_USERS : 
       			 usernames = new String[users.size()];
       			 Enumeration enumUsers = users.keys();
       			 int i=0;
       			 while (enumUsers.hasMoreElements()) {
       				 usernames[i++] = (String)enumUsers.nextElement(); 
       			 }
       			 break;
          	 case USER_EXISTS :  
       			 user_exists = users.containsKey(user);
       			 break;
          	}
    	 }
    	 catch (FileNotFoundException e){
    		 // FileReader also throws FileNotFoundException for a path that exists but cannot be
    		 // opened, such as a directory. This existence check sends that case to the rethrow
    		 // instead of overwriting the path.
    		 if ((request == ADD_USER) && !(new File(file).exists())){
	    		 try{
		    		  if (!migration)
		    			  logger.info("5001", new Object[] {file});
		    		  // readFromFile threw before assigning, so users is still the empty table
		    		  // from the start of the method and the new file holds only this user.
		    		  users.put(user, computeDigest(passwd.toCharArray(), user)); 
					  writeToFile(file, users);
					  if (!migration)
						 logger.info("5003", inserts); 
					 }
					 catch (IOException ee){
						 throw new PasswordManagementException(ee.getLocalizedMessage(), ee);
					 }
					 catch (NoSuchAlgorithmException ee){
						 throw new PasswordManagementException(ee.getLocalizedMessage(), ee);
					 }
    		 }
    		 else {
    			 throw new PasswordManagementException(e.getLocalizedMessage(),e);
    		 }
    	 }
    	 
    	 catch (IOException e){
    		 throw new PasswordManagementException(e.getLocalizedMessage(),e);
    	 }
    	 catch (NoSuchAlgorithmException e){
    		 throw new PasswordManagementException(e.getLocalizedMessage(),e);
    	 }  	
     }
     
     private Hashtable readFromFile(String f) throws IOException {
    	 FileReader fileReader = null;
    	 Hashtable bindings = new Hashtable();
    	 
    	 try{
    		 
    	       fileReader = new FileReader(f);
       	       BufferedReader br = new BufferedReader(fileReader);
       	       
       	       String line = null;
	           while ((line = br.readLine()) != null) {
	               // comments, blank lines and lines without a user name separator hold no user
	               if (line.trim().startsWith("#") || line.indexOf(':') < 0) {
	                   continue;
	               }
	          
	               // Splitting at the last ':' lets a name contain ':', because the Base64 digest
	               // never does. For example "a:b:XYZ=" gives name "a:b" and digest "XYZ=". If a
	               // name appears on two lines, the later line wins.
	               int index = line.lastIndexOf(':');
	               String name = line.substring(0, index);
	               String digest = line.substring(index + 1);
 
	               bindings.put(name, digest);
	           }
    		 
    	 }
    	 catch(IOException ioe){
    		 throw ioe;
    	 }
    	 finally{
    		 if (fileReader != null)
    			 fileReader.close();
    	 }
    	 
    	 return bindings;
     }
     
     private void writeToFile(String f, Hashtable users) throws IOException {
    	 BufferedWriter outputStream = null;
    	 
    	 try {
    		 // FileWriter truncates the existing file. Lines use the platform default encoding and
    		 // the platform line separator.
    		 outputStream = new BufferedWriter(new FileWriter(f));
    		 Enumeration keys = users.keys();
    		 while (keys.hasMoreElements())
    		 {
    			 String element = (String)keys.nextElement();
    			 outputStream.write(element + ":" + (String)users.get(element));
    			 outputStream.newLine();
    		 }
    		 
    		 outputStream.flush();
    		    	 
    	 }
    	 catch (IOException ioe){
    		 throw ioe;
    	 }
    	 finally {
    		 if (outputStream != null)
    			 outputStream.close();
    	 }
     }
     
     private String computeDigest(char[] clearText, String uname) throws NoSuchAlgorithmException
     {
    	 final String DIGEST = "SHA1";
    	 
    	 MessageDigest hash = null;
    	 // getBytes uses the platform default charset, so digests of non-ASCII names or passwords
    	 // depend on that charset and must match the one used when the file was written.
    	 byte[] passwd = new String(clearText).getBytes();
    	 byte[] d = null;

    	 hash  = MessageDigest.getInstance(DIGEST);
    	 hash.update(uname.getBytes());
    	 hash.update(passwd);
    	 d = hash.digest();

    	 String hashed = SimpleBase64Encoder.encode(d);
    	 
    	 return hashed;
     }

}
