package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * An input of a plug-in matcher.
 */
public class PluginMatcherInput extends AbstractInputExpression {

	/**
	 * Creates a new PluginMatcherInput in the given object manager, or rebuilds a loaded one.
	 */
	public PluginMatcherInput(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * Owned by its matcher, which lists this input under pluginMatcherInputs, the inverse side of
	 * this reference.
	 */
	@MdaRef(name = "PluginMatcherHasInputs", type = RefType.OWNERSHIP_PROP, inverse = "pluginMatcherInputs")
	public PluginMatcher getMatcher() {
		return getRef("matcher");
	}

	public void setMatcher(final PluginMatcher pMatcher) {
		setRef("matcher", pMatcher);
	}
}
