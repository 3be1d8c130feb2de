/*
 * Property-sheet filter that accepts only selections whose domain subject is a DETask; all other
 * objects are rejected.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdawflow.properties;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.DETask;
import com.drarara.ui.platform.modeldesign.properties.DomainSubjectPropertiesProvider;

import org.eclipse.jface.viewers.IFilter;

public class DETaskFilter implements IFilter {

	/**
	 * One shared stateless instance, returned by instance().
	 */
	private static final DETaskFilter sInstance = new DETaskFilter();

	public static DETaskFilter instance() {
		return sInstance;
	}

	@Override
	public boolean select(Object pToTest) {
		// Only providers are unwrapped, so a raw domain object passed in directly yields false.
		if (pToTest instanceof DomainSubjectPropertiesProvider) {
			final IDomainSubject node = ((DomainSubjectPropertiesProvider) pToTest).getDomainSubjectPropertiesSource();
			return node instanceof DETask;
		} else
			return false;
	}

}
