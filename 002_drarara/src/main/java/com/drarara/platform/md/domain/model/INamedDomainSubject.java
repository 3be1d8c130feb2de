package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.IDomainSubject;

/**
 * A design-model object that has a name, unique among its siblings.
 */
public interface INamedDomainSubject extends IDomainSubject {

	/**
	 * Model implements this with a mandatory name of at most 128 characters.
	 */
	String getName();
}
