/*
 * Base for match phases that keeps the matcher in a protected field with no setter, leaving
 * subclasses to assign it; getMatcher returns null before then.
 */
package com.drarara.mdm.runtime.model.integration.impl;

import com.drarara.mdm.runtime.model.integration.IMatchPhase;
import com.drarara.mdm.runtime.model.logical.IMatcher;

/**
 * Abstract implementation of {@link IMatchPhase}
 */
public abstract class AbstractMatchPhase extends AbstractPhase implements IMatchPhase {

	/** The matcher */
	protected IMatcher mMatcher;
	
	/**
	 * @see AbstractPhase#AbstractPhase(String)
	 */
	public AbstractMatchPhase(String pName) {
		super(pName);
	}
	
	
	/**
	 * @see com.drarara.mdm.runtime.model.integration.IMatchPhase#getMatcher()
	 */
	@Override
	public IMatcher getMatcher() {
		return mMatcher;
	}

}
