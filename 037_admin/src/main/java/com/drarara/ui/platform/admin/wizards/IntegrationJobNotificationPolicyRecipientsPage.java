/*
 * Shows the notification-recipients table of an integration job notification policy as a wizard
 * table page, passing its page name, node key and table-section key to the table-page base class
 * with the UI meta model and viewer it receives.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.ui.commons.mda.widgets.WizardPageViewer;
import com.drarara.ui.commons.mda.wizards.AbstractMDAWizardTablePage;

public class IntegrationJobNotificationPolicyRecipientsPage extends AbstractMDAWizardTablePage {

	public IntegrationJobNotificationPolicyRecipientsPage(UIMetaModel pMetaModel,
			WizardPageViewer pWizardPageViewer) {

		super("IntegrationJobNotificationPolicyRecipientsPage", //$NON-NLS-1$
				"Node_IntegrationJobNotificationPolicy_JobNotificationRecipients", //$NON-NLS-1$
				"TableSection_IntegrationJobNotificationRecipient_Table", //$NON-NLS-1$
				pMetaModel, pWizardPageViewer);
	}

}
