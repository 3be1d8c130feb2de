/*
 * Actions on a selected pulse configuration share this base, which accepts only
 * PulseConfiguration, authorizes unless access to that class is DENIED, and enables on any
 * non-empty selection. Executing hands the PulseServiceImpl instance to the subclass's
 * doCallService.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.platform.repository.domain.repository.PulseConfiguration;
import com.drarara.platform.setup.pulse.PulseService;
import com.drarara.platform.setup.pulse.PulseServiceImpl;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.mda.security.IMDASecurityProvider;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

/**
 * Pulse Action Base class
 * <p>
 * Base for actions on a pulse configuration; subclasses supply only the service call, which runs
 * against the shared PulseServiceImpl instance.
 */
public abstract class AbstractPulseAction extends AbstractMDAAction{

	private static final Class<?>[] ACCEPTED_CLASS=new Class<?>[]{PulseConfiguration.class};
	

	@Override
	public Class<?>[] getAcceptedClasses() {
		return ACCEPTED_CLASS;
	}

	@Override
	protected boolean isActionAuthorized(final ActionSelection pActionSelection) {
		// Any access type other than DENIED, including read-only access, authorizes the action.
		final IMDASecurityProvider.MDAAccessType type=this.getAccessType(PulseConfiguration.class);
		if (type==IMDASecurityProvider.MDAAccessType.DENIED){
			return false;
		} else {
			return true;
		}
	}

	@Override
	public Object executeAction(ActionSelection pActionSelection) {		
		// The selection is not passed on, so the subclass works on the service alone, and the
		// result is always null.
		this.doCallService(PulseServiceImpl.instance());
		return null;
	}

	protected abstract void doCallService(PulseService pulseService);
	
	@Override
	protected boolean internalIsActionEnabled(final ActionSelection pActionSelection) {
		// Only emptiness is tested; neither the element count nor the element types are checked
		// here.
		return !pActionSelection.isEmpty();
	}
	

}
