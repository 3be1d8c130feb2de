package com.drarara.ui.commons.mda;

import com.drarara.commons.mda.domainsubject.IDomainSubject;

/**
 * Generic SPI for components which provide a preferred perspective id for a
 * given subject class.
 *
 */
public interface IPreferredPerspectiveProvider {

	/**
	 * Returns the prefered {@link Perspective} ID to show a {@link IDomainSubject}
	 * of the given {@link Class}.
	 *
	 * @param pSubjectClass
	 *            {@link IDomainSubject} {@link Class} being searched.
	 * @return the ID of the preferred {@link Perspective}.
	 *
	 * @see Perspective#getId()
	 * @see IPerspectiveDescriptor#getId()
	 *
	 */
	public String getPreferredPerspectiveID(Class<? extends IDomainSubject> pSubjectClass);
}
