package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

/**
 * Fixes the subject name attribute base class to the DOWN direction; lookups stay in that base.
 */
public class MoveDownSubjectNameAttributeAction extends AbstractSubjectNameAttributeAction {

	public MoveDownSubjectNameAttributeAction() {
		super(AbstractReorderingAction.MoveType.DOWN);
	}

}
