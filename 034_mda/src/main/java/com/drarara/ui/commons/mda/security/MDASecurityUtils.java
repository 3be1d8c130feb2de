package com.drarara.ui.commons.mda.security;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.i18n.Messages;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Shell;

/**
 * Security utilities.
 * 
 */
public final class MDASecurityUtils {

	/**
	 * Default constructor.
	 */
	private MDASecurityUtils() {
	}

	/**
	 * Check if user has rights to open the specified subject.
	 * 
	 * @param pShell
	 *            the shell used for error messages.
	 * @param pSubject
	 *            the subject to check access to.
	 * @return <code>true</code> if the "host" should open this subject.
	 *         <code>false</code> if the "host" should forbid the opening.
	 */
	public static boolean checkOpenPrivileges(Shell pShell, IDomainSubject pSubject) {
		// Uses the runtime implementation class, which must be a domain subject since the instance
		// is one.
		final Class<? extends IDomainSubject> subjectClass = (Class<? extends IDomainSubject>) pSubject
				.getClass();
		return checkOpenPrivileges(pShell, subjectClass);
	}

	/**
	 * @see #checkOpenPrivileges(Shell, IDomainSubject)
	 */
	public static boolean checkOpenPrivileges(Shell pShell, Class<? extends IDomainSubject> subjectClass) {
		final IMDASecurityProvider secuProvider = MDAUIContext.instance().getMDASecurityProvider();
		// The provider must be registered in the UI context before this runs.
		final IMDASecurityProvider.MDAAccessType accessType = secuProvider.getAccessType(subjectClass);
		// Shows an error dialog before refusing, so the caller only has to skip the open.
		if (accessType == IMDASecurityProvider.MDAAccessType.DENIED) {
			MessageDialog.openError(pShell, Messages.getString("MDASecurityUtils_Title", RWT.getLocale()),
					openDeniedMessage(secuProvider.getUsername(), subjectClass));
			return false;
		}
		return true;
	}

	/**
	 * Get open denied message.
	 * 
	 * @param pUsername
	 *            access denied username.
	 * @param pSubjectClass
	 *            the access denied subject class.
	 * @return a not null denied message.
	 */
	public static String openDeniedMessage(final String pUsername,
			final Class<? extends IDomainSubject> pSubjectClass) {
		// The subject class must have domain metadata, otherwise the plural label cannot be read.
		final IMDADomainMetadata meta = MDAContext.instance().getDomainManager().getMetadata(pSubjectClass);
		// The username and the localized plural class label fill the message template in that
		// order.
		return Messages.getString("MDASecurityUtils_Message", RWT.getLocale(), pUsername,
				meta.getMetaModel().getClassPluralLabel(pSubjectClass, RWT.getLocale()));
	}
}
