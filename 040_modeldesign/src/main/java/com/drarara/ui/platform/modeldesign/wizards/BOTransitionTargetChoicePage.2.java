package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.platform.md.domain.model.BOEntity;
import com.drarara.platform.md.domain.model.BOTransition;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.Locale;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Page displayed when the user wants to select the target type in the transition wizard.
 * <br/>
 *
 */
public class BOTransitionTargetChoicePage extends WizardPage{
	private Button mButtonNew, mButtonExising;
	private Locale mCurrentLocale;
	private BOTransitionNewEntityNamePage mNewPage = null;
	private BOTransitionTargetPage mExistingPage;
    private BOEntity mPreviousTarget = null;
	
	public BOTransitionTargetChoicePage(final Locale pLocale, final BOTransitionTargetPage pExistingPage) {
		super("BOTransitionTargetChoice", Messages.getString("BOTransitionTargetChoicePage_Label", pLocale  ) , MDAUIContext.instance().getImageProvider().getLargeImageDescriptorForClass(BOTransition.class));
		mCurrentLocale = pLocale;
		mExistingPage = pExistingPage;
	}

	public void createControl(final Composite parent) {
		final Composite container = new Composite(parent, SWT.NULL);

		setControl(container);
		container.setLayout(new GridLayout(1, false));

		mButtonNew = new Button(container, SWT.RADIO);
		mButtonNew.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		mButtonNew.setText(Messages.getString("BOTransitionTargetChoicePage_ButtonNewLabel", mCurrentLocale));
		mButtonNew.setSelection(false);
		
		mButtonNew.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent pE) {

				// Selecting New remembers the current target so choosing Existing again can
				// restore it.
				if(mButtonNew.getSelection()) {
					final BOTransition trans = ((BOTransitionWizard) getWizard()).getObject();
					mPreviousTarget = trans.getTargetBOEntity();
					// On first selection the new-entity page and its filter page are added to the
					// wizard once; button state is refreshed to show the added pages.
					if (mNewPage == null) {
						final BOTransitionFilterPage filterPage = new BOTransitionFilterPage("BOTransitionFilterPage2"); //to add in wizard
						mNewPage = new BOTransitionNewEntityNamePage(filterPage);
						((BOTransitionWizard) getWizard()).addPage(mNewPage);
						((BOTransitionWizard) getWizard()).addPage(mNewPage.getNextPage());
						((BOTransitionWizard) getWizard()).getContainer().updateButtons();
					} else {
						// On later selections the already created entity is set back as target and
						// the page must be completed again.
						mNewPage.setForcePageComplete(false);
						trans.setTargetBOEntity((BOEntity) mNewPage.getDomainObjectForPage());
					}
				}
			}
		});


		mButtonExising = new Button(container, SWT.RADIO);
		mButtonExising.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		mButtonExising.setText(Messages.getString("BOTransitionTargetChoicePage_ButtonExistingLabel", mCurrentLocale));

		mButtonExising.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent pE) {

				if(mButtonExising.getSelection()) {
					((BOTransitionWizard) getWizard()).getObject().setTargetBOEntity(mPreviousTarget);
					// Assumes New was chosen before, since this is the only way the Existing
					// button can become selected again after its initial state.
					mNewPage.setForcePageComplete(true);
				}
			}
		});
		// Existing is the default choice; set after the listener is added, and a programmatic
		// selection does not fire it.
		mButtonExising.setSelection(true);
	}

	public IWizardPage getNextPage(){
		// The next page follows the selected radio button; mNewPage is null until New has been
		// selected once.
		if (mButtonExising.getSelection()){
			return mExistingPage;
		} else {
			return mNewPage;
		}
	}
	
	void cleanNew() {
		// Removes the created entity only when one exists and the user ended on Existing, so an
		// unused new entity does not stay in the business object.
		if(mNewPage != null && mButtonExising.getSelection()) {
			((BOTransitionWizard)getWizard()).getObject().getParentBOEntity().getBusinessObject().removeBOEntity((BOEntity)mNewPage.getDomainObjectForPage());
		}
	}
}
