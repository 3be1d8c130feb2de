/*
 * Creates a new form on the entity that owns the wizard. init adds the form to the entity right
 * away, and the form section page edits that same object, which getObject returns. performFinish
 * gives the form one default tab before the base class completes the wizard.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.Form;
import com.drarara.platform.md.domain.model.FormTab;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.mda.wizards.MDAFormSectionBasedWizardPage;
import com.drarara.ui.platform.modeldesign.ModelDesignContext;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

/**
 * Wizard for creating a new form on an entity.
 *
 */
public class FormWizard extends AbstractDomainWizard<Form> {

	/**
	 * Owner subject cast to Entity in init; the new form is added to it.
	 */
	private Entity entity;
	private Form form;

	/**
	 * Standard constructor.
	 */
	public FormWizard() {
		super();
	}

	@Override
	public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
		super.init(pWorkUnit, pOwnerSubject);
		// Throws ClassCastException if the wizard was opened with an owner that is not an Entity.
		this.entity = (Entity) getOwnerSubject();
		final MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
		setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(),
				metaModel.getClassLabel(Form.class, RWT.getLocale())));
		// The form joins the entity when the wizard opens, not when it finishes, so the page edits
		// an object that already belongs to the entity.
		form = entity.addForm();
	}

	@Override
	public void addPages() {
		super.addPages();
		addPage(new MDAFormSectionBasedWizardPage(ModelDesignContext.getMdaUiMetaModel(), "FormSection_Form_Name"));
	}

	@Override
	public Form getObject() {
		return form;
	}

	@Override
	public boolean performFinish() {
		// The tab is named "Main", computes its values automatically and sits at position 0, so
		// every form made here starts with one tab.
		FormTab ft = form.addFormTab();
		ft.setAutoCalc(true);
		ft.setName("Main");
		ft.setPosInParent(0);
		return super.performFinish();
	}

}
