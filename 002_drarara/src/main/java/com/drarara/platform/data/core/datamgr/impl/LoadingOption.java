/*
 * Holds how many units of a long value to fetch up front. eager() returns one shared instance with
 * Integer.MAX_VALUE, lazy() returns one shared instance with -1, and prefetch creates a new
 * instance with any size.
 */
package com.drarara.platform.data.core.datamgr.impl;

public class LoadingOption{
	private int mPrefetchSize = -1;

	private static LoadingOption EAGER = new LoadingOption(Integer.MAX_VALUE);
	
	private static LoadingOption LAZY = new LoadingOption(-1);
	
	private LoadingOption(int pPrefetchSize){
		mPrefetchSize = pPrefetchSize;
	}

	public int getPrefetchSize(){
		return mPrefetchSize;
	}

	public static LoadingOption prefetch(int pPrefetchSize){
		return new LoadingOption(pPrefetchSize);
	}

	public static LoadingOption eager(){
		return EAGER;
	}

	public static LoadingOption lazy(){
		return LAZY;
	}
}
