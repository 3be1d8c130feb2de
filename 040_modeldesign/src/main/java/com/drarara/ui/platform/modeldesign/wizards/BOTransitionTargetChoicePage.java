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
 * Radio choice between creating a new target BOEntity and selecting an existing one; the choice
 * decides the next page.
 * <p>
 * Page displayed when the user wants to select the target type in the transition wizard.
 * <br/>
 */
public class BOTransitionTargetChoicePage extends WizardPage {

    private Locale mCurrentLocale;

    private Button mButtonNew;

    private Button mButtonExisting;

    private BOTransitionNewEntityNamePage mNewPage = null;

    private BOTransitionTargetPage mExistingPage;

    /**
     * Holds the target that was set before "new" was chosen, so choosing "existing" again can
     * restore it.
     */
    private BOEntity mPreviousTarget = null;

    public BOTransitionTargetChoicePage(Locale pLocale, BOTransitionTargetPage pExistingPage) {
        super("BOTransitionTargetChoice", Messages.getString(BOTransitionTargetChoicePage.class.getSimpleName() + "_Label", pLocale),
            MDAUIContext.instance().getImageProvider().getLargeImageDescriptorForClass(BOTransition.class)); //$NON-NLS-1$
        mCurrentLocale = pLocale;
        mExistingPage = pExistingPage;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void createControl(final Composite parent) {
        final Composite container = new Composite(parent, SWT.NULL);

        setControl(container);

        container.setLayout(new GridLayout(1, false));

        mButtonNew = new Button(container, SWT.RADIO);
        mButtonNew.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
        mButtonNew.setText(Messages.getString(BOTransitionTargetChoicePage.class.getSimpleName() + "_ButtonNewLabel", mCurrentLocale)); //$NON-NLS-1$
        mButtonNew.setSelection(false);
        mButtonNew.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(final SelectionEvent pE) {
                // Selecting New remembers the current target so choosing Existing again can
                // restore it.
                if (mButtonNew.getSelection()) {

                    // The current target is saved before getDomainObjectForPage replaces it with
                    // the new entity.
                    final BOTransition trans = ((BOTransitionWizard) getWizard()).getObject();
                    mPreviousTarget = trans.getTargetBOEntity();
                    // On the first selection, the new-entity page and its own filter page are
                    // added to the wizard, and the buttons are refreshed because the page set has
                    // changed.
                    // On first selection the new-entity page and its filter page are added to the
                    // wizard once; button state is refreshed to show the added pages.
                    if (mNewPage == null) {
                        BOTransitionFilterPage filterPage = new BOTransitionFilterPage("BOTransitionFilterPage2"); //to add in wizard

                        mNewPage = new BOTransitionNewEntityNamePage(filterPage);

                        ((BOTransitionWizard) getWizard()).addPage(mNewPage);
                        ((BOTransitionWizard) getWizard()).addPage(mNewPage.getNextPage());

                        ((BOTransitionWizard) getWizard()).getContainer().updateButtons();
                    } else {
                        // On a later selection, the page is validated normally again, and the
                        // entity created earlier is set back as the target.
                        // On later selections the already created entity is set back as target and
                        // the page must be completed again.
                        mNewPage.setForcePageComplete(false);
                        trans.setTargetBOEntity((BOEntity) mNewPage.getDomainObjectForPage());
                    }

                }
            }
        });

        mButtonExisting = new Button(container, SWT.RADIO);
        mButtonExisting.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
        mButtonExisting.setText(Messages.getString(BOTransitionTargetChoicePage.class.getSimpleName() + "_ButtonExistingLabel", mCurrentLocale)); //$NON-NLS-1$
        mButtonExisting.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(final SelectionEvent pE) {
                if (mButtonExisting.getSelection()) {
                    ((BOTransitionWizard) getWizard()).getObject().setTargetBOEntity(mPreviousTarget);

                    // Marks the new-entity page complete so it does not block Finish while
                    // "existing" is selected.
                    // Assumes New was chosen before, since this is the only way the Existing
                    // button can become selected again after its initial state.
                    mNewPage.setForcePageComplete(true);
                }
            }
        });
        // "Existing" is selected by default; the "new" page is only added after the user chooses
        // "new".
        // Existing is the default choice; set after the listener is added, and a programmatic
        // selection does not fire it.
        mButtonExisting.setSelection(true);
    }

    @Override
    public IWizardPage getNextPage() {

        // The next page follows the selected radio button; mNewPage is null until New has been
        // selected once.
        // Returns the new-entity page when "new" is selected; it is null if that button was never
        // clicked.
        if (mButtonExisting.getSelection()) {
            return mExistingPage;
        } else {
            return mNewPage;
        }
    }

    /**
     * Called before finishing: if a new entity was created but "existing" ended up selected, the
     * entity is removed from the BusinessObject so it is not kept as an orphan.
     */
    void cleanNew() {
        // Removes the created entity only when one exists and the user ended on Existing, so an
        // unused new entity does not stay in the business object.
        if (mNewPage != null && mButtonExisting.getSelection()) {
            final BOTransition trans = ((BOTransitionWizard) getWizard()).getObject();
            final BOEntity target = trans.getTargetBOEntity();
            trans.getParentBOEntity().getBusinessObject().removeBOEntity((BOEntity) mNewPage.getDomainObjectForPage());
            trans.setTargetBOEntity(target);
        }
    }
}
