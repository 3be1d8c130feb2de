package com.drarara.mdm.runtime.model.integration;

import com.drarara.mdm.runtime.model.logical.ISemQLMatcher;

import java.util.List;

/**
 * Match phase driven by a SemQL matcher, carrying its own database tasks.
 */
public interface ISemQLMatcherPhase extends IMatchPhase {

	/**
	 * @return the matcher definition
	 */
	public ISemQLMatcher getMatcher();
	
	/**
	 * @return the tasks
	 */
	public List<IDBTaskDefinition> getTasks();
	
	
}
