/*
 * Builds the naming page of a notification policy wizard from metadata component definitions,
 * building the list once and reusing it on later calls.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.repository.domain.repository.IntegrationJobNotificationPolicy;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

public class IntegrationJobNotificationPolicyNamePage extends AbstractDomainWizardPage {

	public IntegrationJobNotificationPolicyNamePage() {
		super("IntegrationJobNotificationPolicyNamePage", IntegrationJobNotificationPolicy.class); //$NON-NLS-1$
	}

	private List<UIComponentDef> mComponentDefs = null;
	private UIComponentDef mFocusedComp = null;

	@Override
	public List<UIComponentDef> getComponents() {
		if (this.mComponentDefs == null) {

			this.mComponentDefs = new ArrayList<UIComponentDef>();
			// autoCalc comes before the focused Name component; label, description, the
			// notification server reference, subject and body follow in that order.
			this.mComponentDefs.add(this.uiMetaModel
					.getComponentDef("IntegrationJobNotificationPolicy.autoCalc")); //$NON-NLS-1$
			// 1st add the focused component, then the others.
			this.mComponentDefs.add(getFocusedComponent());

			this.mComponentDefs.add(this.uiMetaModel
					.getComponentDef("IntegrationJobNotificationPolicy.Label")); //$NON-NLS-1$
			this.mComponentDefs.add(this.uiMetaModel
					.getComponentDef("IntegrationJobNotificationPolicy.Description")); //$NON-NLS-1$
			this.mComponentDefs.add(this.uiMetaModel
					.getComponentDef("IntegrationJobNotificationPolicy.IntegrationJobNotificationPolicyReferencesNotificationServer")); //$NON-NLS-1$
			this.mComponentDefs.add(this.uiMetaModel
					.getComponentDef("IntegrationJobNotificationPolicy.Subject")); //$NON-NLS-1$
			this.mComponentDefs.add(this.uiMetaModel
					.getComponentDef("IntegrationJobNotificationPolicy.Body")); //$NON-NLS-1$


		}

		return this.mComponentDefs;
	}

	@Override
	public UIComponentDef getFocusedComponent() {
		// Name is the focused component; it is looked up once and then cached, unless the lookup
		// returns null.
		if (this.mFocusedComp == null)
			this.mFocusedComp = this.uiMetaModel
					.getComponentDef("IntegrationJobNotificationPolicy.Name"); //$NON-NLS-1$
		return this.mFocusedComp;
	}




}
