package com.drarara.ui.commons.mda.security;

import com.drarara.commons.mda.domainsubject.IDomainSubject;

/**
 * Interface for providing security-related information to the application.
 * 
 */
public interface IMDASecurityProvider {

	/**
	 * Type of access for a given domain subject.
	 * 
	 */
	enum MDAAccessType {
		/**
		 * Only DENIED blocks opening in checkOpenPrivileges; READ and READ_WRITE both allow it.
		 */
		DENIED,
		READ,
		READ_WRITE
	}

	/**
	 * Get current username.
	 * 
	 * @return the username of the current logged user.
	 */
	String getUsername();

	/**
	 * Get the access type to the domain subject.
	 * 
	 * @param pSubjectClass
	 *            the subject class (interface).
	 * @return the access type.
	 */
	MDAAccessType getAccessType(Class<? extends IDomainSubject> pSubjectClass);
	
}
