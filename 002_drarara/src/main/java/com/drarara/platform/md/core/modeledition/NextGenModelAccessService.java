package com.drarara.platform.md.core.modeledition;

import com.drarara.mdm.metamodel.domain.Model;

/**
 * Gives the model of an edition in the form of the next-generation metamodel: the workflow
 * definitions and the other elements that the applications of the hub read.
 */
public interface NextGenModelAccessService {

	/**
	 * @return the model of the given edition
	 */
	Model getModel(String pModelName, long pBranchNumber, long pEditionNumber);
}
