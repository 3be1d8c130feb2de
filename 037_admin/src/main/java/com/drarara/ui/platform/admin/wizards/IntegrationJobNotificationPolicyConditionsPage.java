/*
 * Builds the conditions page of a notification policy wizard from metadata component definitions.
 * The job-name pattern is listed first and gets the focus. The failure and success flags follow,
 * then the row, error, insert, update, delete and merge count thresholds.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.repository.domain.repository.IntegrationJobNotificationPolicy;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

public class IntegrationJobNotificationPolicyConditionsPage extends AbstractDomainWizardPage {

	public IntegrationJobNotificationPolicyConditionsPage() {
		super("IntegrationJobNotificationPolicyConditionsPage", IntegrationJobNotificationPolicy.class); //$NON-NLS-1$
	}

	/**
	 * The list is built on the first call to getComponents and returned unchanged on later calls.
	 */
	private List<UIComponentDef> mComponentDefs = null;
	private UIComponentDef mFocusedComp = null;

	@Override
	public List<UIComponentDef> getComponents() {
		if ( this.mComponentDefs == null ) {
			this.mComponentDefs = new ArrayList<UIComponentDef>();

			// 1st add the focused component, then the others.
			this.mComponentDefs.add(getFocusedComponent());

			this.mComponentDefs.add(this.uiMetaModel.getComponentDef(
					"IntegrationJobNotificationPolicy.NotifyFailure")); //$NON-NLS-1$

			this.mComponentDefs.add(this.uiMetaModel.getComponentDef(
					"IntegrationJobNotificationPolicy.NotifySuccess")); //$NON-NLS-1$

			this.mComponentDefs.add(this.uiMetaModel.getComponentDef(
					"IntegrationJobNotificationPolicy.NotifyRowCountThreshold")); //$NON-NLS-1$

			this.mComponentDefs.add(this.uiMetaModel.getComponentDef(
					"IntegrationJobNotificationPolicy.NotifyErrorCountThreshold")); //$NON-NLS-1$

			this.mComponentDefs.add(this.uiMetaModel.getComponentDef(
					"IntegrationJobNotificationPolicy.NotifyInsertCountThreshold")); //$NON-NLS-1$

			this.mComponentDefs.add(this.uiMetaModel.getComponentDef(
					"IntegrationJobNotificationPolicy.NotifyUpdateCountThreshold")); //$NON-NLS-1$

			this.mComponentDefs.add(this.uiMetaModel.getComponentDef(
					"IntegrationJobNotificationPolicy.NotifyDeleteCountThreshold")); //$NON-NLS-1$

			this.mComponentDefs.add(this.uiMetaModel.getComponentDef(
					"IntegrationJobNotificationPolicy.NotifyMergeCountThreshold")); //$NON-NLS-1$


		}

		return this.mComponentDefs;
	}


	@Override
	public UIComponentDef getFocusedComponent() {
		// A null lookup result is not cached, so the lookup runs again on the next call.
		if (this.mFocusedComp == null)
			this.mFocusedComp = this.uiMetaModel
					.getComponentDef("IntegrationJobNotificationPolicy.JobNamesPattern"); //$NON-NLS-1$
		return this.mFocusedComp;
	}




}
