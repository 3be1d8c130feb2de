/*
 * Single-page wizard for replacing the license key: addPages builds a fresh verifier, hands it to
 * a ChooseLicenseKeyPage and picks the page text from the key's current status, and performFinish
 * sends the page's key to the platform manager.
 */
package com.drarara.ui.platform.product.wizards;

import com.drarara.commons.licensekey.LicenseKeyVerifier;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.ui.platform.product.i18n.Messages;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.rap.rwt.RWT;

/**
 * Wizard that allow choosing a new license key
 * 
 *
 */
public class LicenseKeyWizard extends Wizard  {


	private ChooseLicenseKeyPage mLicensePage;

	public LicenseKeyWizard() {
        setWindowTitle(Messages.getString("LicenseKeyWizard_Title", RWT.getLocale()));
	}

	@Override
	public void addPages() {
		super.addPages();
		// A new verifier is made for each wizard; any status other than VALID gives the
		// invalid-licence title and description.
		LicenseKeyVerifier verifier = CoreServicesLocator.instance().getPlatformManager().createLicenseKeyVerifier();
		mLicensePage = new ChooseLicenseKeyPage(verifier);
		if (verifier.getValidityStatus() != LicenseKeyVerifier.ValidityStatus.VALID) {
			mLicensePage.setTitle(Messages.getString("LicenseKeyWizard_TitleInvalidLicence", RWT.getLocale())); 
			mLicensePage.setDescription(Messages.getString("LicenseKeyWizard_DescriptionInvalidLicence", RWT.getLocale())); 
		} else {
			mLicensePage.setTitle(Messages.getString("LicenseKeyWizard_Title", RWT.getLocale())); 
			mLicensePage.setDescription(""); 
		}
		addPage(mLicensePage);
	}
	@Override
	public boolean performFinish() {
		CoreServicesLocator.instance().getPlatformManager().updateLicense(mLicensePage.getLicenseKey());
		// Always closes the wizard once the update call returns.
		return true;
	}

}
