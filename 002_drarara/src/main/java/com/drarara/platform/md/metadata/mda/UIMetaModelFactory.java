package com.drarara.platform.md.metadata.mda;

import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;

/**
 * Builds the UI metamodel of the model design domain: the components, sections and pages that the
 * metamodel gives, and the actions of the model design (actions.tsv beside this class: an action
 * class of 040 per id, with the menus it shows in).
 */
public class UIMetaModelFactory {

	/** the file of the action definitions, beside this class */
	public static final String ACTIONS = "actions.tsv"; //$NON-NLS-1$

	public UIMetaModel createUIMetaModel(final MetaModel pMetaModel) {
		final UIMetaModel uiMetaModel = new UIMetaModel(pMetaModel);
		uiMetaModel.addActionDefs(UIMetaModelFactory.class, ACTIONS);
		return uiMetaModel;
	}
}
