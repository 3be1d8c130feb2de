package com.drarara.platform.repository.metadata.mda;

import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;

/**
 * Builds the UI model of the repository domain: the forms, lists and actions of its classes. The
 * actions are listed in actions.tsv beside this class.
 */
public class UIMetaModelFactory {

	public UIMetaModel createUIMetaModel(final MetaModel pMetaModel) {
		final UIMetaModel uiMetaModel = new UIMetaModel(pMetaModel);
		uiMetaModel.addActionDefs(UIMetaModelFactory.class, "actions.tsv"); //$NON-NLS-1$
		return uiMetaModel;
	}
}
