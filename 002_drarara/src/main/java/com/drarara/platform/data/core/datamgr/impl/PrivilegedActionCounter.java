/*
 * Counts nested privileged actions per thread. startPrivilegedAction increments a thread-local
 * count, and endPrivilegedAction decrements it and removes the entry at zero.
 * isPrivilegedActionRunning reports whether an entry exists, so each start must be paired with an
 * end on the same thread.
 */
package com.drarara.platform.data.core.datamgr.impl;

public class PrivilegedActionCounter{

	private ThreadLocal<Integer> mPrivilegedActionCounter = new ThreadLocal<Integer>();

	public void startPrivilegedAction(){
		Integer integer = mPrivilegedActionCounter.get();
		if (integer==null) {
			integer = new Integer(1);
		} else {
			integer = new Integer(integer.intValue()+1);
		}
		mPrivilegedActionCounter.set(integer);
	}

	public boolean isPrivilegedActionRunning(){
		Integer integer = mPrivilegedActionCounter.get();
		if (integer!=null) {
			return true;
		} else {
			return false;
		}
	}

	public void endPrivilegedAction(){
		Integer integer = mPrivilegedActionCounter.get();
		// Ending with no running action clears the entry and throws IllegalStateException.
		if (integer==null) {
			mPrivilegedActionCounter.remove();
			throw new IllegalStateException("No running privileged action");
		} else {
			int newValue = integer.intValue()-1;
			// Removing the entry instead of storing 0 matters because isPrivilegedActionRunning
			// checks only for presence; a stored 0 would still read as running.
			if (newValue==0) {
				mPrivilegedActionCounter.remove();
			} else {
				mPrivilegedActionCounter.set(newValue);
			}
		}
	}
}
