package com.ibm.mqttdirect.core.utils;

import java.util.NoSuchElementException;

/**
 * Simple replacement for java.util.StringTokenizer.
 */
public class SimpleTokenizer {
	
	private String str;
	int delim;
	int position;
	int maxPos;
	
	/**
	 * A null source throws NullPointerException from length().
	 */
	public SimpleTokenizer(String source, int delimiter) {
		str=source;
		delim=delimiter;
		position=0;
		maxPos=str.length();
	}
	
	/*
	 * Return number of tokens, which is number of separators + 1
	 * (a separator at the last index is not counted), as nextToken returns them
	 */
	
	public int countTokens() {
		int tokens=1;
		int idx = str.indexOf(delim); // A delimiter at index 0 starts an empty first token
		
		while (idx>=0 && idx<maxPos-1) {   
			tokens++;
			idx = str.indexOf(delim,idx+1);
		}
		
		return tokens;
	}

	/*
	 * Return first string up to first occurrence of 'delim'
	 * (leading/trailing spaces are significant).
	 * 
	 * e.g. with delim = '/' : return "" for "/", ""+"" for "//",
	 * "abc" for "abc/", ""+"abc" for "/abc", "abc"+"def" for "abc/def",
	 * ""+""+"abc" for "//abc".
	 */
	public String nextToken() {
		if (position>=maxPos) throw new NoSuchElementException();
		int i,j;
		
		// A delimiter at the current position yields an empty token and consumes only that
		// delimiter.
		if (str.charAt(position)==delim) {
			position++;
			return "";
		}
		
		/* The character at position is not a delimiter, so start looking
		 * from the next index; if no delimiter is found, the token is
		 * the rest of the string.
		 */
		i = position; 
		j = str.indexOf(delim, i+1);
	
		// indexOf returns -1 when no delimiter follows, and the token then runs to the end.
		if (j < i)
			j = maxPos;
		
		// Skips the delimiter. A trailing delimiter leaves position at maxPos, so no empty final
		// token follows.
		position = j+1;
		return str.substring(i, j);
	}
	
	public boolean hasMoreTokens() {
		return (position<maxPos);
	}
}
