/*
 * Lets the user upload a license key file and completes only when the uploaded key verifies as
 * valid. Upload handling and verification are delegated to a LicenseKeyComposite that is given the
 * verifier. Each finished upload refreshes the wizard buttons, which makes the container re-check
 * isPageComplete against the composite's current key status.
 */
package com.drarara.ui.platform.product.wizards;

import com.drarara.commons.licensekey.LicenseKeyVerifier;
import com.drarara.commons.licensekey.jaxb.LicenseKey;
import com.drarara.platform.repository.domain.repository.Repository;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.platform.product.i18n.Messages;

import java.io.File;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class ChooseLicenseKeyPage extends WizardPage
{
    private LicenseKeyVerifier mLicenseKeyVerifier;
    private LicenseKeyComposite mLicenseKeyCompo;

    
    /**
     * The verifier is only stored here; it is handed to the composite when createControl builds
     * it.
     */
    protected ChooseLicenseKeyPage(LicenseKeyVerifier pLicenseKeyVerifier)
    {
        super(ChooseLicenseKeyPage.class.getName());
        
        this.mLicenseKeyVerifier = pLicenseKeyVerifier;
        setTitle(Messages.getString("ChooseLicenseKeyPage_LicenceKeyFile",RWT.getLocale())); //$NON-NLS-1$
        setDescription(Messages.getString("ChooseLicenseKeyPage_UploadLicenseKeyFile",RWT.getLocale())); //$NON-NLS-1$
        setImageDescriptor(MDAUIContext.instance().getImageProvider().getLargeImageDescriptorForClass(Repository.class));
    }

    public void createControl(Composite pParent) 
    {
        // The superclass upload handling runs first so that the composite's key status is already
        // updated when updateButtons triggers isPageComplete.
        mLicenseKeyCompo = new LicenseKeyComposite(pParent, mLicenseKeyVerifier)
        {
            @Override
            protected void fileUploaded(String pFileName, File pTempFile) 
            {
                super.fileUploaded(pFileName, pTempFile);
                getWizard().getContainer().updateButtons();
            }
        };
        mLicenseKeyCompo.setLayoutData(new GridData(GridData.FILL_BOTH));
        setControl(mLicenseKeyCompo);
    }
    
    @Override
    public boolean isPageComplete() 
    {
        // The composite is null until createControl has run, and the container may ask for
        // completion before that, so the page reports incomplete in that case. Any status other
        // than VALID also counts as incomplete.
        if (mLicenseKeyCompo != null 
            && mLicenseKeyCompo.getLicenseKeyStatus() == LicenseKeyVerifier.ValidityStatus.VALID)
        {
            return true;
        }
        return false;
    }

    
    public LicenseKey getLicenseKey()
    {
        // This requires createControl to have run already, because the composite field is
        // dereferenced without a null check.
        return this.mLicenseKeyCompo.getLicenseKey();
    }
    
    @Override
    public void setVisible(boolean pVisible) 
    {
        super.setVisible(pVisible);
    }
}
