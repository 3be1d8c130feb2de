/*
 * Applies a selection made on a property page to the query object the wizard is opened on, without
 * creating a new object. init takes the owner subject as the QueryObject. addPages builds the
 * property page for it. performFinish passes the page's selected objects to
 * NamedQueryWizard.processSelection. init must run before addPages, which uses the query and the
 * metamodel read there.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.QueryObject;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

public class ObjectPropertiesWizard extends AbstractDomainWizard<QueryObject> {

	private QueryObject query;
	private MetaModel metaModel;
	private QueryObjectPropertyPage propertyPage;

	public ObjectPropertiesWizard() {
		super();
	}

	@Override
	public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
		super.init(pWorkUnit, pOwnerSubject);
		metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
		setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(),
				metaModel.getClassLabel(QueryObject.class, RWT.getLocale())));
		query = (QueryObject) getOwnerSubject();
	}

	@Override
	public QueryObject getObject() {
		return query;
	}

	@Override
	public void addPages() {
		super.addPages();
		this.propertyPage = new QueryObjectPropertyPage(query, RWT.getLocale());
		addPage(propertyPage);
	}

	@Override
	public boolean performFinish() {
		// The selection is applied to the query before the base finish runs, and the base result
		// is returned.
		NamedQueryWizard.processSelection(query, propertyPage.getSelectedObjects());
		return super.performFinish();
	}

}
