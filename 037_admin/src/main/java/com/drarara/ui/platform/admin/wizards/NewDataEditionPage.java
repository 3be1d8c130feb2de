package com.drarara.ui.platform.admin.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.repository.domain.repository.DataEdition;
import com.drarara.platform.repository.domain.repository.DeployedModelEdition;
import com.drarara.ui.commons.mda.wizards.AbstractMDAWizardPage;
import com.drarara.ui.platform.admin.i18n.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Final page of wizard to create a new {@link DataEdition}
 * and associate {@link DeployedModelEdition}
 * <p>
 * Page for creating a data edition. It warns when the chosen deployed model edition differs from
 * the previous one.
 */
public class NewDataEditionPage extends AbstractMDAWizardPage {

	private IWorkUnit mWorkUnit;
	private DataEdition mDataEdition;
	private UIComponentDef mFocusComp;
	private DeployedModelEdition mPreviousDME;
	private Label mWarningImageLabel;
	private Label mWarningMessageLabel;

	/**
	 * Wizard page constructor
	 */
	public NewDataEditionPage(IWorkUnit pWorkUnit, DeployedModelEdition pPreviousDME, DataEdition pDataEdition) {
		super("NewDataEditionPage", DataEdition.class); //$NON-NLS-1$
		mWorkUnit    = pWorkUnit;
		this.mPreviousDME = pPreviousDME;
		this.mDataEdition = pDataEdition;
	}

	public List<UIComponentDef> getComponents() {
		// Create a list of two components for the page:
		// -  description
		// -  deployed model edition
		List<UIComponentDef> comps = new ArrayList<UIComponentDef>();

		// The description component is remembered as the focused component and both components are
		// force-enabled so they stay editable on this page.
		// The description component is kept so the wizard can focus it through getFocusedComponent.
		mFocusComp = getUIMetaModel().getComponentDef("DataEdition.Description").forceEnabled(true); //$NON-NLS-1$
		comps.add(mFocusComp);
		comps.add(getUIMetaModel().getComponentDef("DataEdition.DataEditionUsesDeployedModelEdition").forceEnabled(true)); //$NON-NLS-1$

		return comps;
	}
	
    /**
     * Adds a hidden-until-needed warning row (icon and wrapped text) below the generated
     * components; the labels are created here, so validate must not run before this.
     */
    protected void createControlAfterMDAComps(Composite pPageComposite, Composite pGenericComponentComposite) {
    	super.createControlAfterMDAComps(pPageComposite, pGenericComponentComposite);
    	Composite warningComposite = new Composite(pPageComposite, SWT.NONE);
    	warningComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    	GridLayout layout = new GridLayout(2, false);
    	warningComposite.setLayout(layout);

    	mWarningImageLabel = new Label(warningComposite, SWT.NONE);
    	mWarningImageLabel.setImage(JFaceResources.getImage(Dialog.DLG_IMG_MESSAGE_WARNING));
    	mWarningImageLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false));
    	mWarningMessageLabel = new Label(warningComposite, SWT.WRAP);
    	GridData gridData = new GridData(GridData.FILL_BOTH);
    	// The fixed height hint reserves room for the wrapped warning text so the page does not
    	// resize when it appears.
    	gridData.heightHint = 100;
    	mWarningMessageLabel.setLayoutData(gridData);
    }

    /**
     * {@inheritDoc}
     */
	public UIComponentDef getFocusedComponent() {
		return mFocusComp;
	}

	/**
	 * Get the WorkUnit
	 * @return workUnit
	 */
	protected IWorkUnit getWorkUnit() {
		return mWorkUnit;
	}

	/**
	 * {@inheritDoc}
	 */
    protected IDomainSubject getDomainObjectForPage() {
		return mDataEdition;
	}

	/**
    * {@inheritDoc}
    */
   public boolean validate() {
	   boolean valid = super.validate();
	   // Identity comparison: the warning shows only when a different deployed model edition
	   // object is selected; validity itself is unaffected.
	   // Identity comparison: the warning appears whenever the selected deployed model edition is not
	   // the same instance as the previous one, including when the previous one is null and a value
	   // is selected.
	   if(mDataEdition.getDeployedModelEdition() != mPreviousDME){
		   mWarningImageLabel.setVisible(true);
		   mWarningMessageLabel.setVisible(true);
		   mWarningMessageLabel.setText(Messages.getString("NewDataEditionPage_WarningMessage", RWT.getLocale()));
		   // Re-layout after a visibility or text change so the wrapped message gets its space.
		   // Re-layout is needed so the parent reflows after the visibility and text change.
		   mWarningImageLabel.getParent().layout();
	   }
	   else {
		   mWarningImageLabel.setVisible(false);
		   mWarningMessageLabel.setVisible(false);
		   mWarningMessageLabel.setText("");
		   mWarningImageLabel.getParent().layout();
	   }
	   return valid;
   }

}
