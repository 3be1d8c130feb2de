/*
 * Property-sheet filter that accepts only selections whose domain subject is a DETransition; all
 * other objects are rejected.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdawflow.properties;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.DETransition;
import com.drarara.ui.platform.modeldesign.properties.DomainSubjectPropertiesProvider;

import org.eclipse.jface.viewers.IFilter;

public class DETransitionFilter implements IFilter {

	/**
	 * Stateless singleton; callers reuse it through instance().
	 */
	private static final DETransitionFilter sFilter = new DETransitionFilter();

	public static DETransitionFilter instance() {
		return sFilter;
	}

	@Override
	public boolean select(Object pToTest) {
		// A provider whose source is null also fails the instanceof test and is rejected.
		if (pToTest instanceof DomainSubjectPropertiesProvider) {
			final IDomainSubject node = ((DomainSubjectPropertiesProvider) pToTest).getDomainSubjectPropertiesSource();
			return node instanceof DETransition;
		} else
			return false;
	}

}
