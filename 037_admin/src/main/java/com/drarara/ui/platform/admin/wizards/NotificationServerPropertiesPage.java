/*
 * Wizard page that writes its edited values back into MDA properties on request.
 */
package com.drarara.ui.platform.admin.wizards;

import org.eclipse.jface.wizard.IWizardPage;

public interface NotificationServerPropertiesPage extends IWizardPage {
	void updateMdaProperties();
}
