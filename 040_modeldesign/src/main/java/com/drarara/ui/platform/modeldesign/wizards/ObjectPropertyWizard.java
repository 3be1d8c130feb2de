/*
 * Creates an object property on a query object using a name page and a target page. init adds the
 * property to the owning QueryObject immediately, so it exists while the pages edit it.
 * getNextPage skips the target page when the property's type is VALUE, so such properties finish
 * after the name page. Other types fall through to the base wizard's page ordering.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.ObjectProperty;
import com.drarara.platform.md.domain.model.ObjectPropertyType;
import com.drarara.platform.md.domain.model.QueryObject;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.rap.rwt.RWT;

public class ObjectPropertyWizard extends AbstractDomainWizard<ObjectProperty> {

	private ObjectProperty toCreate;
	private MetaModel metaModel;
	private ObjectPropertyNamePage namePage;
	private QueryObjectTargetPage targetPage;

	public ObjectPropertyWizard() {
		super();
	}

	@Override
	public void init(final IWorkUnit pWorkUnit,
			final IDomainSubject pOwnerSubject) {
		super.init(pWorkUnit, pOwnerSubject);
		metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
		setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(),
				metaModel.getClassLabel(ObjectProperty.class, RWT.getLocale())));
		QueryObject parent = (QueryObject) getOwnerSubject();

		toCreate = parent.addObjectProperty();
	}

	@Override
	public ObjectProperty getObject() {
		return toCreate;
	}

	@Override
	public IWizardPage getNextPage(IWizardPage page) {
		if (page == namePage) {
			// Calling equals on the constant tolerates a null type, and an untyped property goes
			// on through the base ordering.
			if ( ObjectPropertyType.VALUE.equals(toCreate.getType())) {
				return null;
			}
		}
		return super.getNextPage(page);
	}

	@Override
	public void addPages() {
		super.addPages();
		namePage = new ObjectPropertyNamePage();
		targetPage = new QueryObjectTargetPage();
		// The order of adding sets the base sequence: the name page comes first and the target
		// page second.
		addPage(namePage);
		addPage(targetPage);

	}

}
