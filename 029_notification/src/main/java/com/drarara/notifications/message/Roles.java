package com.drarara.notifications.message;

import java.util.List;

/**
 * Resolves the roles named in a notification's Roles properties to the addresses of their
 * members.
 */
public interface Roles {

	/**
	 * @return the e-mail addresses of the role, empty when the role is unknown or has none
	 */
	List<String> getRoleEmails(String pRoleName);
}
