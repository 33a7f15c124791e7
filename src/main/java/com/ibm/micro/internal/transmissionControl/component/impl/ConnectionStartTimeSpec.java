package com.ibm.micro.internal.transmissionControl.component.impl;

import com.ibm.micro.internal.transmissionControl.Constants;
import com.ibm.micro.internal.transmissionControl.TransmissionControlException;
import com.ibm.micro.internal.transmissionControl.exceptions.ConnectionStartTimeParameterAllNotFirstException;
import com.ibm.micro.internal.transmissionControl.exceptions.ConnectionStartTimeParameterAllNotOnlyException;
import com.ibm.micro.internal.transmissionControl.exceptions.ConnectionStartTimeParameterEmptyException;
import com.ibm.micro.internal.transmissionControl.exceptions.ConnectionStartTimeParameterNegativeException;
import com.ibm.micro.internal.transmissionControl.exceptions.ConnectionStartTimeParameterNullException;
import com.ibm.micro.internal.transmissionControl.exceptions.ConnectionStartTimeParameterTooHighException;
import com.ibm.micro.internal.transmissionControl.exceptions.ConnectionStartTimeParameterTooLowException;

/**
 * Connection start times
 * A tuple of (days, hours, minutes)
 * 
 * Each component of this tuple is an array of integers; a single -1 means all values.
 */  
public class ConnectionStartTimeSpec {
    
    // The values a day may take, ranging from 1..7 for ALL_DAYS
    private static int[] ALL_DAYS = { 1, 2, 3, 4, 5, 6, 7 };
    
