package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.BOViewEntity;
import com.drarara.platform.md.domain.model.BOViewTransition;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

/**
 * Wizard to create a Transition belonging to an  entity of the businessObjectView
 */
public class BOViewTransitionWizard extends AbstractDomainWizard<BOViewTransition> {


	/**
	 * Created in init, before the pages are added, and read by the pages through getObject.
	 */
	private BOViewTransition newly;
	private BOViewEntity parent;

	/**
	 * @see org.eclipse.jface.wizard.Wizard#addPages()
	 */
	@Override
	public void addPages() {

		addPage(new BOViewTransitionNamePage());
		addPage(new BOViewTransitionTargetPage(true));
	}

	public BOViewTransition getObject() {
		return newly;
	}

	/**
	 * A target entity left without a form or collection gets its entity's defaults; when a target is
	 * set, this assumes that it has an entity.
	 */
	@Override
	public boolean performFinish() {
		if (newly.getTargetBOViewEntity() == null) {
			return super.performFinish();
		}
		if (newly.getTargetBOViewEntity().getForm() == null) {
			newly.getTargetBOViewEntity().setForm(newly.getTargetBOViewEntity().getEntity().getDefaultForm());
		}
		if (newly.getTargetBOViewEntity().getCollection() == null) {
			newly.getTargetBOViewEntity().setCollection(newly.getTargetBOViewEntity().getEntity().getDefaultCollection());
		}
		return super.performFinish();
	}

	/**
	 * The owner subject must be a BOViewEntity; the new transition is added to it as soon as the
	 * wizard opens.
	 */
	@Override
	public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
		super.init(pWorkUnit, pOwnerSubject);
		parent = (BOViewEntity) getOwnerSubject();
		MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
		setWindowTitle(
				Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(),
						metaModel.getClassLabel(BOViewTransition.class, RWT.getLocale())));
		newly = parent.addBOViewTransition();
	}

}
