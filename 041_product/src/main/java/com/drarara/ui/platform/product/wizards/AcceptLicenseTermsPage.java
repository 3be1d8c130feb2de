/*
 * Shows the product license text in an embedded browser under a single "accept" checkbox, and
 * keeps the wizard from moving on until that box is ticked. The checkbox is data-bound to a
 * Boolean model value. A listener on that value asks the wizard container to refresh its buttons,
 * and the container then calls isPageComplete, which reads the same value.
 */
package com.drarara.ui.platform.product.wizards;

import com.drarara.platform.repository.domain.repository.Repository;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.platform.product.i18n.Messages;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class AcceptLicenseTermsPage extends WizardPage
{
    /**
     * Model for the accept checkbox. It starts as Boolean.FALSE, so the page counts as incomplete
     * until the user ticks the box, and isPageComplete casts it straight to Boolean.
     */
    private WritableValue mLicenseAccepted = new WritableValue(Boolean.FALSE, Boolean.class);
    private DataBindingContext mDataBindingContext;

    
    public AcceptLicenseTermsPage()
    {
        super(AcceptLicenseTermsPage.class.getName());
        // Every change to the model makes the container query isPageComplete again, so Next and
        // Finish follow the checkbox. This needs the page to be attached to a wizard by the time
        // the value changes.
        mLicenseAccepted.addValueChangeListener(new IValueChangeListener() 
        {
            @Override
            public void handleValueChange(ValueChangeEvent pEvent) 
            {
                getWizard().getContainer().updateButtons();
            }
        });
        setTitle(Messages.getString("AcceptLicenseTermsPage_Title",RWT.getLocale())); //$NON-NLS-1$
        setDescription(Messages.getString("AcceptLicenseTermsPage_Description",RWT.getLocale())); //$NON-NLS-1$
        setImageDescriptor(MDAUIContext.instance().getImageProvider().getLargeImageDescriptorForClass(Repository.class));
    }


    @Override
    public boolean isPageComplete()
    {
        return (Boolean)mLicenseAccepted.getValue();
    }
    
    @Override
    public void createControl(Composite pParent) 
    {
        Composite lCompo = new Composite(pParent, SWT.NONE);
        setControl(lCompo);
        lCompo.setLayout(new GridLayout(1,false));
        lCompo.setLayoutData(new GridData(GridData.FILL_BOTH));

        Browser lBrowser = new Browser(lCompo, SWT.BORDER);
        // The license page is resolved against the web application's context path, so a context
        // path of "/app" yields "/app/license.html".
        lBrowser.setUrl(RWT.getRequest().getContextPath()+"/license.html"); //$NON-NLS-1$
        final GridData lBrowserLData = new GridData(GridData.FILL_BOTH);
        // These minimum sizes keep the license text readable when the dialog would otherwise
        // shrink the browser.
        lBrowserLData.minimumHeight = 300;
        lBrowserLData.minimumWidth = 750;
        lBrowser.setLayoutData(lBrowserLData);
        
        Button lAcceptLicenseButton = new Button(lCompo, SWT.CHECK);
        lAcceptLicenseButton.setText(Messages.getString("AcceptLicenseTermsPage_Accept",RWT.getLocale())); //$NON-NLS-1$
        
        // The binding links the checkbox selection to the model value, so ticking or unticking the
        // box fires the button-refresh listener. The binding context is created here, so it exists
        // only once the controls have been built.
        mDataBindingContext = new DataBindingContext();
        mDataBindingContext.bindValue(
                SWTObservables.observeSelection(lAcceptLicenseButton),
                mLicenseAccepted);
    }
    
    @Override
    public void dispose() 
    {
        // The binding context is null if createControl never ran, which is why it is only disposed
        // when present.
        if (mDataBindingContext != null)
        {
            mDataBindingContext.dispose();
        }
    }
}
