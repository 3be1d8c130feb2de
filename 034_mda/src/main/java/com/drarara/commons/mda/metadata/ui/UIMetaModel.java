package com.drarara.commons.mda.metadata.ui;

import com.drarara.commons.mda.metadata.MetaModel;

/**
 * The UI model of a domain.
 */
public class UIMetaModel {

	private final MetaModel mMetaModel;

	public UIMetaModel(MetaModel pMetaModel) {
		mMetaModel = pMetaModel;
	}

	public MetaModel getMetaModel() {
		return mMetaModel;
	}
}
