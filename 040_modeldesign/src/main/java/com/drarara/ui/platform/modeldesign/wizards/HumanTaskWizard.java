package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.HumanTask;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

/**
 * Wizard for creating a new human task.
 *
 */
public abstract class HumanTaskWizard extends AbstractDomainWizard<HumanTask> {

	/**
	 * The new task.
	 */
	private HumanTask mNewly;

	/**
	 * Standard constructor.
	 */
	public HumanTaskWizard() {
		super();
	}

	@Override
	public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
		super.init(pWorkUnit, pOwnerSubject);
		final MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
		setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(),
				metaModel.getClassLabel(HumanTask.class, RWT.getLocale())));
		
		// Auto-calc is switched on for every new task no matter which subclass creates it.
		this.mNewly = createTask();
		this.mNewly.setAutoCalc(true);
	}
	
	/**
	 * Returns a new task that will be edited by the wizard.
	 *
	 * @return new task.
	 */
	protected abstract HumanTask createTask();
	
	@Override
	public void addPages() {
		super.addPages();
		addPage(new HumanTaskNamePage());
	}

	/**
	 * @see com.drarara.ui.commons.mda.wizards.AbstractDomainWizard#getObject()
	 */
	@Override
	public HumanTask getObject() {
		return mNewly;
	}

}
