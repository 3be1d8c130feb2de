package com.drarara.commons.mda.core;

import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.persistence.metadata.ModelMapper;
import com.drarara.commons.mda.validation.ValidationRegistry;

/**
 * The metadata of an MDA domain: its model, its UI model, its database mapping and its
 * validators.
 */
public interface IMDADomainMetadata {

	/**
	 * AbstractMDADomain builds one instance per domain on first use and keeps it, so every getter
	 * returns the same objects each time.
	 */
	String getDomainID();

	MetaModel getMetaModel();

	UIMetaModel getUIMetaModel();

	ModelMapper getModelMapper();

	ValidationRegistry getValidationRegistry();
}
