package com.ibm.micro.eventlog.common;

/**
 * Helper class for common message formatting methods  
 */
public class MessageFormat {
	
	/**
	 * Severity for log messages
	 */
	public static final int LOG_ERROR = 1;
    /**
     * Warning message severity for log and trace
     */
    public static final int LOG_WARNING = 2;

    /**
     * Informational message severity for log and trace
     */
    public static final int LOG_INFO = 3;

    /**
     * Debug, finest message severity for log and trace
     */
    public static final int LOG_DEBUG = 4;
    
    /**
     * Indexed by severity 1 to 4. It stays null until setMessageSeverityStrings is called, which
     * LogManager does when it is constructed.
     */
    private static String[] MSG_SEVERITY_STRINGS = null;
    
    /**
     * Private constructor so this helper class is not instantiated by mistake 
     */
    private MessageFormat() {

    }
    
    public static void setMessageSeverityStrings(String[] strings) {
		// The caller's array is kept by reference, so later changes to it are visible here.
		MSG_SEVERITY_STRINGS = strings;
	}
	
	public static String getMessageSeverityString(int severity) {
		// Severity must be a valid index into the array; LogManager supplies 5 entries with index
		// 0 null.
		return MSG_SEVERITY_STRINGS[severity];
	}
	
	/**
	 * Format the full log or trace message. This includes log identifier strings.
	 *  
	 * @param catalogIdentifier
	 * @param msgKey
	 * @param resourceName
	 * @param template
	 * @param inserts
	 * @return String
	 */
	public static String formatMessageForLogTrace(String catalogIdentifier, String msgKey, 
			String resourceName, String template, Object[] inserts) {
		String translatedString = formatMessagePlain(template, inserts);
		StringBuffer buffer = new StringBuffer();

		// E.g. catalog "ABC", key "1002", resource "EventLog" and text "x" give "ABC1002
		// [EventLog] x".
		buffer.append(catalogIdentifier);
		buffer.append(msgKey);
		buffer.append(" [");
		buffer.append(resourceName);
		buffer.append("] ");

		buffer.append(translatedString);
		return buffer.toString();
	}
	
    /**
     * Replaces occurrences of <b>"{n}"</b> in a template string with
     * the corresponding elements from arguments. <b>"{"</b> characters can be
     * placed in the output by specifying <b>"\{ "</b>.
     *
     * @param template String containing <b>"{"</b> format strings
     * @param inserts Object array containing parameters for <b>"{"</b> format strings
     * @return a formatted version of <b>template</b>
     */
    public static String formatMessagePlain(String template, Object[] inserts) {

    	// With null inserts the template is returned untouched, including any "{n}" and "\{"
    	// sequences.
    	if (inserts == null)
    		return template;
    	
        StringBuffer answer = new StringBuffer();

        // Convert the arguments to strings.
        String[] argStrings = new String[inserts.length];
        for (int i = 0; i < inserts.length ; i++) {
            // A null insert appears as "<null>" in the output.
            if (inserts[i] == null)
                argStrings[i] = "<null>";
            else
                argStrings[i] = inserts[i].toString();
        }
        
        if (template == null) {
            if (inserts != null) {
                // If no template is provided then simply append
                // all the arguments.
                for (int i=0;i<argStrings.length;i++) {
                    // With no template, each insert is followed by a space, e.g. {"a", 2} gives "a
                    // 2 ".
                    answer.append(argStrings[i]);
                    answer.append(' ');
                }
                return answer.toString();
            }
            else {
                return null;
            }
        }

        int lastI = 0;
        for (int i = template.indexOf('{', 0); i >= 0; i = template.indexOf('{',lastI)) {

            // A backslash before '{' is dropped and the '{' copied literally, e.g. "a\{0}" gives
            // "a{0}".
            if (i!=0 && template.charAt(i-1) == '\\') {
                // Append everything up to but not including the '\'
                if (i!=1) answer.append(template.substring(lastI,i-1));
                // Emit the literal '{' and skip past it
                answer.append('{');
                lastI = i + 1;
                continue;
            }

            // if there isn't room for a complete argument type then we are done.
            if (i > template.length() - 3) {
                // Fewer than three characters remain from '{', so no "{n}" can fit; the rest is
                // copied and the next search finds nothing.
                answer.append(template.substring(lastI, template.length()));
                lastI = template.length();
                continue;
            }

            // Only one decimal digit is read, so placeholders run from {0} to {9}; "{10}" is
            // copied literally because '0' follows the '1' instead of '}'.
            int argnum = java.lang.Character.digit(template.charAt(i+1),10);
            if (argnum < 0 || template.charAt(i+2) != '}') {
                // don't know what that was so just skip over
                // the opening bracket
                answer.append(template.substring(lastI, i+1));
                lastI = i+1;
                continue;
            }

            answer.append(template.substring(lastI, i));

            // An index beyond the inserts, e.g. "{2}" with two inserts, gives "<missing
            // argument>".
            if (argnum >= argStrings.length)
                answer.append("<missing argument>");
            else
                answer.append(argStrings[argnum]);

            // Skip the three characters of "{n}".
            lastI = i+3;
        }

        // Copy any text after the last placeholder.
        if (lastI < template.length())
            answer.append(template.substring(lastI, template.length()));

        return answer.toString();

    } // formatMessagePlain
		
}
