/*
 * Root of the domain-action hierarchy: subclasses decide authorization, and these helpers derive
 * it from the security provider held by the UI context. Both access checks first reduce the
 * selection to its distinct domain-subject classes and drop any other class. They refuse when no
 * such class remains, then require every class to reach the needed access level.
 */
package com.drarara.ui.commons.mda.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.security.IMDASecurityProvider;
import com.drarara.ui.commons.util.old.actions.AbstractAction;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

import java.util.HashSet;
import java.util.Set;

/**
 * Abstract action template.
 */
public abstract class AbstractMDAAction extends AbstractAction {

	protected abstract boolean isActionAuthorized(ActionSelection pActionSelection);
	

	/**
	 * Keeps only classes assignable to IDomainSubject, which includes implementing classes and
	 * their subclasses; the cast relies on that test. Using the selection's class set means ten
	 * objects of one class give a single entry.
	 */
	protected final Set<Class<? extends IDomainSubject>> getSelectedDomainClasses(ActionSelection pActionSelection) {
		Set<Class<?>> selClasses = pActionSelection.getSelectedClasses();
		Set<Class<? extends IDomainSubject>> domainClasses = new HashSet<Class<? extends IDomainSubject>>();
		
		for (Class<?> selClass : selClasses) {
			if (IDomainSubject.class.isAssignableFrom(selClass)){
				@SuppressWarnings("unchecked") Class<? extends IDomainSubject> assignableClass = (Class<? extends IDomainSubject>) selClass;
				domainClasses.add(assignableClass);
			}
		}
		
		return domainClasses;
	}
	
	protected final boolean hasReadAccess(ActionSelection pActionSelection) {
		
		Set<Class<? extends IDomainSubject>> classes = getSelectedDomainClasses(pActionSelection);
		
		if (classes.isEmpty()){
			return false;
		}
		
		for (Class<? extends IDomainSubject> clazz : classes) {
			IMDASecurityProvider.MDAAccessType accessType = getAccessType(clazz);
			// READ and READ_WRITE both pass; any other access type on any one class fails the
			// whole check.
			if (accessType != IMDASecurityProvider.MDAAccessType.READ && accessType != IMDASecurityProvider.MDAAccessType.READ_WRITE){
				return false;
			}
		}
		
		return true;
		
	}
	
	protected final boolean hasReadWriteAccess(ActionSelection pActionSelection) {
		
		Set<Class<? extends IDomainSubject>> classes = getSelectedDomainClasses(pActionSelection);
		
		if (classes.isEmpty()){
			return false;
		}
		
		for (Class<? extends IDomainSubject> clazz : classes) {
			IMDASecurityProvider.MDAAccessType accessType = getAccessType(clazz);
			// Only READ_WRITE passes, so a selection mixing a writable class and a read-only class
			// is refused.
			if (accessType != IMDASecurityProvider.MDAAccessType.READ_WRITE){
				return false;
			}
		}
		
		return true;
		
	}
	
	protected final IMDASecurityProvider.MDAAccessType getAccessType(Class<? extends IDomainSubject> pSubjectClass) {
		return MDAUIContext.instance().getMDASecurityProvider().getAccessType(
				pSubjectClass);
	}

}
