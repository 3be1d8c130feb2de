package com.drarara.platform.md.metadata.mda;

import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;

/**
 * Builds the UI model of the model-design domain from its metamodel: the forms, lists and
 * navigation of the design classes.
 */
public class UIMetaModelFactory {

	public UIMetaModel createUIMetaModel(final MetaModel pMetaModel) {
		return new UIMetaModel(pMetaModel);
	}
}
