/*
 * Describes the dashboard-opening action step of an app-action wizard as a list of UI component
 * definitions, with the dashboard application component first and marked as the one to focus. Both
 * definitions come from the inherited uiMetaModel and are cached after the first call. The page's
 * domain object is whatever object the owning AbstractAppActionWizard holds, but only when it is
 * an OpenDashboardAction.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.OpenDashboardAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.rap.rwt.RWT;

/**
 * Page displayed in the AppActionWizard to display the parameters of a
 * {@link OpenDashboardAction}
 */
public class OpenDashboardActionPage extends AbstractDomainWizardPage<OpenDashboardAction> {

	private List<UIComponentDef> mComponentDefs = null;
	private UIComponentDef mFocusedComp = null;

	protected OpenDashboardActionPage() {
		super(OpenDashboardAction.class);
		this.setTitle(Messages.getString(
				"OpenDashboardActionWizardPage_Title", RWT.getLocale())); //$NON-NLS-1$
		this.setDescription(Messages.getString(
				"OpenDashboardActionActionWizardPage_Description", RWT.getLocale())); //$NON-NLS-1$

	}

	public List<UIComponentDef> getComponents() {
		if (mComponentDefs == null) {
			mComponentDefs = new ArrayList<UIComponentDef>();

			// Calling getFocusedComponent here puts the same cached instance into the list that
			// getFocusedComponent later returns.
			mComponentDefs.add(this.getFocusedComponent());

			mComponentDefs.add(uiMetaModel.getComponentDef("OpenDashboardAction.Dashboard")); //$NON-NLS-1$
		}
		return mComponentDefs;
	}

	public UIComponentDef getFocusedComponent() {
		if (mFocusedComp == null) {
			mFocusedComp = uiMetaModel.getComponentDef("OpenDashboardAction.DashboardApplication");
		}

		return mFocusedComp;
	}

	@Override
	protected OpenDashboardAction getDomainObjectForPage() {
		// The cast means this page only works inside an AbstractAppActionWizard; any other action
		// type held there gives null.
		final Object actionFromWizard = ((AbstractAppActionWizard) this.getWizard()).getObject();
		if (actionFromWizard instanceof OpenDashboardAction) {
			return (OpenDashboardAction) actionFromWizard;
		}
		return null;
	}
}
