package com.drarara.ui.platform.product.wizards;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.metadata.ui.UIEnumDef;
import com.drarara.platform.repository.domain.repository.Repository;
import com.drarara.platform.repository.domain.repository.RepositoryType;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.util.widgets.RadioButtonGroup;
import com.drarara.ui.platform.product.i18n.Messages;

import java.util.Locale;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Wizard Page allowing to select the Type of the Repository to Create
 * 
 */
public class RepositoryTypePage extends WizardPage implements IWizardPage {
	/** Domain Metadata */
	private IMDADomainMetadata mDomainMetadata;

	/** Repository Type Button Group Widget */
	private RadioButtonGroup mRepositoryTypeButtonGroup = new RadioButtonGroup();
	/** Data Binding Context */
	private DataBindingContext mDataBindingContext;
	/** Locale */
	private Locale mLocale;

	/**
	 * Constructor
	 * 
	 */
	public RepositoryTypePage() {
		super(RepositoryTypePage.class.getSimpleName());

		mDomainMetadata = MDAContext.instance().getDomainManager().getMetadata(Repository.class);

		setTitle(Messages.getString("RepositoryTypePage_Title", RWT.getLocale()));
		setDescription(Messages.getString("RepositoryTypePage_Description", RWT.getLocale()));
		setImageDescriptor(
				MDAUIContext.instance().getImageProvider().getLargeImageDescriptorForClass(Repository.class));

		// The locale is read once here and reused for every enum label and description on this
		// page.
		mLocale = RWT.getLocale();
		mDataBindingContext = new DataBindingContext();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createControl(Composite parent) {
		Composite pageCompo = new Composite(parent, SWT.NONE);
		GridData pageData = new GridData();
		pageCompo.setLayoutData(pageData);
		pageCompo.setLayout(new GridLayout());

		Label description = new Label(pageCompo, SWT.WRAP | SWT.LEFT);
		description.setText(Messages.getString("RepositoryTypePage_SelectRepositoryType", RWT.getLocale()));

		// The labels and descriptions for the radio buttons come from the repository type enum
		// definition in the UI metamodel, looked up under this key.
		UIEnumDef enumDef = (UIEnumDef) mDomainMetadata.getUIMetaModel()
				.getComponentDef("Repository.RepositoryType");

		// Buttons are created in this order, so Design is listed above Deployment on the page.
		createRadioButtonAndDesc(pageCompo, enumDef, RepositoryType.DESIGN);
		createRadioButtonAndDesc(pageCompo, enumDef, RepositoryType.DEPLOYMENT);

		// Preselects Design so getRepositoryType returns a value even if the user never clicks a
		// button; this must run after both buttons are registered.
		mRepositoryTypeButtonGroup.setSelectedValue(RepositoryType.DESIGN);

		setControl(pageCompo);
	}

	/**
	 * Create a Radio Button and its Description,
	 * @param pageCompo
	 *            Composite containing the Radio Button
	 * @param enumDef
	 *            the property enum def of the repository type
	 * @param value
	 *            value of the repository type for which to create the radio button
	 * @return the created radio button
	 */
	private Button createRadioButtonAndDesc(Composite pageCompo, UIEnumDef enumDef, RepositoryType value) {
		// Radio Button
		Button radioButton = new Button(pageCompo, SWT.RADIO);
		radioButton.setText(enumDef.getEnumLabel(value, mLocale));

		// Radio Button Description.
		Composite descCompo = new Composite(pageCompo, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		// Indents the description 30 pixels so it reads as belonging to the radio button above it.
		gridLayout.marginLeft = 30;
		descCompo.setLayout(gridLayout);
		Label designRepositoryDescription = new Label(descCompo, SWT.WRAP);
		designRepositoryDescription.setText(enumDef.getEnumDescription(value, mLocale));

		// Registering links the button to its enum value, so the group's selected value is the
		// matching RepositoryType.
		mRepositoryTypeButtonGroup.registerButton(radioButton, value);

		return radioButton;
	}

	/**
	 * @return the selected repository type
	 */
	public RepositoryType getRepositoryType() {
		// The cast holds because only RepositoryType values are registered in the group.
		return (RepositoryType) mRepositoryTypeButtonGroup.getSelectedValue();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.DialogPage#dispose()
	 */
	@Override
	public void dispose() {
		super.dispose();
		// The binding context is created in the constructor, so it is disposed here together with
		// the page.
		mDataBindingContext.dispose();
	}

}
