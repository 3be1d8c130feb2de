/*
 * Describes a serializable matcher, named through IUniquelyNamed, tied to a declaring entity and
 * holding binning expressions.
 */
package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;
import java.util.List;

public interface IMatcher extends IUniquelyNamed, Serializable {
	public static final String MATCHER_PREFIX = "Matcher";

	public IEntity getDeclaringEntity();

	public List<IMatcherBinningExpression> getBinnings();

}
