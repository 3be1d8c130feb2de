/*
 * Builds a wizard page where the user picks a repository type with radio buttons and names the
 * repository, then hands both back through getRepositoryType and getRepositoryName. The name field
 * starts with a default built from the selected type and the current schema of the repository data
 * source. That default is rebuilt when the type changes, until the user edits the name, and again
 * whenever the field is cleared. Two flags shared by the modify listener and the type-button
 * listener tell programmatic text changes apart from user edits. createControl must run before
 * either getter, since it creates the name field and selects the initial type.
 */
package com.drarara.ui.platform.product.wizards;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.metadata.ui.UIEnumDef;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.platform.repository.domain.repository.Repository;
import com.drarara.platform.repository.domain.repository.RepositoryType;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.util.widgets.RadioButtonGroup;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.ui.platform.product.i18n.Messages;

import java.util.Locale;

import javax.sql.DataSource;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class RepositoryParamPage extends WizardPage implements IWizardPage {
	private IMDADomainMetadata mDomainMetadata;
	private Locale mLocale;
	private RadioButtonGroup mRepositoryTypeButtonGroup = new RadioButtonGroup();
	private Text textRepositoryName;
	private DataBindingContext mDataBindingContext;

	/**
	 * True once the user has typed a name of their own; while true, switching repository type
	 * leaves the name alone.
	 */
	private boolean repositoryNameCustomized;
	// Set while the name is filled in automatically, so that the resulting modify event is not taken as a user edit
	private boolean autorepositoryNameNeeded;

	/**
	 * The Repository metadata is read here because createControl needs its enum definition for the
	 * type labels and descriptions.
	 */
	public RepositoryParamPage() {
		super(RepositoryParamPage.class.getSimpleName());

		mDomainMetadata = MDAContext.instance().getDomainManager()
				.getMetadata(Repository.class);

		setTitle(Messages.getString("RepositoryParamPage_Title",RWT.getLocale()));
		setDescription(Messages.getString("RepositoryParamPage_Description",RWT.getLocale()));
		setImageDescriptor(
				MDAUIContext.instance().getImageProvider().getLargeImageDescriptorForClass(Repository.class));
		mLocale = RWT.getLocale();
		mDataBindingContext = new DataBindingContext();
	}

	@Override
	public void createControl(Composite pParent) {
		Composite pageCompo = new Composite(pParent, SWT.NONE);
		GridData pageData = new GridData();
		pageCompo.setLayoutData(pageData);
		GridLayout gridLayout = new GridLayout();
		pageCompo.setLayout(gridLayout);

		Label description = new Label(pageCompo, SWT.LEFT | SWT.WRAP);
		description.setText(Messages.getString("RepositoryParamPage_SelectRepositoryType",RWT.getLocale()));

		UIEnumDef enumDef = (UIEnumDef) mDomainMetadata.getUIMetaModel()
				.getComponentDef("Repository.RepositoryType");

		// Each type gets a radio button followed by an indented description. The button is
		// registered with the group, which supplies the selected value that the listeners and
		// getters read.
		Button button = createRadioButtonAndDesc(pageCompo, enumDef, RepositoryType.DESIGN);
		button.addSelectionListener(new typeButtonSelectionListener());
		button=createRadioButtonAndDesc(pageCompo, enumDef, RepositoryType.DEPLOYMENT);
		button.addSelectionListener(new typeButtonSelectionListener());

		// DESIGN is preselected so that it matches the initial default name below, which is also
		// built from DESIGN.
		this.mRepositoryTypeButtonGroup.setSelectedValue(RepositoryType.DESIGN);

		Label separator = new Label(pageCompo, SWT.HORIZONTAL + SWT.SEPARATOR);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(separator);


		Label labRepositoryName = new Label(pageCompo, SWT.NONE);
		labRepositoryName.setText(Messages.getString("RepositoryParamPage_SetRepositoryNameLabel",RWT.getLocale()));

		textRepositoryName = new Text(pageCompo, SWT.BORDER);
		GridDataFactory.fillDefaults().indent(30, 0).grab(true, false)
				.applyTo(textRepositoryName);

		DataSource repoDataSource = CoreServicesLocator.instance().getDataSourceProvider().getRepositoryDatasource();

		// The automatic flag is raised before setText, so the modify event this fires is consumed
		// as automatic and repositoryNameCustomized stays false.
		repositoryNameCustomized=false;
		this.autorepositoryNameNeeded=true;
		this.textRepositoryName
				.setText(RepositoryType.DESIGN.toString()+" - "+DBMeta.getDialect(repoDataSource).getCurrentSchema(repoDataSource).toString());

		this.textRepositoryName.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent event) {
				// With non-empty text, the first event after a programmatic set only clears the
				// automatic flag, and any later change is marked as the user's. Empty text resets
				// the field to a default, and that setText fires this listener again with text,
				// which clears the flag.
				if (StringUtils.hasText(textRepositoryName.getText())) {
					if(!autorepositoryNameNeeded)
						repositoryNameCustomized=true;
					else
						autorepositoryNameNeeded=false;
				} else {
					repositoryNameCustomized=false;
					computeDefaultRepositoryName();
				}
			}
		});
		setControl(pageCompo);
	}

	/**
	 * Rebuilds the name from the selected type's text, then " - ", then the current schema of the
	 * repository data source, which is looked up anew on each call.
	 */
	private void computeDefaultRepositoryName() {
		DataSource repoDataSource = CoreServicesLocator.instance().getDataSourceProvider().getRepositoryDatasource();
		this.autorepositoryNameNeeded=true;
		this.textRepositoryName
				.setText(this.mRepositoryTypeButtonGroup.getSelectedValue().toString()+" - "+DBMeta.getDialect(repoDataSource).getCurrentSchema(repoDataSource).toString());
	}

	private class typeButtonSelectionListener implements SelectionListener {
		@Override
		public void widgetSelected(SelectionEvent e) {
			// A customized name survives type changes; only clearing the field brings the default
			// back.
			if(!repositoryNameCustomized) {
				computeDefaultRepositoryName();
			}
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
		}
	}

	private Button createRadioButtonAndDesc(Composite pageCompo, UIEnumDef enumDef, RepositoryType value) {
		Button radioButton = new Button(pageCompo, SWT.RADIO);
		radioButton.setText(enumDef.getEnumLabel(value, this.mLocale));

		Composite descCompo = new Composite(pageCompo, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginLeft = 30;
		descCompo.setLayout(gridLayout);
		Label designRepositoryDescription = new Label(descCompo, SWT.WRAP);
		designRepositoryDescription
				.setText(enumDef.getEnumDescription(value, this.mLocale));

		this.mRepositoryTypeButtonGroup.registerButton(radioButton, value);
		return radioButton;
	}

	public RepositoryType getRepositoryType() {
		return ((RepositoryType) this.mRepositoryTypeButtonGroup
				.getSelectedValue());
	}

	/**
	 * Returns whatever the field holds, whether the default or a typed name.
	 */
	public String getRepositoryName() {
		return this.textRepositoryName.getText();
	}



	@Override
	public void dispose() {
		super.dispose();
		// The superclass is disposed first, then the binding context this page created.
		mDataBindingContext.dispose();
	}
}
