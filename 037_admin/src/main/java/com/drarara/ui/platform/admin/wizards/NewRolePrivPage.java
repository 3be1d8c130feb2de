/*
 * Wizard page that shows a role's platform privilege grants in a table section. Its title and
 * description are the metamodel's plural label and description of the grant class, in the session
 * locale. The constructor reads that metadata from the work unit and creates a data binding
 * context. createControl wraps the work unit and binding context in a component context, builds
 * the grant section from it and sets the role as its input. dispose then releases the binding
 * context the page owns.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.repository.domain.repository.PlatformPrivGrant;
import com.drarara.platform.repository.domain.repository.Role;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;
import com.drarara.ui.platform.admin.custompages.PlatformGrantPrivsSection;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class NewRolePrivPage extends WizardPage {
	private Role mRole;
	private DataBindingContext mBindingContext;
	private IWorkUnit mWorkUnit;

	protected NewRolePrivPage(IWorkUnit pWorkUnit, Role pRole) {
		super(NewRolePrivPage.class.getSimpleName());

		IMDADomainMetadata prov = pWorkUnit.getMetadataProvider();
		MetaModel metaModel = prov.getMetaModel();
		setTitle(metaModel.getClassPluralLabel(PlatformPrivGrant.class,
				RWT.getLocale()));
		setDescription(metaModel.getClassDescription(PlatformPrivGrant.class,
				RWT.getLocale()));
		setImageDescriptor(MDAUIContext.instance().getImageProvider()
				.getLargeImageDescriptorForClass(Role.class));
		mRole = pRole;
		mBindingContext = new DataBindingContext();
		mWorkUnit = pWorkUnit;
	}

	@Override
	public void createControl(Composite pParent) {
		Composite content = new Composite(pParent, SWT.NONE);
		content.setLayoutData(new GridData(GridData.FILL_BOTH));
		// The null arguments leave the component context's other collaborators unset; only the
		// work unit, the binding context and the locale are supplied.
		MDAUIComponentContext componentContext = new MDAUIComponentContext(
				mWorkUnit, mBindingContext, null, null, RWT.getLocale(), null);
		PlatformGrantPrivsSection grantSection = new PlatformGrantPrivsSection(
				componentContext);
		grantSection.createTable(content);
		grantSection.setInput(mRole);
		setControl(content);
	}

	@Override
	public void dispose() {
		super.dispose();
		// The binding context was created by this page in its constructor, so it is released here,
		// after the inherited page disposal.
		mBindingContext.dispose();
	}
}
