/*
 * Pairs an expression string with its matcher; serializable.
 */
package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;

public interface IMatcherBinningExpression extends Serializable {

	public IMatcher getMatcher();

	public String getExpression();
}
