package com.drarara.ui.platform.admin.actions;

import com.drarara.platform.repository.domain.repository.PulseConfiguration;
import com.drarara.platform.setup.pulse.PulseService;
import com.drarara.platform.setup.pulse.PulseServiceImpl;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.mda.security.IMDASecurityProvider;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

/**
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
		final IMDASecurityProvider.MDAAccessType type=this.getAccessType(PulseConfiguration.class);
		if (type==IMDASecurityProvider.MDAAccessType.DENIED){
			return false;
		} else {
			return true;
		}
	}

	@Override
	public Object executeAction(ActionSelection pActionSelection) {		
		this.doCallService(PulseServiceImpl.instance());
		return null;
	}

	protected abstract void doCallService(PulseService pulseService);
	
	@Override
	protected boolean internalIsActionEnabled(final ActionSelection pActionSelection) {
		return !pActionSelection.isEmpty();
	}
	

}
