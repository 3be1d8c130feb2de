package com.drarara.platform.repository.metadata.mda;

import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;

/**
 * Builds the UI model of the repository domain: the forms, lists and actions of its classes.
 */
public class UIMetaModelFactory {

	public UIMetaModel createUIMetaModel(final MetaModel pMetaModel) {
		return new UIMetaModel(pMetaModel);
	}
}