    // The range of values an hour may take, ranging from 0..23 for ALL_HOURS: applying to use of -1 in the startHours array
    private static int[] ALL_HOURS = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23};
    
    // The range of values a minute may take, ranging from 0..59 for ALL_MINUTES: applying to use of -1 in the startMinutes array
    private static int[] ALL_MINUTES = {0, 1, 2, 3, 4,  5,  6,  7,  8,  9,  10, 11, 12, 13, 14,  15,
                                        16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29,  30,
                                        31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44,  45,
                                        46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59};
    
    /**
     * These bounds are inclusive and match the first and last entries of ALL_DAYS, ALL_HOURS and
     * ALL_MINUTES.
     */
    private static int MIN_DAY = 1;
    private static int MAX_DAY = 7;
    private static int MIN_HOUR = 0;
    private static int MAX_HOUR = 23;
    private static int MIN_MINUTE = 0;
    private static int MAX_MINUTE = 59;
    
    // start day of week (1..7 or -1) array policy - a single -1 indicates any day
    private int[] startDays;
    // start hour of the day (0..23 or -1) array policy - a single -1 indicates any hour
    private int[] startHours;
    // start minute of the hour (0..59 or -1) array policy - a single -1 indicates any minute
    private int[] startMinutes;
    
    /**
     * Constructor demands everything is plugged - it does not know about default stuff
     * @param startDays the start days
     * @param startHours the start hours
     * @param startMinutes the start minutes
     * @throws TransmissionControlException if any argument is invalid
     */
    public ConnectionStartTimeSpec (int startDays[], int[] startHours, int[] startMinutes) throws TransmissionControlException {
        // The arrays are kept as given, not copied, so a caller changing them after construction
        // bypasses checkArgs.
        this.startDays = startDays;
        this.startHours = startHours;
        this.startMinutes = startMinutes;
        // Validation runs on the assigned fields. A failure throws out of the constructor, so no
        // instance with bad arrays is returned.
        checkArgs();
    }
    
    /**
     * Validate the values that have been assigned or fail
     */
    private void checkArgs() throws TransmissionControlException {
        // Days are checked before hours and minutes, so only the first failing array is reported.
        // -1 is the "all" value for each.
        checkArray (startDays, "startDays", Constants.ALL_DAYS, "ALL_DAYS", MIN_DAY, MAX_DAY); 
        checkArray (startHours, "startHours", Constants.ALL_HOURS, "ALL_HOURS", MIN_HOUR, MAX_HOUR);
        checkArray (startMinutes, "startMinutes", Constants.ALL_MINUTES, "ALL_MINUTES", MIN_MINUTE, MAX_MINUTE);
    }
    
    /**
     * Check the array for negativity, smallness, bigness, and the "all" value not being the only value
     * @throws TransmissionControlException if anything is wrong
     */
    private void checkArray (int[] anArray, String anArrayName, int aNullValue, String aNullName, int aLowValue, int aHighValue) throws TransmissionControlException {
        // null array not allowed
        if (null == anArray) {
            throw new ConnectionStartTimeParameterNullException(anArrayName);
        }
        // Empty array not allowed
        if (0 == anArray.length) {
            throw new ConnectionStartTimeParameterEmptyException(anArrayName);
        } 
        // with more than one value, the "all" value may appear neither first nor anywhere else
        if (anArray.length > 1) {
            // A leading -1 in a longer array, e.g. {-1,3}, fails as "all not only".
            if (aNullValue == anArray[0]) {
                // The array contents are formatted only on failure, to be carried in the exception
                // message.
                StringBuffer theContents = new StringBuffer();
                appendNamedArray (theContents, anArray, anArrayName);
                throw new ConnectionStartTimeParameterAllNotOnlyException (aNullName, anArrayName, theContents.toString());
            }
            // Index 0 was handled above, so the scan starts at 1. For example {2,-1} fails as "all
            // not first" at index 1.
            for (int i = 1; i < anArray.length; i++) {
                if (aNullValue == anArray[i]) {
                    StringBuffer theContents = new StringBuffer();
                    appendNamedArray (theContents, anArray, anArrayName);
                    throw new ConnectionStartTimeParameterAllNotFirstException (aNullName, anArrayName, i, theContents.toString());
                }
            }
        }
        // every value other than the "all" value must be non-negative and within range
        for (int i = 0; i < anArray.length; i++) {
            // By this point -1 can only be a sole element, so any other negative, e.g. -2, is
            // reported as negative before the range checks.
            if (anArray[i] != aNullValue && anArray[i] < 0) {
                StringBuffer theContents = new StringBuffer();
                appendNamedArray (theContents, anArray, anArrayName);
                throw new ConnectionStartTimeParameterNegativeException (anArray[i], anArrayName, i, theContents.toString());
            }
            // This catches non-negative values below the minimum. Only days can hit it: {0} fails
            // here because MIN_DAY is 1.
            if (anArray[i] != aNullValue && anArray[i] < aLowValue) {
                StringBuffer theContents = new StringBuffer();
                appendNamedArray (theContents, anArray, anArrayName);
                throw new ConnectionStartTimeParameterTooLowException (anArray[i], anArrayName, i, theContents.toString(), aLowValue);
            }
            // For example an hour of 24 or a minute of 60 fails here.
            if (anArray[i] != aNullValue && anArray[i] > aHighValue) {
                StringBuffer theContents = new StringBuffer();
                appendNamedArray (theContents, anArray, anArrayName);
                throw new ConnectionStartTimeParameterTooHighException (anArray[i], anArrayName, i, theContents.toString(), aHighValue);
            }
        }
    }
    
    /**
     * Get the array of days of the week on which connection is permitted to be established
     * @return startDays days of the week as integers.
     * 
     * If the internal state is the "all" value, this method will return the full week, 1 through to 7. 
     */
    public int[] getStartDays() {
        // Validation leaves -1 only as the sole element, so checking index 0 is enough. When it
        // matches, the shared static ALL_DAYS is returned, and callers must not modify it.
        return (Constants.ALL_DAYS == startDays[0]) ? ALL_DAYS : startDays;
    }

    /**
     * Get the array of hours of the day that connection is permitted to be established
     * @return startHours The hours for each day when connection is permitted as integers. 
     * 
     * If the internal state is the "all" value, this method will return the equivalent 
     * value--the full list listed in order 0 through to 23. 
     */
    public int[] getStartHours() {
        // Same rule as getStartDays: the "all" case hands out the shared ALL_HOURS table, which
        // callers must not modify.
        return (Constants.ALL_HOURS == startHours[0]) ? ALL_HOURS : startHours;
    }

    /**
     * Get the array of the offset in minutes into the hour that connection is permitted to be established
     * @return startMinutes The minutes past the hours for each hour when connection is permitted as integers.
     * 
     * If the internal state is the "all" value, this method will return the equivalent 
     * value--the full list listed in order 0 through to 59. 
     */
    public int[] getStartMinutes() {
        // Same rule as getStartDays: the "all" case hands out the shared ALL_MINUTES table, which
        // callers must not modify.
        return (Constants.ALL_MINUTES == startMinutes[0]) ? ALL_MINUTES : startMinutes;
    }
    
    /**
     * Transform to String
     * 
     * @return a String describing this object internal state
     */
    public String toString() {
        StringBuffer theContents = new StringBuffer();
        // A spec of {-1}, {9}, {0,30} prints as "{days=ALL, hour=9, minutes=[0,30]}".
        theContents.append ("{");                                                 // begin ConnectionStartTimeSpec output
        appendStartTimeArray(theContents, startDays, Constants.ALL_DAYS, "day", "days");
        theContents.append(", ");                                                 
        appendStartTimeArray(theContents, startHours, Constants.ALL_HOURS, "hour", "hours");
        theContents.append(", ");
        appendStartTimeArray(theContents, startMinutes, Constants.ALL_MINUTES, "minute", "minutes");
        theContents.append("}");                                                  // end ConnectionStartTimeSpec output
        return theContents.toString();
    }
    
    /**
     * Transform the start time array into String format, following the convention:
     * "singular=item", "plural=[item,item,item]" or "plural=ALL" when all values are specified
     * 
     * @param theContents the string buffer receiving the output
     * @param anArray the array to print
     * @param anAllValue the value of 0th element that indicates that every value is being specified
     * @param aName (singular)
     * @param aNamesName (plural)
     */
    private void appendStartTimeArray (StringBuffer theContents, int[] anArray, int anAllValue, String aName, String aNamesName) {
        // This relies on the array being non-empty, which the constructor guarantees. -1 gives
        // "days=ALL" and a single value gives "day=3".
        if (anAllValue == anArray[0]) {                                           // 0th element holds the 'all' value
            theContents.append (aNamesName);
            theContents.append("=ALL");
        } else if (1 == anArray.length) {                                         // singleton
            theContents.append(aName);
            theContents.append("=");
            theContents.append(anArray[0]);
        } else {                                                                  // list of values
            // Two or more values are printed with the plural name, e.g. "hours=[8,17]".
            appendNamedArray (theContents, anArray, aNamesName);
        }
    }
    
    /**
     * Append an indexed array using named and delimited variant of the [] notation
     * @param theContents the buffer receiving the output
     * @param anArray the array to append
     * @param aNamesName the name to name the array with
     */
    private void appendNamedArray (StringBuffer theContents, int[] anArray, String aNamesName) {
        theContents.append(aNamesName);
        theContents.append("=[");
        for (int i = 0; i < anArray.length; i++) {
            // A comma goes before every element but the first, so there is no trailing separator.
            if (i > 0) {                                                          // separate values
                theContents.append(",");
            }
            theContents.append(anArray[i]);
        }
        theContents.append("]");
    }
    
}
