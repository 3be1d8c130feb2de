/*
 * Pairs one LoadingOption for long text with one for binary values. The shared LAZY and EAGER
 * constants use the same option for both kinds, while the public constructor lets callers mix
 * them, such as lazy text with a fixed binary prefetch size.
 */
package com.drarara.platform.data.core.datamgr.impl;

public class LongObjectLoadingStrategy{
	public static final LongObjectLoadingStrategy LAZY = new LongObjectLoadingStrategy(LoadingOption.lazy(), LoadingOption.lazy());
	public static final LongObjectLoadingStrategy EAGER = new LongObjectLoadingStrategy(LoadingOption.eager(), LoadingOption.eager());
	
	private LoadingOption mLongTextLoadingOption;
	private LoadingOption mBinaryLoadingOption;


	public LongObjectLoadingStrategy(
			LoadingOption pLongTextLoadingOption, 
			LoadingOption pBinaryLoadingOption) {
		mLongTextLoadingOption = pLongTextLoadingOption;
		mBinaryLoadingOption = pBinaryLoadingOption;
	}
	
	public LoadingOption getLongTextLoadingOption() {
		return mLongTextLoadingOption;
	}
	
	public LoadingOption getBinaryLoadingOption() {
		return mBinaryLoadingOption;
	}
}
