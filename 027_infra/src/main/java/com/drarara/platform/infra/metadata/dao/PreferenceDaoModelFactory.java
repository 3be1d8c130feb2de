package com.drarara.platform.infra.metadata.dao;

import com.drarara.commons.dao.metadata.IDAOModel;
import com.drarara.commons.dao.metadata.annot.AnnotationDAOModelFactory;
import com.drarara.platform.infra.preferences.Preference;

/**
 * The DAO model of the preferences stored in the repository.
 */
public class PreferenceDaoModelFactory {

	public IDAOModel createDaoModel() {
		// The table and columns come from the annotations of Preference. A field without a
		// DAOColMapping is not stored.
		return new AnnotationDAOModelFactory().createDAOModel(Preference.class);
	}
}
