/*
 * Replaces every registered name in a text with its value. The TreeMap orders names longest first,
 * so a name that contains a shorter one is replaced before the shorter one can split it. put adds
 * or overwrites a pair, and getSubstitutedText applies all pairs in that order.
 */
package com.drarara.devtools.etl.engine;

import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

public class SubstitutionHelper {
	// make sure the longer variables get substituted first
	private class SubstitutionString implements Comparable<SubstitutionString> {
		private String name;

		public SubstitutionString(String pName) {
			super();
			this.name = pName;
		}

		/**
		 * Longer names sort first and equal lengths fall back to String order, so "ABC" precedes
		 * "AB", and "AB" precedes "AC".
		 */
		public int compareTo(SubstitutionString o) {
			if (name.length() > o.name.length()) {
				return -1;
			}
			if (name.length() < o.name.length()) {
				return 1;
			}
			return name.compareTo(o.name);
		}
		
		public boolean equals(Object o) {
			return name.equals(((SubstitutionString) o).name);
		}
		
		public int hashCode() {
			return name.hashCode();
		}
	}
	private SortedMap<SubstitutionString,String> mValueMap = new TreeMap<SubstitutionString,String>();
	
	public void put(String pName, String pValue) {
		SubstitutionString sortableKey = new SubstitutionString(pName);
		mValueMap.put(sortableKey, pValue);
	}
		
	/**
	 * Each replacement runs on the previous result, so a value that contains a later-sorting name
	 * is replaced again.
	 */
	public String getSubstitutedText(String sourceText) {
		String newText = sourceText;
		SubstitutionString substString;
	    Iterator<SubstitutionString> keyiterator = mValueMap.keySet().iterator();
	    while (keyiterator.hasNext()) {
	    	substString = keyiterator.next();
	    	// literal replacement, so values containing '$' or '\' are inserted as they are
	    	newText = newText.replace(substString.name, mValueMap.get(substString));
	    }
	    return newText;	    
	}


}
